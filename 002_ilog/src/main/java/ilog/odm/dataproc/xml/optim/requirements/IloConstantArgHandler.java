/*
 * Reads the value attribute of a constant argument as a number into a constant argument
 * description at construction, then returns to the previous handler when constantArg closes.
 */
package ilog.odm.dataproc.xml.optim.requirements;

import ilog.odm.dataproc.xml.IloCommonParserUtils;
import ilog.odm.scenario.template.optim.IloArgumentDesc;
import ilog.odm.scenario.template.optim.IloConstantArgDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloConstantArgHandler extends IloArgHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    private final IloConstantArgDesc _argDesc;


    public IloConstantArgHandler(final IloDefaultRecursiveHandler parent, final Attributes atts) throws IloXmlParsingException {
        super(parent);
        
        final String stringValue = atts.getValue("value");
        // Conversion is delegated to the shared parser utility, which is given this handler. The
        // constructor declares IloXmlParsingException.
        final Double doubleValue = IloCommonParserUtils.makeDoubleFromString(stringValue,this);

        _argDesc = new IloConstantArgDesc(getCurrentLocation(),doubleValue);

    }

    @Override
    public IloArgumentDesc getArgDesc() {
        // Built once in the constructor, so the same description is returned before and after the
        // element closes.
        return _argDesc;
    }

    @Override
    public void endElement(String uri,
            String localName,
            String qName) throws SAXException {
        if( qName.equals("constantArg") ){
            backToPreviousHandler();
        }
    }

}
