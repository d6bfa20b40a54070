/*
 * Builds one table's schema from SAX events. The constructor creates an empty schema and registers
 * it with the namespace profile at once. startElement fills per-table lists and maps with columns,
 * key positions, foreign-key and bounds-constraint handlers and derived-column settings, and the
 * table's closing tag hands control back to the previous handler. postProcess must run after the
 * whole document is parsed: it turns the gathered handlers into constraints and foreign-key
 * descriptors, initialises the schema, and resolves master tables through the full schema catalog.
 */
package ilog.odm.dataproc.xml.rm;

import ilog.odm.dataproc.xml.IloCommonParserUtils;
import ilog.odm.dataproc.xml.IloRelationalModelParsingException;
import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDerivedTableContentManager;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloForeignKeyDescriptorImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.template.IloNameSpaceProfile;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXMLLocation;
import ilog.odm.utils.IloXmlParsingException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The recursive XML handler for table elements.
 * <p>
 * It handles the opening tags of the table sub-elements (columns, foreign
 * keys, bounds constraints and derived columns) and the closing tag of the
 * table element itself.
 * <p>
 * Its postProcess method completes the table schema once the whole XML data
 * has been parsed.
 */
public class IloTableHandler extends IloDefaultRecursiveHandler {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Vendor 2005,2012";

	// ////////////////////////////////////////////////////////////////////////
	// PRIVATE MEMBERS
	// ////////////////////////////////////////////////////////////////////////
	private final Map<String, IloTableHandler> _tableHandlers;
	/**
	 * Taken in the constructor, so it records where the table element began.
	 */
	private final IloXMLLocation _startLine;
	private final IloNameSpaceProfile _nsProfile;

	private final String _fullTableId;
	/**
	 * Not final because createSchema assigns it; it is registered empty and only filled by
	 * completeSchema.
	 */
	private IloSchemaImpl _schema;
	private final String _concreteName;
	private final boolean _singleRow;
	// The locations where the columns were declared, keyed on column name;
	// the columns themselves are in _cols:
	private final Map<String, IloXMLLocation> _colNameLines;
	/**
	 * Maps a column id to its position in _cols; completeSchema uses it to find each constraint's
	 * column, and getColIndex uses it for lookups.
	 */
	private final Map<String, Integer> _colNameIdx;
	private final List<IloColumn> _cols;
	/**
	 * Positions in _cols of the columns whose iskey attribute parsed to true, kept in declaration
	 * order.
	 */
	private final List<Integer> _keys;
	/**
	 * Keyed on the foreign key id attribute; a second foreign key with the same id fails the
	 * parse.
	 */
	private final Map<String, IloForeignKeyHandler> _fkHandlers;
	private final Map<String, IloColumnBoundsConstraintHandler> _constraintHandlers;
	private final IloNameSpaceProfileManager _nsProfileMgr;

	/**
	 * Null until a derivedColumns element appears; nothing in this class sets it back to null, so
	 * every later column of the table is then marked derived.
	 */
	private Collection<String> _currentMasterTables;
	private String _currentMgrClassName;
	private Properties _currentInitArgs;

	// ////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	// ////////////////////////////////////////////////////////////////////////
	public IloTableHandler(IloDefaultRecursiveHandler previous,
			Map<String, IloTableHandler> tableHandlers,
			IloNameSpaceProfile nsProfile,
			IloNameSpaceProfileManager nsProfileMgr, String fullTableId,
			String concreteName, boolean isSingleRow) {
		super(previous);
		_tableHandlers = tableHandlers;
		_startLine = getCurrentLocation();
		_nsProfile = nsProfile;
		_nsProfileMgr = nsProfileMgr;
		_fullTableId = fullTableId;
		_concreteName = concreteName;
		_singleRow = isSingleRow;
		_colNameLines = new HashMap<String, IloXMLLocation>();
		_colNameIdx = new HashMap<String, Integer>();
		_cols = new ArrayList<IloColumn>();
		_keys = new ArrayList<Integer>();
		_fkHandlers = new HashMap<String, IloForeignKeyHandler>();
		_constraintHandlers = new HashMap<String, IloColumnBoundsConstraintHandler>();
		// Must come after _fullTableId is assigned, since the schema is created with that id.
		createSchema();
	}

	// ////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the table id that this handler corresponds to.
	 */
	public String getId() {
		return _fullTableId;
	}

	/**
	 * Returns the location where this table definition started.
	 */
	public IloXMLLocation getStartLine() {
		return _startLine;
	}

	/**
	 * Returns the table ids of the master tables for derived columns.
	 */
	public Collection<String> getCurrentMasterTables() {
		// Null when the table had no derivedColumns element.
		return _currentMasterTables;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (qName.equals(IloRMTags.COLUMN_TAG)) {
			String type = attributes.getValue(IloRMTags.COLUMN_TYPE_ATTR);
			String defaultTextValue = attributes
					.getValue(IloRMTags.COLUMN_DEFAULT_VALUE_ATTR);
			// A default value that cannot be parsed fails the parse.
			Serializable defaultValue = null;
			try {
				defaultValue = IloRMParserUtils.getDefaultValue(type,
						defaultTextValue, this);
			} catch (IloXmlParsingException ex) {
				// An unparsable default value is reported as a parsing error.
				throw new IloRelationalModelParsingException(this,
						ex.getMessage(), true);
			}
			// The column id comes from the plain "id" attribute, and the display attribute name is
			// shared with foreign keys.
			IloColumn col = IloRMParserUtils.makeColumnFromTypeInXML(
					attributes.getValue("id"), // id
					type,
					attributes.getValue(IloRMTags.COLUMN_NULLABLE_ATTR),
					attributes.getValue(IloRMTags.FK_DISPLAY_ATTR),
					attributes.getValue(IloRMTags.COLUMN_CONCRETE_NAME_ATTR),
					attributes.getValue(IloRMTags.COLUMN_STRING_MAX_LENGTH),
					attributes.getValue(IloRMTags.COLUMN_PRECISION_ATTR),
					defaultValue, this);

			// Duplicate ids are rejected; the message points at the first declaration, using the
			// location stored in _colNameLines.
			if (_colNameLines.containsKey(col.getId())) {
				throw new IloRelationalModelParsingException(
						this,
						"Column \""
								+ col.getId()
								+ "\" already exists : a column with the same name has been declared at "
								+ _colNameLines.get(col.getId())
								+ " in this table", true);
			}
			_cols.add(col);
			// Columns are marked derived only when a derivedColumns element came first and the
			// profile manager uses derived content.
			if (_currentMasterTables != null
					&& _nsProfileMgr.usesDerivedContent()) {
				((IloColumnImpl) col).setIsDerived(true);
			}
			_colNameLines.put(col.getId(), getCurrentLocation());
			// The index is taken right after the add, so the third column declared gets index 2.
			_colNameIdx.put(col.getId(), _cols.size() - 1);
			Boolean isKey = IloCommonParserUtils
					.makeBooleanFromString(attributes
							.getValue(IloRMTags.COLUMN_ISKEY_ATTR));
			// A null result counts as not a key.
			if (isKey != null && isKey) {
				_keys.add(_cols.size() - 1);
			}
		} else if (qName.equals(IloRMTags.FK_TAG)) {
			String fkId = attributes.getValue("id");
			if (_fkHandlers.get(fkId) != null) {
				IloForeignKeyHandler fkH2 = _fkHandlers.get(fkId);
				throw new IloRelationalModelParsingException(this,
						"Another foreign key of id " + fkId
								+ " has been declared at "
								+ fkH2.getStartLocation(), true);
			}
			// The handler is given this handler as its previous one, the table id and the shared
			// handler map; it is kept until completeSchema asks it for a descriptor.
			IloForeignKeyHandler fkH = new IloForeignKeyHandler(this,
					_tableHandlers, _fullTableId, fkId,
					attributes.getValue(IloRMTags.FK_TARGET_ATTR),
					attributes.getValue(IloRMTags.FK_ACTION_ON_ERROR_ATTR),
					attributes.getValue(IloRMTags.FK_DISPLAY_ATTR));
			_fkHandlers.put(fkId, fkH);
		} else if (qName.equals(IloRMTags.COLUMN_CONSTRAINT_BOUND)) {
			String constraintId = attributes.getValue("id");
			IloColumnBoundsConstraintHandler handler = _constraintHandlers
					.get(constraintId);
			if (handler != null) {
				throw new IloRelationalModelParsingException(this,
						"Another constraint of id " + constraintId
								+ " has been declared at "
								+ handler.getStartLocation(), true);
			}
			// A bounds constraint binds to the column declared last before it, so in the XML it
			// must follow its column.
			IloColumn column = _cols.get(_cols.size() - 1);
			// Only columns whose Java class is a Number subtype are accepted; a column whose Java
			// class is String is rejected.
			if (!Number.class.isAssignableFrom(column.getDataType()
					.getJavaClass())) {
				throw new IloRelationalModelParsingException(this,
						"The column associated with constraint "
								+ constraintId
								+ " does not have the right type. Only numbers are supported.",
						true);
			}
			handler = new IloColumnBoundsConstraintHandler(this, _tableHandlers,
					_nsProfile.getId().toString(), constraintId,
					attributes.getValue(IloRMTags.FK_DISPLAY_ATTR),
					column.getId(), column.getDataType().getJavaClass());
			_constraintHandlers.put(constraintId, handler);
		} else if (qName.equals(IloRMTags.DERIVED_COLUMNS_TAG)) {
			// Each derivedColumns element starts a fresh master list, manager class and argument
			// set, replacing those of any earlier derivedColumns element in this table.
			_currentMasterTables = new ArrayList<String>();
			_currentMgrClassName = null;
			_currentInitArgs = new Properties();
		} else if (qName.equals(IloRMTags.MASTER_TABLE_TAG)) {
			String id = attributes.getValue("id");
			// Ids are kept as strings here; they are resolved against the schema catalog only in
			// createDerivedColumnsContentManager.
			_currentMasterTables.add(id);
		} else if (qName.equals(IloRMTags.DERIVED_COLUMNS_CONTENT_MANAGER_TAG)) {
			_currentMgrClassName = attributes
					.getValue("javaClass");
		} else if ("arg".equals(qName)) {
			String name = attributes.getValue("name");
			String value = attributes.getValue("value");
			_currentInitArgs.setProperty(name, value);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Only the table's closing tag returns control; any other closing tag is ignored.
		if (qName.equals(IloRMTags.TABLE_TAG)) {
			backToPreviousHandler();
		}
	}

	/**
	 * Completes the table schema once the whole XML data has been parsed.
	 */
	public void postProcess() throws IloRelationalModelParsingException {
		completeSchema();
	}

	// ////////////////////////////////////////
	// UTILITIES
	// ////////////////////////////////////////

	void createSchema() {
		_schema = new IloSchemaImpl(_fullTableId);
		_nsProfile.addSchema(_schema);
	}

	private void completeSchema() throws IloRelationalModelParsingException {
		// This converts from an initial ArrayList to an array version
		// and completes the constraints.
		IloColumnImpl cols[] = new IloColumnImpl[_cols.size()];
		// Each column must be an IloColumnImpl, because the cast is unchecked against the list's
		// declared type.
		for (int i = 0; i < cols.length; i++) {
			cols[i] = (IloColumnImpl) _cols.get(i);
		}
		// Each constraint is attached to the column whose id it recorded, found through
		// _colNameIdx.
		for (Iterator<IloColumnBoundsConstraintHandler> iter = _constraintHandlers
				.values().iterator(); iter.hasNext();) {
			IloColumnBoundsConstraintHandler constraint = iter.next();
			final String columnId = constraint.getColumnId();
			IloColumnImpl column = cols[_colNameIdx.get(columnId)
					.intValue()];
			column.addConstraint(constraint.makeConstraint());
		}
		// Key positions are unboxed in declaration order.
		int[] keys = new int[_keys.size()];
		for (int i = 0; i < _keys.size(); i++) {
			keys[i] = _keys.get(i).intValue();
		}
		// Also complete the foreignKeys.
		IloForeignKeyDescriptorImpl[] fkDescs = new IloForeignKeyDescriptorImpl[_fkHandlers
				.size()];
		// Descriptors come out in HashMap iteration order, not in declaration order.
		Iterator<IloForeignKeyHandler> it = _fkHandlers.values().iterator();
		int i = 0;
		while (it.hasNext()) {
			IloForeignKeyHandler fkH = it.next();
			fkDescs[i] = fkH.getOrMakeFKDescriptor();
			i++;
		}
		// The schema is initialised first; the concrete name and the single-row flag are set after
		// it.
		_schema.init(cols, keys, fkDescs);
		_schema.setConcreteName(_concreteName);
		// The parameters and results tables are always single-row, whatever the singleRow
		// attribute said.
		if (IloTableIds.ParametersId().equals(_schema.getId())
				|| IloTableIds.ResultsId().equals(_schema.getId())) {
			_schema.setSingleRow(true);
		} else {
			_schema.setSingleRow(_singleRow);
		}
		// Runs last, so the factory receives the finished schema.
		createDerivedColumnsContentManager();
	}

	private void createDerivedColumnsContentManager()
			throws IloRelationalModelParsingException {
		// Does nothing when no contentManager class was given or the profile manager does not use
		// derived content.
		if (_currentMgrClassName == null || !_nsProfileMgr.usesDerivedContent()) {
			return;
		}

		Class clazz = null;
		try {
			// Any loading failure is rethrown as a parsing error carrying the exception's
			// toString.
			clazz = IloClassUtils.forName(_currentMgrClassName);
		} catch (Exception ex) {
			throw new IloRelationalModelParsingException(this, ex.toString(),
					true);
		}

		if (!IloDerivedTableContentManager.class.isAssignableFrom(clazz)) {
			throw new IloRelationalModelParsingException(this, clazz
					+ " doesn't implement IloDerivedTableContentManager", true);
		}

		Collection<IloSchema> masterTables = new ArrayList<IloSchema>();
		// Every master id must resolve in the full schema catalog; the first one that does not
		// fails the parse.
		for (String schemaId : _currentMasterTables) {
			IloSchema sch = _nsProfileMgr.getFullSchemaCatalog()
					.getTableSchema(schemaId);
			if (sch == null) {
				throw new IloRelationalModelParsingException(this,
						"The master table with id " + schemaId
								+ " does not exists at line "
								+ getCurrentLocation(), true);
			}
			masterTables.add(sch);
		}

		// Registers the manager class, the resolved master schemas and the collected init
		// arguments for this schema.
		_nsProfileMgr.getDerivedTableContentManagerFactory()
				.addDerivedTableContentManager(_schema, clazz, masterTables,
						_currentInitArgs);
	}

	// ////////////////////////////////////////
	// ACCESS
	// ////////////////////////////////////////
	public boolean hasColWithName(String s) {
		// Looks up by column id among the columns declared so far.
		return _colNameLines.containsKey(s);
	}

	public int getColIndex(String colName) {
		// Returns -1 for an unknown column instead of throwing.
		Integer idx = _colNameIdx.get(colName);
		if (idx == null)
			return -1;
		return idx.intValue();
	}

	/**
	 * Marks all the columns of this table as derived.
	 */
	void markAllColumnsDerived() {
		// Casts each column to IloColumnImpl to set its derived flag.
		for(IloColumn col : _cols) {
			((IloColumnImpl) col).setIsDerived(true);
		}
	}
}
