package ilog.odm.dataproc.xml.optim;

import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;
import ilog.odm.utils.IloXmlParsingException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
* The starting handler class for the content of optim model descriptions.
* This handler will be launched to read the following element :
* 
* <pre>
*  &lt;opl &gt;..&lt;/opl >
* </pre>
*/
public class IloOptimStartHandler extends IloDefaultRecursiveHandler {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    private IloXMLLocation _startLoc;
    private final IloNameSpaceProfileManager _ns;
    private IloOptimHandler _optimHandler;

    /**
     * Constructor.
     */
    public IloOptimStartHandler(final IloNameSpaceProfileManager ns) {
        // There is no previous handler; this handler is the root of the chain.
        super(null);
        _ns = ns;
    }

    public void startDocument() throws SAXException {
        // The start location is kept so that a missing opl element can be reported against the
        // start of the document.
        _startLoc = getCurrentLocation();
    }

    public void startElement(
            final String namespaceURI,
            final String localName,
            final String qName,
            final Attributes attrs)
            throws SAXException {
        if (qName.equals(IloOptimTags.OPTIM_TAG)) {
            _optimHandler = new IloOptimHandler(this, _ns);
        }
    }
    
    public void endDocument()
            throws SAXException {
        // This is reached when no opl element was seen anywhere. IloOptimParser relies on it so
        // that getOptimHandler never returns null there.
        if (_optimHandler == null) {
            throw new IloXmlParsingException(
                    "Document does not start with element "
                    + IloOptimTags.OPTIM_TAG,
                    _startLoc);            
        }
    }
    
    /**
     * Get the new created optim handler, null if not parsed yet.
     * 
     * @return The new created optim handler
     */
    public IloOptimHandler getOptimHandler() {
        return _optimHandler;
    }
}
