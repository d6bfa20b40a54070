/*
 * Parses the body of a value-description element during SAX parsing and builds one
 * IloValueDescription from it. The parent handler creates it with the element's tag name, the Java
 * class the value must have and a schema catalog. SAX events then go to startElement until the
 * matching end tag hands control back through backToPreviousHandler. A constant child becomes an
 * IloConstantValue of the expected numeric class. A reference child becomes an IloValueReference
 * to a table cell, after the table, column and column type are checked against the catalog. The
 * parent then reads the result with getValueDescription.
 */
package ilog.odm.viewconfig.handler;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloStudioConfigException;
import ilog.odm.viewconfig.ranges.IloConstantValue;
import ilog.odm.viewconfig.ranges.IloValueDescription;
import ilog.odm.viewconfig.ranges.IloValueReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * This class is a recursive range parser for parsing value descriptions. 
 *
 */
class IloValueDescriptionHandler extends IloDefaultRecursiveHandler {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * The constant tag name.
	 */
	static final String CONSTANT_TAG = "constant";
	/**
	 * The reference tag name.
	 */
	static final String REFERENCE_TAG = "reference";
	/**
	 * The constant attribute.
	 */
	static final String CONSTANT_VALUE_ATTR = "value";
	/**
	 * The tableId attribute.
	 */
	static final String TABLE_ID_ATTR = "tableId";
	/**
	 * The columnId attribute.
	 */
	static final String COLUMN_ID_ATTR  = "columnId";
	/**
	 * The rowIndex attribute.
	 */
	static final String ROW_INDEX_ATTR = "rowIndex";
	
	/**
	 * Tag whose closing event ends this handler's turn; end tags of the constant or reference
	 * children do not.
	 */
	private final String _startTag;
	private final Class _expectedClass;
	private IloValueDescription _valueDescription; 
	private final IloSchemaCatalog _schemaCatalog;

	/**
	 * Creates a recursive handler for parsing various value descriptions.
	 * @param previous 		previous SAX handler
	 * @param tagName		tag name of the value to parse
	 * @param expectedClass	expected java type of the value description.
	 * @param schemaCatalog	schema catalog to use. Not required when value description can
	 * be Integer, Double or Long.
	 */
	IloValueDescriptionHandler(IloDefaultRecursiveHandler previous, 
			String tagName, Class expectedClass, IloSchemaCatalog schemaCatalog){
		super(previous);
		this._startTag = tagName;
		this._expectedClass=expectedClass;
		this._schemaCatalog= schemaCatalog;
		// With assertions enabled, any expected class other than Integer, Long or Double fails
		// here, matching the three constant branches in startElement.
		assert (_expectedClass == Integer.class) 
		|| (_expectedClass == Long.class) 
		|| (_expectedClass == Double.class);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attrs) throws SAXException {
		// Only the branch matching _expectedClass builds a value, and the text must fit that type:
		// "3.5" is rejected when Integer is expected. A NumberFormatException becomes an
		// IloXmlParsingException naming the bad text.
		if (CONSTANT_TAG.equals(qName)){
			String valueAsString = attrs.getValue(CONSTANT_VALUE_ATTR);
			if (Integer.class == _expectedClass) {
				Integer value;
				try {
					value = Integer.valueOf(valueAsString);
				} catch (NumberFormatException ex) {
					throw new IloXmlParsingException(this, valueAsString+" is not an integer", true);
				}
				_valueDescription = new IloConstantValue(value);
			}
			if (Long.class == _expectedClass) {
				Long value;
				try {
					value = Long.valueOf(valueAsString);
				} catch (NumberFormatException ex) {
					throw new IloXmlParsingException(this, valueAsString+" is not a long", true);
				}
				_valueDescription = new IloConstantValue(value);
			}
			if (Double.class == _expectedClass) {
				Double value;
				try {
					value = Double.valueOf(valueAsString);
				} catch (NumberFormatException ex) {
					throw new IloXmlParsingException(this, valueAsString+" is not a double", true);
				}
				_valueDescription = new IloConstantValue(value);
			}
		}
		if (REFERENCE_TAG.equals(qName)){
			String tableName = attrs.getValue(TABLE_ID_ATTR);
			IloSchema schema = _schemaCatalog.getTableSchema(tableName);
			if (schema == null)
				throw new IloXmlParsingException(this, "table "+tableName+" does not exist", true);
			String columnId = attrs.getValue(COLUMN_ID_ATTR);
			int index = schema.getColumnIndex(columnId);
			if (index == -1)
				throw new IloXmlParsingException(this, "column "+columnId+" is not in "+tableName, true);
		
			// The referenced column's Java class must equal the expected class exactly, with no
			// widening: a Long column is rejected when Integer is expected.
			Class columnClass = schema.getColumnAtIndex(index).getDataType().getJavaClass();
			if (columnClass != _expectedClass)
				throw new IloXmlParsingException(this, "column "+columnId+" has an incompatible type: "
						+columnClass.getName()+" instead of "+_expectedClass.getName(), true);

			// Without a rowIndex attribute the reference points at the first row, index 0.
			int rowIndex = 0;
			String rowIndexString = attrs.getValue(ROW_INDEX_ATTR);
			if (rowIndexString != null){
				try {
					rowIndex = Integer.parseInt(rowIndexString);
				} catch (NumberFormatException ex){
					throw new IloXmlParsingException(this,rowIndexString+" is not an integer", true);
				}
			}
			// Configuration errors from the reference constructor are rewrapped so the parser
			// reports them like the checks above.
			try {
				_valueDescription = new IloValueReference(tableName, _schemaCatalog, columnId, rowIndex);
			} catch (IloStudioConfigException ex) {
				throw new IloXmlParsingException(this, ex.getLocalizedMessage(), true);
			}
		}
	}
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (_startTag.equals(qName)){
			backToPreviousHandler();
		}
	}
	/**
	 * Returns the last description built, or null when no constant or reference child was seen. If
	 * several children appear, the later one overwrites the earlier.
	 */
	public IloValueDescription getValueDescription() {
		return _valueDescription;
	}
}
