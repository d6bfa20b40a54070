/*
 * Reads the parameterView section of a view configuration through SAX callbacks and builds an
 * IloParameterViewDescription from it. The outer handler records the view-level attributes and
 * hands parameter and rowParameters tags to nested handlers. Those nested handlers validate table
 * and column ids against the schema provider and append labelled value references to one shared
 * vector. When parameterView closes, the vector is frozen into the description, together with the
 * optional headers and hook descriptions, and control returns to the previous handler.
 */
package ilog.odm.viewconfig.handler;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odm.viewconfig.IloParameterViewDescription;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.IloViewDescriptionHandler;
import ilog.odm.viewconfig.parameter.IloLabelledValueReference;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The handler used for Parameter views.
 */
public class IloParameterViewHandler extends IloViewDescriptionHandler	{

	/* Attributes for parameters view */
	private static final String PARAMETER_VIEW_TAG = "parameterView";
	
	private static final String PARAMETER_TAG = "parameter";
	private static final String PARAMETERS_BATCH_TAG = "rowParameters";
	
	/* Attributes for parameter tag */
	private static final String PARAMETER_ID_TAG = "id";
	private static final String PARAMETER_VALUE_FORMAT_TAG = "valueFormat";
	private static final String PARAMETER_DISPLAY_TAG = "display";
	
	/* Attributes for reference tag */
	private static final String REFERENCE_TAG = "reference";
	private static final String TABLE_ID_TAG = "tableId";
	private static final String COLUMN_ID_TAG = "columnId";
	private static final String ROW_INDEX_TAG = "rowIndex";
	/* Other attributes */
	private static final String INCLUDE_KEYS_TAG = "includeKeys";
	private static final String PARAMETER_NAME_HEADER_TAG = "parameterNameHeader";
	private static final String PARAMETER_VALUE_HEADER_TAG = "parameterValueHeader";

	private static final String NAME_FORMAT_TAG = "nameFormat";
	/* Parameter view description */
	private IloParameterViewDescription _desc;
	/* Value references collected from the parameter and rowParameters tags */
	private final Vector _valueReferencesVec = new Vector();
	/**
	 * Header texts read from the parameterView tag; when they stay null the corresponding setter
	 * on the description is never called.
	 */
	private String _paramLabelColHeader = null;
	private String _paramValueColHeader = null;
	/**
	 * Stays null unless a hooks tag appears inside the view, in which case its hook descriptions
	 * are copied onto the description at the end.
	 */
	private IloTableHooksHandler _hooksHandler;

	public IloParameterViewHandler(IloViewDescriptionHandler previous) {
		super(previous);
	}

	/**
	 * The description is built only here, so references appear in the array in document order,
	 * whether they come from reference tags or from rowParameters expansion.
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		/* The end of the parameter view has been reached */
		if (PARAMETER_VIEW_TAG.equals(qName)) {
			
			this._desc = new IloParameterViewDescription(getViewId(), getRMAnnotation(),
				(IloLabelledValueReference[]) _valueReferencesVec.toArray(new IloLabelledValueReference[0]));
			if(getImplementationClassName() != null)
				this._desc.setStudioImplementationClassName(getImplementationClassName());
			// Set header label and header value if applicable.
			if (_paramLabelColHeader != null) {
				_desc.setParamLabelColHeader(_paramLabelColHeader);
			}
			if (_paramValueColHeader != null) {
				_desc.setParamValueColHeader(_paramValueColHeader);
			}

			
			if ( _hooksHandler != null )
				_desc.setHookDescriptions( _hooksHandler.getHookDescriptions() );
			
			// Returns control to the previous handler only after the description is complete, so
			// that handler can read it through getViewDescription.
			backToPreviousHandler();
		}

	}

	/**
	 * Child handlers created here take over the events until their own closing tag, and they write
	 * into _valueReferencesVec of this instance.
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {

		if (PARAMETER_VIEW_TAG.equals(qName)) {
			setImplementationClassName(attrs.getValue("implementationClassName"));
			_paramLabelColHeader = attrs.getValue(PARAMETER_NAME_HEADER_TAG);
			_paramValueColHeader = attrs.getValue(PARAMETER_VALUE_HEADER_TAG);
		}

		// Handle parameter(s) in the parameter view
		if (PARAMETER_TAG.equals(qName)) {
			new ParamsSequenceHandler(this, attrs);
		}
		if(PARAMETERS_BATCH_TAG.equals(qName)){
			new ParamsBatchSequenceHandler(this, attrs);
		}
		
		if( "hooks".equals( qName ) )
			_hooksHandler = new IloTableHooksHandler( this, PARAMETER_VIEW_TAG, getSchemaCatalog() );
	}
	
	/**
	 * Returns null until the closing parameterView tag has been processed.
	 */
	public IloViewDescription getViewDescription() {
		return _desc;
	}
	
	/**
	 * ParamsSequenceHandler : handler for parameter tag
	 */
	class ParamsSequenceHandler extends IloDefaultRecursiveHandler {

		String _name;
		String _valueFormat;

		/**
		 * The label comes from display when that attribute is present, otherwise from id. For
		 * example, id="cost" with display="Unit cost" gives the label "Unit cost", which every
		 * reference inside this parameter tag then shares.
		 */
		public ParamsSequenceHandler(IloDefaultRecursiveHandler previous, Attributes attrs) throws SAXException {
			super(previous);
			this._name = attrs.getValue(PARAMETER_ID_TAG);
			if (attrs.getValue(PARAMETER_DISPLAY_TAG) != null) {
				this._name = attrs.getValue(PARAMETER_DISPLAY_TAG);
			}
			this._valueFormat = attrs.getValue(PARAMETER_VALUE_FORMAT_TAG);
		}

		public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {

			if (qName.equals(REFERENCE_TAG)) {
				/* validate tableId */
				String tableId = attrs.getValue(TABLE_ID_TAG);
				// Table validation runs first, so a column error message is only reported for a
				// table that exists; either failure throws IloXmlParsingException and stops the
				// parse.
				validateTableId(tableId);
				/* validate columnId */
				String columnId = attrs.getValue(COLUMN_ID_TAG);
				validateColumnId(tableId, columnId);
				String row = attrs.getValue(ROW_INDEX_TAG);
				int rowIndex = 0;
				if (row != null) {
					// Integer.decode also accepts hex and octal forms: "0x10" gives 16, "010"
					// gives 8. Without the attribute the row is 0.
					rowIndex = Integer.decode(row).intValue();
				}
				try {
					_valueReferencesVec.add(new IloLabelledValueReference(tableId, getSchemaCatalog(), columnId, rowIndex,
							_name, _valueFormat == null ? null : new MessageFormat(_valueFormat)));
				} catch (Exception e) {
					// A reference whose construction fails, for example from an invalid
					// valueFormat pattern, is printed and skipped while parsing continues.
					e.printStackTrace();
				}
			}

		}

		public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
			if (qName.equals(PARAMETER_TAG)) {
				// Go back to parameter view handler
				backToPreviousHandler();
			}
		}
	}

	
	/**
	 * 
	 * ParamsBatchSequenceHandler : handler for rowParameters tag
	 *
	 */
	class ParamsBatchSequenceHandler extends IloDefaultRecursiveHandler {

		/**
		 * All work happens at the opening tag: one reference is added per table column at a single
		 * row, and child elements are ignored.
		 */
		public ParamsBatchSequenceHandler(IloDefaultRecursiveHandler previous, Attributes attrs) throws SAXException {
			super(previous);
			String _tableId;
			String _valueFormat = attrs.getValue(PARAMETER_VALUE_FORMAT_TAG);
			String _nameFormat = null;
			boolean _includeKeys;
			int _rowIndex = 0;

			_tableId = attrs.getValue(TABLE_ID_TAG);
			validateTableId(_tableId);

			String rowIndex = attrs.getValue(ROW_INDEX_TAG);
			// Unlike the reference tag, rowIndex has no default here, and Integer.decode throws a
			// NullPointerException when the attribute is missing.
			_rowIndex = Integer.decode(rowIndex);

			_includeKeys = true;
			if (attrs.getValue(INCLUDE_KEYS_TAG) != null) {
				// The flag defaults to true; otherwise it is true only for "true" in any letter
				// case, so "yes" counts as false.
				_includeKeys = new Boolean(attrs.getValue(INCLUDE_KEYS_TAG)).booleanValue();
			}
			_nameFormat = attrs.getValue(NAME_FORMAT_TAG);
			// A nameFormat without "{0}" is discarded, and plain column ids are then used as
			// labels.
			if ((_nameFormat != null) && _nameFormat.indexOf("{0}") == -1) {
				_nameFormat = null;
			}

			IloSchema schema = getSchemaCatalog().getTableSchema(_tableId);
			Vector keys = new Vector();

			/* Add primary keys to keys list */
			for (int j = 0; j < schema.getPrimaryKeyColumns().size(); j++) {
				keys.add(schema.getPrimaryKeyColumns().get(j));
			}

			// When includeKeys is false, columns found among the primary keys are skipped; the
			// rest follow schema column order.
			for (int i = 0; i < schema.getColumnsList().size(); i++) {
				if (_includeKeys || !keys.contains(schema.getColumnAtIndex(i))) {
					try {
						String label = schema.getColumnAtIndex(i).getId();
						if (_nameFormat != null) {
							// Only the first "{0}" is replaced: with the format "Param {0}:" and
							// the column "cost" the label becomes "Param cost:", and "{0}/{0}"
							// becomes "cost/{0}".
							int idx = _nameFormat.indexOf("{0}");
							label = _nameFormat.substring(0, idx) + label
									+ _nameFormat.substring(idx + 3, _nameFormat.length());
						}
						_valueReferencesVec.add(new IloLabelledValueReference(_tableId, getSchemaCatalog(), schema
								.getColumnAtIndex(i).getId(), _rowIndex, label, _valueFormat == null ? null
								: new MessageFormat(_valueFormat)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
		}

		public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
			if (qName.equals(PARAMETERS_BATCH_TAG)) {
				backToPreviousHandler();
			}
		}
	}

	/**
	 * The id counts as valid only when the provider resolves it to a non-null schema; any
	 * exception during the lookup is treated as not found.
	 */
	public void validateTableId(String tableId) throws SAXException {
		boolean valid = true;
		try {
			valid = (getSchemaProvider().getSchema( getSchemaProvider().makeTableId( tableId ) ) != null);
		} catch (Exception e) {
			valid = false;
		}
		if (!valid) {
			throw new IloXmlParsingException(this, "Cannot find a table with the id \"" + tableId + "\"", true);
		}
	}

	/**
	 * Assumes the table already passed validateTableId. A column index of -1, or any exception
	 * including a null schema, raises the parsing error.
	 */
	public void validateColumnId(String tableId, String columnId) throws SAXException {
		boolean valid = true;
		try {
			ilog.odm.scenario.data.IloSchema schema = getSchemaProvider().getSchema( getSchemaProvider().makeTableId( tableId ) );
			valid = schema.getColumnIndex(columnId) != -1;
		} catch (Exception e) {
			valid = false;
		}
		if (!valid) {
			throw new IloXmlParsingException(this, "Cannot find a column with the id \"" + columnId + "\" in the table with the id \"" + tableId + "\"", true);
		}
	}


}
