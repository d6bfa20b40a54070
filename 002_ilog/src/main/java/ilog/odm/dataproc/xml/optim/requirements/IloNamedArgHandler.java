/*
 * Handles a namedArg element by storing its value attribute, with that attribute's location, in a
 * named argument description. It returns to the previous handler when namedArg closes.
 */
package ilog.odm.dataproc.xml.optim.requirements;

import ilog.odm.scenario.template.optim.IloArgumentDesc;
import ilog.odm.scenario.template.optim.IloNamedArgumentDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloNamedArgHandler extends IloArgHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    private final IloNamedArgumentDesc _desc;

    public IloNamedArgHandler(final IloDefaultRecursiveHandler prev,final Attributes atts) {
        super(prev);

        // The value is stored as read. When the attribute is absent, SAX's getValue returns null
        // and that null is stored.
        _desc = new IloNamedArgumentDesc(
                getCurrentLocationForAttribute("value"),
                atts.getValue("value"));
    }


    @Override
    public void endElement(final String uri,
                             final String localName,
                             final String qName) throws SAXException {
        if( qName.equals("namedArg") ){
            backToPreviousHandler();
        }
    }

    @Override
    public IloArgumentDesc getArgDesc() {
        return _desc;
    }

}
