/*
 * Turns the value attribute of a constraintArg element into a numeric position and wraps it in a
 * constraint argument description. Control returns to the previous handler when the element
 * closes.
 */
package ilog.odm.dataproc.xml.optim.requirements;

import ilog.odm.scenario.template.optim.IloArgumentDesc;
import ilog.odm.scenario.template.optim.IloConstraintArgumentDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloConstraintArgHandler extends IloArgHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    private final IloConstraintArgumentDesc _desc;

    public IloConstraintArgHandler(final IloDefaultRecursiveHandler prev,final Attributes atts) {
        super(prev);

        // Stays -1 when the attribute matches none of the three names. The comparison is
        // case-sensitive, so "Left" gives -1 while "right" gives 2.
        int position = -1;

        final String strPosition = atts.getValue("value");

        // position of the argument: 0 = left, 1 = center, 2 = right, -1 = unknown
        if( strPosition.equals("left") )
            position = 0;
        else if( strPosition.equals("center") )
            position = 1;
        else if( strPosition.equals("right") )
            position = 2;
        // The location is taken for the value attribute, not the element start, so the description
        // records where the position was written.
        _desc = new IloConstraintArgumentDesc(
                getCurrentLocationForAttribute("value"),
                position);
    }


    @Override
    public void endElement(String uri,
                           String localName,
                           String qName) throws SAXException {
        if( qName.equals("constraintArg") ){
            backToPreviousHandler();
        }
    }

    @Override
    public IloArgumentDesc getArgDesc() {
        return _desc;
    }

}
