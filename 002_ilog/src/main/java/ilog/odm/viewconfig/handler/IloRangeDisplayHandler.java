/*
 * SAX handler that reads the columnDisplay children of a rangeDisplay element and records, in
 * document order, each column id, its display string and an optional compiled value format in
 * three parallel vectors. Each column id must exist in the table schema. A missing display or
 * value format falls back to that column's annotation in the given IloRMAnnotation. Closing
 * rangeDisplay hands control back to the previous handler, after which the getters return arrays
 * that share one index per column.
 */
package ilog.odm.viewconfig.handler;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <b>Internal class.</b>
 *
 * @nooverview
 */
class IloRangeDisplayHandler extends IloDefaultRecursiveHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    // XML TAGS
    static final String RANGE_DISPLAY_TAG = "rangeDisplay";
    static final String COLUMN_TAG = "columnDisplay";
    static final String COLUMN_ID_ATTR = "columnId";
    static final String COLUMN_DISPLAY_ATTR = "display";
    static final String COLUMN_VALUE_FORMAT_ATTR = "valueFormat";

    // table columns
    private final Vector<String> _columnIds = new Vector<String>();

    // display strings
    private final Vector<String> _displays = new Vector<String>();

    // value formats
    private final Vector<MessageFormat> _valueFormats = new Vector<MessageFormat>();

    // table schema
    private final IloSchema _schema;

	/**
	 * May be null, in which case no annotation fallback is used and attributes alone decide
	 * display and format.
	 */
	private final IloRMAnnotation _rmAnnotation;

    /**
     * Constructor
     */
    public IloRangeDisplayHandler(IloDefaultRecursiveHandler next,
                                  IloSchema schema,
                                  IloRMAnnotation rmAnnotation) {
        super(next);
        _schema = schema;
        _rmAnnotation = rmAnnotation;
    }

    /**
     * Get the column indexes which are displayed.
     */
    public int[] getColumnIndexes() {
        int[] result = new int[_columnIds.size()];
        for (int i = 0; i < result.length; i++) {
            // Each id was checked at parse time to have an index other than -1 in this same
            // schema.
            result[i] = _schema.getColumnIndex(_columnIds.elementAt(i));
        }
        return result;
    }

    /**
     * Get the column displays
     */
    public String[] getColumnDisplays() {
        String[] result = new String[_displays.size()];
        _displays.toArray(result);
        return result;
    }

    /**
     * Get the value format
     */
    public MessageFormat[] getValueFormats() {
        // One entry per column, null where neither the attribute nor an annotation supplied a
        // format.
        return _valueFormats.toArray(new MessageFormat[0]);
    }

    /**
     * Return to the previous handler when the range display element is closed.
     */
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        // End tags of nested columnDisplay elements are ignored; only rangeDisplay ends this
        // handler.
        if (RANGE_DISPLAY_TAG.equals(qName)) {
            backToPreviousHandler();
        }
    }

    /**
     * Read the display settings of a column.
     */
    public void startElement(String namespaceURI,
                             String localName,
                             String qName,
                             Attributes attrs) throws SAXException {

        // a column has been found
        if (COLUMN_TAG.equals(qName)) {
            String columnId = attrs.getValue(COLUMN_ID_ATTR);

            // verify that table contains the column referenced
            if (_schema.getColumnIndex(columnId) == -1) {
                // this column doesn't exist
                String msg = IloOdmResourceProvider.getResourceProvider().
                                getFormattedString("ilog.odm.scenario.viewconfig.handler.missingColumn", new String[]{columnId});
                // Thrown before anything is added, so the parallel vectors never hold a partial
                // entry for a bad column.
                throw new IloXmlParsingException(this, msg, true);
            }

            // Every accepted column adds exactly one element to each of the three vectors, keeping
            // their indexes aligned.
            _columnIds.add(columnId);


            IloRMAnnotation.ColumnAnnotation columnAnnotation = _rmAnnotation==null||_schema==null?null:
                                                 _rmAnnotation.getTableAnnotation(_schema.getId())
                                                 .getColumnAnnotation(columnId);
           
            // get the column display
            String display = attrs.getValue(COLUMN_DISPLAY_ATTR);
            // An empty display attribute counts as absent here, so display="" still takes the
            // annotation's display.
            if (columnAnnotation != null && (display == null || display.length() == 0)) {
                display = columnAnnotation.getDisplay();
            }
            _displays.add(display);

            //
            // get the value format if any
            //
            String valueFormat = attrs.getValue(COLUMN_VALUE_FORMAT_ATTR);
            // Unlike display, only a missing attribute falls back; valueFormat="" is kept and
            // compiled as an empty format.
            if (columnAnnotation !=null &&  valueFormat == null) {
                valueFormat = columnAnnotation.getValueFormat();
            }

            // null when no value format is given
            _valueFormats.add(valueFormat == null ? null : new MessageFormat(valueFormat));
        }
    }
}
