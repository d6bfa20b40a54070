package ilog.odm.viewconfig.handler;

import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;
import ilog.odm.viewconfig.ranges.IloRangeDescription;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <b>Internal class.</b>
 * 
 * @nooverview
 */
class IloRangeDescriptionHandler extends IloDefaultRecursiveHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
    // tag that started this handler (in order to know when to quit it)
    private final String _startTag;

    // sub handler for the different implementations of range
    private IloRangeImplementationHandler _rangeImplHandler;

    // TableID containing the range
    private final String _tableId;

    private final IloSchemaCatalog _schemaCatalog;

    private final IloXMLLocation _startTagLocation;

    private final IloRMAnnotation _rmAnnotation  ;

   

    /**
     * Constructor
     * 
     * @param startTag
     *            tag that started this handler
     */
    public IloRangeDescriptionHandler(IloDefaultRecursiveHandler next,
                                    String startTag,
                                    String tableId,
                                    IloSchemaCatalog schemaCatalog,
                                    IloRMAnnotation rmAnnotation) {
        super(next);
        // Taken when the handler is built, which is while its start tag is being handled.
        _startTagLocation = getCurrentLocation();
        _startTag = startTag;
        _tableId = tableId;
        _schemaCatalog = schemaCatalog;
        _rmAnnotation = rmAnnotation;
           }

    /**
     * Return to the previous handler when the start tag is closed.
     */
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException
    {
        // Only a closing tag with the start tag's name ends this handler; other closing tags are
        // ignored here.
        if (_startTag.equals(qName)) {
            backToPreviousHandler();
        }
    }

    /**
     * Delegate the range element to the handler of its implementation.
     */
    public void startElement(String namespaceURI,
                             String localName,
                             String qName,
                             Attributes attrs) throws SAXException {
        // Each range element replaces _rangeImplHandler, so if several appear the last one wins.
        // The triggering element is forwarded so the new handler reads its own tag and attributes.
        if ("keyRange".equals(qName)) {
            _rangeImplHandler = new IloKeyRangeHandler(this, _schemaCatalog, _rmAnnotation);
            _rangeImplHandler.startElement(namespaceURI, localName, qName, attrs);
        }
        if ("foreignKeyRange".equals(qName)) {
            _rangeImplHandler = new IloForeignKeyRangeHandler(this, _tableId, _schemaCatalog, _rmAnnotation);
            _rangeImplHandler.startElement(namespaceURI, localName, qName, attrs);
        }
        if ("intervalRange".equals(qName)) {
            // With no table id the interval handler gets a null schema.
            _rangeImplHandler = new IloIntervalRangeHandler(this, _tableId == null ? null : _schemaCatalog.getTableSchema(_tableId
                .toString()), _schemaCatalog);
            _rangeImplHandler.startElement(namespaceURI, localName, qName, attrs);
        }

    }

    /**
     * Get the range described
     * 
     * @return the range description.
     */
    public IloRangeDescription getRange() {
        // Requires that a keyRange, foreignKeyRange or intervalRange element was read; before that
        // _rangeImplHandler is null and this throws NullPointerException.
        return _rangeImplHandler.getRangeDesc();
    }

    /**
     * Get the indexes of the columns in the source schema.
     */
    public int[] getIndexesInSourceSchema() {
        return _rangeImplHandler.getIndexesInSourceSchema();
    }

    public IloXMLLocation getStartTagLocation() {
        return _startTagLocation;
    }

   
}
