/*
 * Collects the argument elements nested under a list element whose tag the caller chooses, such as
 * args or key. Each child start tag is turned into an argument handler through IloArgHandler's
 * factory and kept in document order. When the end tag equal to the start tag arrives, the
 * handlers' descriptions are copied into an array and control goes back to the previous handler.
 * Callers read that array and the list's start location after the close.
 */
package ilog.odm.dataproc.xml.optim.requirements;

import ilog.odm.scenario.template.optim.IloArgumentDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloArgListHandler extends IloDefaultRecursiveHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    /**
     * Only an end tag equal to this name completes the list; other end tags are ignored here.
     */
    private final String _startTag;
    /**
     * Captured at construction, so it marks where the list element starts.
     */
    private final IloXMLLocation _loc;
    private final ArrayList<IloArgHandler> _argHandler;
    /**
     * Null until the closing tag has been processed.
     */
    private IloArgumentDesc[] _result;

    public IloArgListHandler(final IloDefaultRecursiveHandler prev,final String startTag) {
        super(prev);

        _startTag = startTag;
        _loc = getCurrentLocation();
        _argHandler = new ArrayList<IloArgHandler>();
    }

    @Override
    public void startElement(final String uri,
                             final String localName,
                             final String qName,
                             final Attributes atts) throws SAXException {
        // Every child tag goes through the factory, so an unrecognised tag throws
        // IllegalArgumentException out of the parse.
        _argHandler.add(IloArgHandler.makeArgHandlerFromBaseTag(this,qName, atts));
    }

    @Override
    public void endElement(final String uri,
                           final String localName,
                           final String qName) throws SAXException {
        if( qName.equals(_startTag) ){
            buildArgumentDescArray();
            backToPreviousHandler();
        }
    }

    /**
     * The array keeps document order. For example, with a namedArg then a constraintArg child, the
     * named argument sits at index 0 and the constraint argument at index 1. An empty list yields
     * a zero-length array.
     */
    private void buildArgumentDescArray() {
        _result = new IloArgumentDesc[_argHandler.size()];
        int i=0;
        for(final IloArgHandler handler : _argHandler){
            _result[i++] = handler.getArgDesc();
        }
    }

    public IloArgumentDesc[] getArgumentDescs(){
        return _result;
    }

    public IloXMLLocation getStartTagLocation(){
        return _loc;
    }
}
