/*
 * Parses an intervalRange element and its min, max and optional step children into an interval
 * range description. Opening intervalRange fixes the display name, the value format and the Java
 * class that values must have. Each child element is handed to a value description handler created
 * with that class. Without a target schema, the range is Integer-typed and named by its display or
 * id attribute. With a schema, columnId must name an int, long or double column. Closing
 * intervalRange builds the range, fills in a default step if needed, stores it and returns control
 * to the previous handler.
 */
package ilog.odm.viewconfig.handler;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.data.IloColumn;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloStudioConfigException;
import ilog.odm.viewconfig.ranges.IloConstantValue;
import ilog.odm.viewconfig.ranges.IloIntervalRangeDescription;
import ilog.odm.viewconfig.ranges.IloValueDescription;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <code>IloIntervalRangeHandler</code> manages the SAX events 
 * for interval range.
 * Only int, double and long columns are supported.
 * Column is specified by an id passed as attribute.
 */
class IloIntervalRangeHandler
extends IloRangeImplementationHandler
{
    final static public String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

    static final String INTERVAL_RANGE_TAG = "intervalRange";
    static final String MIN_VALUE_TAG = "min";
    static final String MAX_VALUE_TAG = "max";
    static final String STEP_VALUE_TAG = "step";
    static final String COL_ID_ATTR = "columnId";
    static final String DISPLAY_NAME_ATTR = "display";
    static final String VALUE_FORMAT_ATTR = "valueFormat";
    static final String ID_ATTR = "id";
    static final String RANGE_TABLE_ID_ATTR = "tableId";

    private IloValueDescriptionHandler _minValueHandler;
    private IloValueDescriptionHandler _maxValueHandler;
    /**
     * Stays null when no step element appears, and endElement then uses a default step of one.
     */
    private IloValueDescriptionHandler _stepValueHandler = null;
    private final IloSchema _targetSchema;
    /**
     * Set when intervalRange opens. The min, max and step handlers are created with it, so they
     * must come after that tag.
     */
    private Class _expectedClass;
    private String _displayName;
    private MessageFormat _valueFormat;
    private final IloSchemaCatalog _schemaCatalog;

    /**
     * @param previous previous handler
     * @param targetSchema target schema
     */
    public IloIntervalRangeHandler(IloDefaultRecursiveHandler previous, 
				   IloSchema targetSchema,
				   IloSchemaCatalog schemaCatalog) {
        super(previous);
        _targetSchema = targetSchema;
        _schemaCatalog = schemaCatalog;
    }

    /**
     * Opens a new element.
     *
     * @param namespaceURI The namespace URI.
     * @param localName The local name of the element.
     * @param qName The qualified name ("intervalRange", "min", "max" or "step").
     * @param attrs The interval range attributes columnId, display, id, valueFormat
     */
    public void startElement(String namespaceURI, 
			     String localName,
			     String qName, 
			     Attributes attrs)
    throws SAXException 
    {    
        if (INTERVAL_RANGE_TAG.equals(qName))
        {
            // With no schema, the display name falls back to the id attribute and values are read
            // as Integer.
            if (_targetSchema == null) {
              _displayName = attrs.getValue(DISPLAY_NAME_ATTR);
              if (_displayName == null)
                _displayName = attrs.getValue(ID_ATTR);
              _expectedClass = Integer.class;
            }
            else {
              _displayName = attrs.getValue(DISPLAY_NAME_ATTR);
              String columnId = attrs.getValue(COL_ID_ATTR);
              int index = _targetSchema.getColumnIndex(columnId);
              // Records the single source-schema column that this range reads.
              setIndexesInSourceSchema(new int[]{index});
              // An unknown column id gives an index of -1 and fails parsing with the column and
              // table named.
              if (index == -1)
                throw new IloXmlParsingException(this,
                    "Column " + columnId + " doesn't exist in table " +
                    _targetSchema.getId(), true);
              _expectedClass = 
                  _targetSchema.getColumnAtIndex(index).getDataType().getJavaClass();
              // Any non-numeric column fails here. For example, a String column is rejected.
              if (_expectedClass != Integer.class && 
                  _expectedClass != Double.class &&
                  _expectedClass != Long.class)
              throw new IloXmlParsingException(this,
                  "Column " + columnId + " is not a numeric type. " +
                  "Only int, double and long are supported for an interval", true);
              // When display is absent, the column's own display name is used.
              if (_displayName == null)
                _displayName = ((IloColumn) _targetSchema.getColumnAtIndex(index)).getDisplayName();
            }
            String valueFormat = attrs.getValue(VALUE_FORMAT_ATTR);
            // An absent valueFormat leaves the format null. Otherwise the pattern is compiled by
            // ICU MessageFormat, which throws IllegalArgumentException on a malformed pattern.
            _valueFormat = (valueFormat == null)?null:new MessageFormat(valueFormat);
        }

        if (MIN_VALUE_TAG.equals(qName))
        {
      		// The child handler gets this handler, its tag name and the expected class, so the
      		// value is read with the column's type.
      		_minValueHandler = 
              new IloValueDescriptionHandler(this,
                      MIN_VALUE_TAG,
                      _expectedClass,
                      _schemaCatalog);
        }
        if (MAX_VALUE_TAG.equals(qName))
        {
      		_maxValueHandler =
              new IloValueDescriptionHandler(this,
                      MAX_VALUE_TAG,
                      _expectedClass,
                      _schemaCatalog);
        }
        if (STEP_VALUE_TAG.equals(qName))
        {
      		_stepValueHandler =
              new IloValueDescriptionHandler(this,
                      STEP_VALUE_TAG,
                      _expectedClass,
                      _schemaCatalog);
        }
   }

    /**
     * Closes the interval range element.
     *
     * @param namespaceURI The namespace URI.
     * @param localName The local name of the range element ("intervalRange").
     * @param qName The qualified name.
    */
    public void endElement(String namespaceURI, 
			   String localName,
			   String qName)
    throws SAXException 
    {
        if (INTERVAL_RANGE_TAG.equals(qName)) {
          IloValueDescription step = null;
          // The default step follows the type: Integer gives 1, Long gives 1L and Double gives
          // 1.0. A range without a schema is Integer-typed, so its step is 1.
          if (_stepValueHandler == null) {
            if (_expectedClass == Integer.class)
              step = new IloConstantValue(1);
            else if (_expectedClass == Long.class)
              step = new IloConstantValue(1L);
            else if (_expectedClass == Double.class)
              step = new IloConstantValue(1.0);
          }
          else
            step = _stepValueHandler.getValueDescription();
          try {
            // Both min and max elements must have been seen, because their handlers are used
            // directly.
            IloIntervalRangeDescription range =  
              new IloIntervalRangeDescription(_displayName,
                  _minValueHandler.getValueDescription(),
                  _maxValueHandler.getValueDescription(),
                  step,
                  _valueFormat);
            setRangeDesc(range);
            // The min and max handlers are cleared only after the range is stored.
            _minValueHandler =  null;
            _maxValueHandler =  null;
          } catch (IloStudioConfigException ex)
          {
        	  throw new IloXmlParsingException(this,ex.getLocalizedMessage(),true);
          }
          // Control goes back to the enclosing handler only after the range is stored, or after
          // the error is thrown.
          backToPreviousHandler();
        }
    }

    /**
     * Treats both a null schema and any exception from the catalog lookup as a missing table, and
     * reports the id in a parsing error.
     */
    public void validateTableId(String tableId_str) throws SAXException
    {
        boolean valid = true;
        try{
            if(_schemaCatalog.getTableSchema(tableId_str) == null) 
                valid = false;
        }	catch (Exception e){
            valid = false;
        }
        if (!valid) 
            throw new IloXmlParsingException(this,
					     "Cannot find a table " + 
					     "with the id \""+ tableId_str +"\"",
					     true);
    }
}
