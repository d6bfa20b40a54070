package ilog.odm.dataproc.xml.explorerconfig;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class handles the default views from the XML.
 */
class IloDefaultDataDisplayHandler extends IloDefaultRecursiveHandler {

    /**
     * The usual field containing the copyright notice of the class.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * The scenario explorer configuration.
     */
    private final IloScenarioExplorerConfig _config;

    /**
     * The schema provider.
     */
    private final IloSchemaCatalog _schemaProvider;

    /**
     * Constructor.
     * 
     * @param previous
     *            The previous Sax handler.
     * @param config
     *            The scenario explorer configuration
     * @param schemaProvider
     *            The schema definition provider.
     */
    IloDefaultDataDisplayHandler(
            IloDefaultRecursiveHandler previous,
            IloScenarioExplorerConfig config,
            IloSchemaCatalog schemaProvider) {
        super(previous);
        _config = config;
        _schemaProvider = schemaProvider;
    }

    /**
     * Parses the start of this element.
     * 
     * @param namespaceURI
     *            The URI of the namespace.
     * @param localName
     *            The name of the tag.
     * @param qName
     *            The qualified name of the tag.
     * @param attrs
     *            The list of attributes.
     * @throws SAXException
     *             Any SAX exception, possibly wrapping another exception.
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
     *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes attrs) throws SAXException {
        // Every start element this handler receives is treated as a default-view entry. Each one
        // must name a table known to the schema catalog.
        String tableId = attrs.getValue("tableId");
        IloSchema schema = _schemaProvider.getTableSchema(tableId);
        if (schema == null) {
            throw new IloXmlParsingException(this, "Table id " + tableId
                    + " is not defined", true);
        }
        String viewId = attrs.getValue("viewId");
        // The view must already be registered in the configuration when this element is parsed.
        // That means it has to be declared earlier in the document.
        if (_config.getItemById(viewId) == null) {
            throw new IloXmlParsingException(this, "View id " + viewId
                    + " is not defined", true);
        }
        String colId = attrs.getValue("columnId");
        // With columnId the default view applies to that one column. Without it, the default view
        // applies to the whole table.
        if (colId != null) {
            int index = schema.getColumnIndex(colId);
            // An index of -1 means the table has no such column.
            if (index == -1) {
                throw new IloXmlParsingException(this, "Column " + colId
                        + " is not in table " + tableId, true);
            }
            _config.setDefaultView(tableId, index, viewId);
        } else {
            _config.setDefaultView(tableId, viewId);
        }
    }

    /**
     * Parses the end of this element.
     * 
     * @param namespaceURI
     *            The URI of the namespace.
     * @param localName
     *            The name of the tag.
     * @param qName
     *            The qualified name of the tag.
     * @throws SAXException
     *             Any SAX exception, possibly wrapping another exception.
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
    throws SAXException {
        // Only the closing defaultDataDisplay tag returns control to the previous handler. Inner
        // end tags are ignored.
        if ("defaultDataDisplay".equals(qName)) {
            // Back to previous
            backToPreviousHandler();
        }
    }
}
