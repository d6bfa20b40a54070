/*
 * Argument handler that the factory creates for the odmArg tag. It offers the same start, end and
 * getArgDesc hooks as the other argument handlers.
 */
package ilog.odm.dataproc.xml.optim.requirements;

import ilog.odm.scenario.template.optim.IloArgumentDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloOdmArgHandler extends IloArgHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    IloArgumentDesc _desc;

    public IloOdmArgHandler(final IloDefaultRecursiveHandler prev) {
        super(prev);
        throw new UnsupportedOperationException("TAG not designed yet");
    }


    /**
     * Nested start tags are ignored.
     */
    @Override
    public void startElement(final String uri,
                             final String localName,
                             final String qName,
                             final Attributes atts) throws SAXException {
    }

    @Override
    public void endElement(final String uri,
                             final String localName,
                             final String qName) throws SAXException {
        if( qName.equals("odmArg") ){
            buildDesc();
            backToPreviousHandler();
        }
    }

    private void buildDesc(){}

    @Override
    public IloArgumentDesc getArgDesc() {
        return _desc;
    }

}
