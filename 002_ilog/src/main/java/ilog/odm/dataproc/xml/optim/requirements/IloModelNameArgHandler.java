/*
 * Handles a modelNameArg element by building a model name argument description that holds only the
 * element's location. It ignores the attributes and returns to the previous handler when the
 * element closes.
 */
package ilog.odm.dataproc.xml.optim.requirements;

import ilog.odm.scenario.template.optim.IloArgumentDesc;
import ilog.odm.scenario.template.optim.IloModelNameArgumentDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloModelNameArgHandler extends IloArgHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    private final IloModelNameArgumentDesc _desc;

    public IloModelNameArgHandler(final IloDefaultRecursiveHandler prev, final Attributes atts) {
        super(prev);
        // Created at the start tag, so getArgDesc has a value even before the end tag.
        _desc = new IloModelNameArgumentDesc(getCurrentLocation());
    }

    @Override
    public void endElement(final String uri,
                             final String localName,
                             final String qName) throws SAXException {
        if( qName.equals("modelNameArg") ){
            backToPreviousHandler();
        }
    }

    @Override
    public IloArgumentDesc getArgDesc() {
        return _desc;
    }

}
