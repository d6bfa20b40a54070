package ilog.odm.viewconfig;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.data.IloForeignKeyDescriptorImpl;
import ilog.odm.utils.IloDecorableElementImpl;
import ilog.odm.viewconfig.handler.IloRMAnnotation;
import ilog.odm.viewconfig.hook.IloHookDescription;
import ilog.odm.viewconfig.hook.IloHookedViewDescription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A pivot table layout. It basically represents a mapping between rule-model
 * accessors and row/column/data fields of the pivot table.
 */
public class IloPivotTableViewDescription extends IloFilterableViewDescription
		implements IloHookedViewDescription, Serializable {
	/**
	 * Column descriptor.
	 */
	public static class ColumnDescriptor extends IloDecorableElementImpl {
		private static final long serialVersionUID = 42856528646961487L;

		/**
		 * Column is customizable.
		 */
		public final static String CUSTOMIZABLE = "customizable";

		/**
		 * Column is filterable.
		 */
		public final static String FILTERABLE = "filterable";

		/**
		 * Column data type is ascending.
		 */
		public final static String ASCENDING = "ascending";

		/**
		 * Column is of natural order.
		 */
		public final static String NATURAL_ORDER = "naturalOrder";

		/**
		 * Editability.
		 */
		protected boolean _editable;

		/**
		 * Accessor.
		 */
		protected RMAccessor _accessor;

		/**
		 * Identity of this descriptor. This identifier is used to map
		 * row/column/data fields.
		 */
		protected String _id;

		/**
		 * Identity of the column in its table.
		 */
		protected String _columnId;

		/**
		 * Index of an internal reference comparator column.
		 */
		protected int _targetColumnIndex;

		/**
		 * Table identity of an internal reference comparator column.
		 */
		protected String _targetTableId;

		/**
		 * Name of the column.
		 */
		protected String _columnName;

		/**
		 * Format to use to present the column content.
		 */
		protected MessageFormat _columnFormat;

		/**
		 * Column index in its table.
		 */
		protected int _columnIndex;

		/**
		 * Subtotal descriptors.
		 */
		protected List<ColumnSubtotal> _subtotals;

		/**
		 * Table identities on which this cell depends.
		 */
		protected Set<String> _tableIds;

		/**
		 * This column is a derived field.
		 */
		protected boolean _derived;

		/**
		 * Class of stored data.
		 */
		protected Class<?> _javaClass;

		/**
		 * Constructor.
		 */
		public ColumnDescriptor(
				ilog.odm.datasvc.internal.IloSchemaCatalog schemaCatalog,
				String id, String columnId, String columnName,
				String columnFormat, RMAccessor accessor) {
			_id = id;
			_columnId = columnId;
			// The configured name is passed through the resource provider, so it may be a key for
			// a localized label.
			_columnName = IloOdmResourceProvider.getResourceProvider()
					.getGlobalizedString(columnName);
			// A null format leaves values unformatted, both for display and in
			// OrderedTableComparator.
			_columnFormat = columnFormat == null ? null : new MessageFormat(
					columnFormat);
			_accessor = accessor;
			String tableId = accessor.getTableId();
			final ilog.odm.datasvc.internal.IloSchema schema = tableId == null ? null
					: schemaCatalog.getTableSchema(tableId);
			// The index is -1 when the accessor has no table or the catalog has no schema for it.
			// isValid and getValueAt rely on this.
			_columnIndex = schema == null ? -1 : schema
					.getColumnIndex(_columnId);
			_subtotals = new ArrayList<ColumnSubtotal>();
			// The comparator key is looked up only on the accessor's own table schema.
			IloForeignKey _comparatorFK = findComparatorFK(schema);
			_javaClass = _columnIndex < 0 ? Object.class : schema
					.getColumnAtIndex(_columnIndex).getDataType().getJavaClass();
			_derived = _columnIndex >= 0 && schema.getColumn(_columnId).isDerived();
			// setEditable reads _derived and _javaClass, so it must run after both are set. With a
			// null class, isAssignableFrom would throw.
			setEditable(true);
			if (_comparatorFK == null) {
				_targetTableId = null;
				_targetColumnIndex = -1;
			} else {
				_targetTableId = _comparatorFK.getTargetTableSchema().getId();
				final IloSchema targetSchema = schemaCatalog
						.getTableSchema(_targetTableId);
				// Only the first target column is used. findComparatorFK only returns keys with
				// exactly one source column.
				_targetColumnIndex = targetSchema
						.getColumnIndex(_comparatorFK.getTargetColumns().get(0)
								.getId());
			}
		}

		/**
		 * Return a matching singleton foreign key if any so it can be used as a
		 * comparator for the column.
		 */
		protected IloForeignKey findComparatorFK(IloSchema schema) {
			if (schema != null) {
				Collection<IloForeignKey> foreignKeys = schema.getForeignKeys();
				if (foreignKeys != null) {
					for (final IloForeignKey foreignKey : foreignKeys) {
						final List<IloColumn> sourceColumns = foreignKey
								.getSourceColumns();
						// Only single-column keys whose source is this column qualify. The first
						// match in the schema's order wins.
						if (sourceColumns.size() == 1
								&& sourceColumns.get(0).getId()
										.equals(_columnId)) {
							return foreignKey;
						}
					}
				}
			}
			return null;
		}

		/**
		 * Finds if this column descriptor is valid.
		 */
		public boolean isValid() {
			return _columnIndex >= 0;
		}

		/**
		 * Checks if cells using such accessor are editable.
		 */
		public boolean isEditable() {
			return _editable;
		}

		/**
		 * Sets the cell editability.
		 */
		public void setEditable(boolean editable) {
			// A cell is editable only when requested, when the column is not derived, and when it
			// stores numbers. Asking for true on a text or derived column leaves it false.
			_editable = editable && !_derived
					&& Number.class.isAssignableFrom(_javaClass);
		}

		/**
		 * Column descriptor identity.
		 */
		public String getId() {
			return _id;
		}

		/**
		 * Column identity.
		 */
		public String getColumnId() {
			return _columnId;
		}

		/**
		 * Column name.
		 */
		public String getColumnName() {
			return _columnName;
		}

		/**
		 * Column data format.
		 */
		public MessageFormat getColumnFormat() {
			return _columnFormat;
		}

		/**
		 * Gets column index in its table.
		 */
		public int getColumnIndex() {
			return _columnIndex;
		}

		/**
		 * Returns the identity of the table to witch rows should belong to be
		 * presented by this field.
		 */
		public String getTableId() {
			return _accessor.getTableId();
		}

		/**
		 * Returns the set of all tables on which this cell depends.
		 */
		public Set<String> getTableIds() {
			// The set is computed once and then kept. It holds the accessor's table and every
			// parent table up the foreign-key chain, ending at the root simple accessor.
			if (_tableIds == null) {
				_tableIds = new HashSet<String>();
				RMAccessor accessor = _accessor;
				_tableIds.add(accessor.getTableId());
				while (accessor instanceof FKAccessor) {
					accessor = ((FKAccessor) accessor).getParentAccessor();
					_tableIds.add(accessor.getTableId());
				}
			}
			return _tableIds;
		}

		/**
		 * Gets cached data.
		 */
		public IloRow getRowAt(IloPivotTableAccessorCache cache,
				TableContainer container, int row) {
			return _accessor.getRow(cache, container, row);
		}

		/**
		 * Class of stored data.
		 */
		public Class<?> getValueClass() {
			return _javaClass;
		}

		/**
		 * Cell value from a row and a column index in the cache table, then it
		 * is computed considering the current document.
		 */
		public Object getValueAt(IloPivotTableAccessorCache cache,
				TableContainer container, int row) {
			final IloRow rr = _accessor.getRow(cache, container, row);
			// An out-of-range row or an invalid descriptor yields null instead of a value.
			return rr == null || _columnIndex < 0 ? null : rr
					.getValue(_columnIndex);
		}

		/**
		 * Returns a location data object.
		 */
		public IloDataLocation getDataLocationAt(
				IloPivotTableAccessorCache cache, TableContainer container,
				int row) {
			final IloRow rr = _accessor.getRow(cache, container, row);
			return rr == null ? null : new IloDataLocation(getTableId(),
					_columnIndex, rr.getRowId());
		}

		/**
		 * Adds a cell descriptor.
		 */
		public void addSubtotal(ColumnSubtotal descriptor) {
			_subtotals.add(descriptor);
		}

		/**
		 * Returns the cell descriptor list.
		 */
		public List<ColumnSubtotal> getSubtotals() {
			return _subtotals;
		}

		public String toString() {
			String content = "tableId="
					+ getTableId()
					+ ", fieldId="
					+ _id
					+ ", columnId="
					+ _columnId
					+ ", name=" + _columnName;
			return "ColumnDescriptor@"
					+ Integer.toString(System.identityHashCode(this), 16) + '['
					+ content + ']';
		}

		/**
		 * accessor accessor.
		 */
		public RMAccessor getAccessor() {
			return _accessor;
		}

		/**
		 * Creates a standard column order comparator.
		 */
		public Comparator<?> getComparator(TableContainer container) {
			// There is no comparator when the column has no single-column foreign key, or when the
			// container lacks the target table.
			if (_targetTableId == null) {
				return null;
			}
			final IloOrderedTable targetTable = container
					.getTable(_targetTableId);
			if (targetTable == null) {
				return null;
			}
			return new OrderedTableComparator(targetTable, _targetColumnIndex,
					getColumnFormat());
		}
	}

	/**
	 * Computes subtotals for a column.
	 */
	public static class ColumnSubtotal {
		/**
		 * Predefined types.
		 */
		private final static String[] TYPES = { "none", "auto", "custom", };

		/**
		 * Predefined targets.
		 */
		private final static String[] TARGETS = { "both", "row", "column", };

		/**
		 * Predefined aggregators.
		 */
		private final static String[] LISTS = { "SUM", "MAX", "MIN", "MEAN",
				"VAR", "STDDEV", "COUNT", };

		/**
		 * No subtotal is added to this column.
		 */
		public final static int TYPE_NONE = 0;

		/**
		 * Computes auto subtotals over axis entries.
		 */
		public final static int TYPE_AUTO = 1;

		/**
		 * Uses the <code>list</code> property in getting subtotal values.
		 */
		public final static int TYPE_CUSTOM = 2;

		/**
		 * Computes subtotal fields of both rows and columns.
		 */
		public final static int TARGET_BOTH = 0;

		/**
		 * Computes subtotal of rows only.
		 */
		public final static int TARGET_ROW = 1;

		/**
		 * Computes subtotal of columns only.
		 */
		public final static int TARGET_COLUMN = 2;

		/**
		 * Gives subtotal availability.
		 */
		protected int _type;

		/**
		 * Gives the subtotal target status.
		 */
		protected int _target;

		/**
		 * Gives the computed subtotal list.
		 */
		protected int[] _list;

		/**
		 * Gives the list of aggregate functions as a unique string.
		 */
		private final String _listText;

		/**
		 * Constructor.
		 */
		public ColumnSubtotal(String type, String target, String list) {
			// The returned position is the matching constant. For example, "Auto" gives 1, which
			// is TYPE_AUTO. Unknown text gives -1.
			_type = find(type, TYPES);
			_target = find(target, TARGETS);
			_listText = list;
			// A null list leaves _list null rather than empty.
			_list = list == null ? null : finds(list, LISTS);
		}

		/**
		 * Gives subtotal availability.
		 */
		public int getType() {
			return _type;
		}

		/**
		 * Gives the subtotal target status.
		 */
		public int getTarget() {
			return _target;
		}

		/**
		 * Gives the computed subtotal list.
		 */
		public int[] getList() {
			return _list;
		}

		/**
		 * Finds a static descriptor.
		 */
		private int find(String element, String[] elements) {
			// The match ignores case and scans from the end. With unique entries the result equals
			// a forward scan.
			for (int i = elements.length; --i >= 0;) {
				if (element.equalsIgnoreCase(elements[i])) {
					return i;
				}
			}
			// not found
			return -1;
		}

		/**
		 * Retrieves a list of static descriptor.
		 */
		private int[] finds(String element, String[] elements) {
			// The list is comma-separated and each entry is trimmed. For example, "sum, Max,foo"
			// gives {0, 1, -1}. An empty string gives an empty array.
			final StringTokenizer tokenizer = new StringTokenizer(element, ",");
			final int tokens = tokenizer.countTokens();
			final int[] lists = new int[tokens];
			for (int i = 0; i < tokens; i++) {
				final String token = tokenizer.nextToken().trim();
				lists[i] = find(token, elements);
			}
			return lists;
		}

		/**
		 * Stringizes a static descriptor list.
		 */
		public static String getList(int[] elements) {
			boolean first = true;
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < elements.length; i++) {
				// Unknown or out-of-range codes are dropped. For example, {0, -1, 3} gives
				// "SUM,MEAN".
				if (elements[i] >= 0 && elements[i] < LISTS.length) {
					if (first) {
						first = false;
					} else {
						buffer.append(",");
					}
					buffer.append(LISTS[elements[i]]);
				}
			}
			return buffer.toString();
		}

		public String toString() {
			// An unknown type or target prints as empty text.
			String content = "type=" + (_type >= 0 ? TYPES[_type] : "")
					+ ", target=" + (_target >= 0 ? TARGETS[_target] : "")
					+ ", list=" + _listText;
			return "ColumnSubtotal@"
					+ Integer.toString(System.identityHashCode(this), 16) + '['
					+ content + ']';
		}
	}

	/*
	 * Abstract accessor.
	 */
	public interface RMAccessor {
		/**
		 * Return the table identifier to which rows should belong to be
		 * retrieved.
		 */
		public abstract String getTableId();

		/**
		 * Return the row at a position or <code>null</code> otherwise.
		 */
		public abstract IloRow getRow(
				IloPivotTableAccessorCache accessorCache,
				TableContainer container, int row);
	}

	/**
	 * Accessor built from a simple table.
	 */
	public static class SimpleAccessor implements RMAccessor {
		/**
		 * Target table.
		 */
		protected String _tableId;

		/**
		 * Constructor.
		 */
		protected SimpleAccessor() {
		}

		/**
		 * Constructor.
		 */
		public SimpleAccessor(String tableId) {
			_tableId = tableId;
		}

		/**
		 * Returns table identifier.
		 */
		public String getTableId() {
			return _tableId;
		}

		/**
		 * Return row from an index.
		 */
		public IloRow getRow(IloPivotTableAccessorCache accessorCache,
				TableContainer container, int row) {
			if (container != null) {
				final List<IloRow> orderedRows = container.getRows(_tableId);
				// A row at or beyond the end of the table gives null, as does a table missing from
				// the container.
				if (orderedRows != null && row < orderedRows.size()) {
					return orderedRows.get(row);
				}
			}
			return null;
		}
	}

	/**
	 * Accessor computed from a foreign-key relationship.
	 */
	public static class FKAccessor extends SimpleAccessor {
		/**
		 * Parent accessor.
		 */
		protected RMAccessor _accessor;

		/**
		 * Key relationship.
		 */
		protected IloForeignKey _fKey;

		/**
		 * Constructor.
		 */
		public FKAccessor(IloSchemaCatalog schemaCatalog, RMAccessor accessor,
				String foreignKey, String tableId) {
			_accessor = accessor;

			final String accessorTableId = accessor.getTableId();
			// A null or identical table id means the key is declared on the parent accessor's
			// table. Otherwise the key is declared on tableId, points back at the parent's table,
			// and is inverted below.
			if (tableId == null || tableId.toString().equals(accessorTableId.toString())) {
				// Foreign key from current table
				final IloSchema schema = schemaCatalog.getTableSchema(accessor.getTableId());
				_fKey = schema == null ? null
						: schema.getForeignKey(foreignKey);
			} else { // Inverse foreign key: compute it
				// This is set first so the schema lookup below uses the requested table. It is
				// reassigned after the key is known.
				_tableId = tableId;
				final IloSchema schema = schemaCatalog.getTableSchema(_tableId);
				final IloForeignKey inverseFKey = schema == null ? null : schema.getForeignKey(foreignKey);
				if (inverseFKey != null) {
					// The inverted key swaps the source and target column indexes of the declared
					// key, so the parent row's values select rows of tableId.
					_fKey = new IloForeignKeyDescriptorImpl("inverse " + inverseFKey.getId(), tableId,
							2, ((IloForeignKeyDescriptorImpl) inverseFKey).getTargetColumnIndexes(),
							((IloForeignKeyDescriptorImpl) inverseFKey).getSourceColumnIndexes(), inverseFKey.getId());
					((IloForeignKeyDescriptorImpl) _fKey).setSourceTableSchema(((IloForeignKeyDescriptorImpl) inverseFKey).getSourceTableSchema());
				}
			}
			// The accessor's table is always the foreign key's target table. It is null when the
			// key was not found, and then no row can be resolved.
			_tableId = _fKey == null ? null : _fKey.getTargetTableSchema().getId();
		}

		/**
		 * Return row from an index considering foreign link.
		 */
		public IloRow getRow(IloPivotTableAccessorCache accessorCache,
				TableContainer container, int row) {
			// Without a cache, the foreign-key chain is walked on every call.
			if (accessorCache == null) {
				return getDirectRow(accessorCache, container, row);
			}
			IloRow result = accessorCache.getRow(this, row);
			if (result == null) {
				// Each accessor is cached under its own identity, so chained accessors sharing a
				// parent reuse the parent's row within the same row index.
				result = getDirectRow(accessorCache, container, row);
				accessorCache.put(this, result);
			}
			return result;
		}

		/**
		 * Return nearest row to an index.
		 */
		private IloRow getDirectRow(IloPivotTableAccessorCache accessorCache,
				TableContainer container, int row) {
			if (container == null) {
				return null;
			}
			// The row is resolved by walking the chain. The parent row gives a key through the
			// foreign key, and that key is looked up in the target table. A null at any step gives
			// null.
			final IloRow rr = _accessor.getRow(accessorCache, container, row);
			final IloRowKey rowKey = rr == null ? null : rr.makeRowKey(_fKey);
			final IloOrderedTable table = rowKey == null ? null : container
					.getTable(_tableId);
			return table == null ? null : table.getRowAtKey(rowKey);
		}

		/**
		 * Return foreign key relationship.
		 */
		public IloForeignKey getForeingKey() {
			return _fKey;
		}

		/**
		 * Return parent table accessor.
		 */
		public RMAccessor getParentAccessor() {
			return _accessor;
		}
	}

	/**
	 * A table content wrapper.
	 */
	public static class TableContainer {
		/**
		 * Container data.
		 */
		private final IloTableContainer _container;

		/**
		 * Opened tables.
		 */
		private final List<String> _tables;

		/**
		 * Pending rows for each table.
		 */
		private final List<List<IloRow>> _rowLists;

		/**
		 * Constructor.
		 */
		public TableContainer(ilog.odm.datasvc.IloTableContainer container) {
			_container = container;
			_tables = new ArrayList<String>();
			_rowLists = new ArrayList<List<IloRow>>();
		}

		/**
		 * Returns a table from the container.
		 */
		public IloOrderedTable getTable(String tableId) {
			return _container == null ? null : (IloOrderedTable) _container
					.getTable(tableId);
		}

		/**
		 * Returns table rows from table identity.
		 */
		public List<IloRow> getRows(String tableId) {
			// The ordered rows of each table are fetched once per container and then reused. Later
			// changes to the table are not seen by this container. _tables and _rowLists stay
			// index-aligned.
			int idx = _tables.indexOf(tableId);
			if (idx < 0) {
				final IloOrderedTable table = getTable(tableId);
				if (table == null) {
					return null;
				}
				// The new entry goes at the end of both lists, so its index is the size before
				// adding.
				idx = _tables.size();
				_tables.add(tableId);
				_rowLists.add(table.getOrderedRows());
			}
			return _rowLists.get(idx);
		}
	}

	/**
	 * Accessor cache.
	 */
	public static class IloPivotTableAccessorCache {
		/**
		 * Current row index.
		 */
		private int _cachedRowIndex = -1;

		/**
		 * Cache for a row index.
		 */
		private final Map<RMAccessor, IloRow> _accessor2row = new HashMap<RMAccessor, IloRow>();

		/**
		 * Forget all pending cache data.
		 */
		public void clear() {
			_cachedRowIndex = -1;
			_accessor2row.clear();
		}

		/**
		 * Store a row and its index.
		 */
		void put(RMAccessor accessor, IloRow row) {
			_accessor2row.put(accessor, row);
		}

		/**
		 * Gets a cached row.
		 */
		IloRow getRow(RMAccessor accessor, int row) {
			// The cache holds rows for one row index at a time. Asking for a different index
			// forgets every cached row and returns null, so the caller resolves the row again and
			// stores it.
			if (row != _cachedRowIndex) {
				_cachedRowIndex = row;
				_accessor2row.clear();
				return null;
			}
			// A row stored as null cannot be told apart from a missing entry, so it is resolved
			// again on the next call.
			final IloRow result = _accessor2row.get(accessor);
			return result;
		}
	}

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Skips the end-user customization.
	 */
	private final static boolean SKIP_USER_SETTINGS = Boolean
			.getBoolean("pivotTable.skipUserSettings");

	/**
	 * Serial identity.
	 */
	private static final long serialVersionUID = 1801284858440414451L;

	/**
	 * Schema provider.
	 */
	private final IloSchemaCatalog _schemaCatalog;

	/**
	 * The layout table identifier.
	 */
	private final String _tableId;

	/**
	 * Lookup of column descriptors by identifier.
	 */
	private final HashMap<String, ColumnDescriptor> _id2columnDescriptors;

	/**
	 * Lists of table identities needed by table.
	 */
	private final Set<String> _tableIds;

	/**
	 * Column descriptors.
	 */
	private final List<ColumnDescriptor> _columnDescriptors;

	/**
	 * Row content fields.
	 */
	private final List<ColumnDescriptor> _rowFields;

	/**
	 * Column content fields.
	 */
	private final List<ColumnDescriptor> _columnFields;

	/**
	 * Data content fields.
	 */
	private final List<ColumnDescriptor> _dataFields;

	/**
	 * Filter content fields.
	 */
	private final List<ColumnDescriptor> _filterFields;

	/**
	 * Full description or compact description.
	 */
	private boolean _flatLayout;

	/**
	 * Whether to display field chooser.
	 */
	private boolean _fcEnabled;

	/**
	 * Whether to visibly display field chooser.
	 */
	private boolean _fcVisible;

	/**
	 * Whether to show data grand total for row.
	 */
	private boolean _gtRow;

	/**
	 * Whether to show data grand total for column.
	 */
	private boolean _gtColumn;

	/**
	 * Whether to allow to rearranged the field lists with the mouse.
	 */
	private boolean _rearrangable;

	/**
	 * Whether to allow user changes to be persisted.
	 */
	private boolean _userSettings;

	/**
	 * Hooks.
	 */
	private IloHookDescription[] _hookDescriptions;

	/**
	 * Constructor.
	 */
	public IloPivotTableViewDescription(String viewId, IloRMAnnotation annotation,
			String tableId, IloSchemaCatalog schemaCatalog) {
		super(viewId, annotation);
		_schemaCatalog = schemaCatalog;

		_tableId = tableId;
		_id2columnDescriptors = new HashMap<String, ColumnDescriptor>();
		_tableIds = new HashSet<String>();
		_tableIds.add(tableId);
		_columnDescriptors = new ArrayList<ColumnDescriptor>();
		_rowFields = new ArrayList<ColumnDescriptor>();
		_columnFields = new ArrayList<ColumnDescriptor>();
		_dataFields = new ArrayList<ColumnDescriptor>();
		_filterFields = new ArrayList<ColumnDescriptor>();

		setIconName("Icons.pivotTable");

		_fcEnabled = true;
		_fcVisible = true;
		_gtRow = false;
		_gtColumn = false;
		_rearrangable = true;
		_userSettings = true;
	}

	/**
	 * Returns <code>true</code> if this object is valid.
	 */
	public boolean isValid() {
		for (ColumnDescriptor cd : _columnDescriptors) {
			if (!cd.isValid()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Return default implementation class name.
	 */
	public String getDefaultImplementationClassName() {
		return "ilog.odm.studio.views.IloPivotTableView";
	}

	/**
	 * Return schema provider.
	 */
	public IloSchemaCatalog getSchemaProvider() {
		return _schemaCatalog;
	}

	/**
	 * Returns table identifier.
	 */
	public String getTableId() {
		return _tableId;
	}

	/**
	 * Returns the set of all tables on which this view depends.
	 */
	public Set<String> getTableIds() {
		return _tableIds;
	}

	/**
	 * Adds column descriptor.
	 */
	public void addColumnDescriptor(ColumnDescriptor columnDescriptor) {
		_columnDescriptors.add(columnDescriptor);
		// A second descriptor with the same id replaces the first in the lookup map. Both stay in
		// the ordered list.
		_id2columnDescriptors.put(columnDescriptor.getId(), columnDescriptor);
		// The view's table set grows with every table that any column's accessor chain touches.
		_tableIds.addAll(columnDescriptor.getTableIds());
	}

	/**
	 * Gets cached data.
	 */
	public IloRow getRowAt(IloPivotTableAccessorCache accessorCache,
			TableContainer container, int row, final int column) {
		ColumnDescriptor columnDescriptor = getColumnDescriptor(column);
		return columnDescriptor.getRowAt(accessorCache, container, row);
	}

	/**
	 * Returns the row for a specified table.
	 */
	public IloRow getRowAt(IloPivotTableAccessorCache accessorCache,
			TableContainer container, int row, String tableId) {
		for (int c = 0, columnCount = getColumnCount(); c < columnCount; c++) {
			ColumnDescriptor columnDescriptor = getColumnDescriptor(c);
			// The first column whose accessor table matches supplies the row.
			if (tableId.equals(columnDescriptor.getTableId())) {
				return columnDescriptor.getRowAt(accessorCache, container, row);
			}
		}
		return null;
	}

	/**
	 * Cell value from a row and a column index in the cache table, then it is
	 * computed considering the current document.
	 */
	public Object getValueAt(IloPivotTableAccessorCache accessorCache,
			TableContainer container, int row, int column) {
		ColumnDescriptor columnDescriptor = getColumnDescriptor(column);
		return columnDescriptor.getValueAt(accessorCache, container, row);
	}

	/**
	 * Returns a location data object.
	 */
	public IloDataLocation getDataLocationAt(
			IloPivotTableAccessorCache accessorCache,
			TableContainer rowModifier, int row, int column) {
		ColumnDescriptor columnDescriptor = getColumnDescriptor(column);
		return columnDescriptor
				.getDataLocationAt(accessorCache, rowModifier, row);
	}

	/**
	 * Return the number of lines for this view.
	 */
	public int getRowCount(TableContainer container) {
		// Rows are counted on the layout table only, and a table absent from the container counts
		// as 0.
		final List<IloRow> rows = container.getRows(_tableId);
		return rows == null ? 0 : rows.size();
	}

	/**
	 * Return the number of columns for this view.
	 */
	public int getColumnCount() {
		return _columnDescriptors.size();
	}

	/**
	 * Return cell descriptor from a position.
	 */
	public ColumnDescriptor getColumnDescriptor(int column) {
		return _columnDescriptors.get(column);
	}

	/**
	 * Return position of a cell descriptor.
	 */
	public int indexOfColumnDescriptor(ColumnDescriptor columnDescriptor) {
		return _columnDescriptors.indexOf(columnDescriptor);
	}

	/**
	 * Lists all possible field.
	 */
	public List<ColumnDescriptor> getFields() {
		return _columnDescriptors;
	}

	/**
	 * Adds a column field for a specific identifier.
	 */
	protected void addField(List<ColumnDescriptor> fields, final String fieldId) {
		// Unknown field ids are ignored. The same descriptor may be added to several field lists,
		// or twice to one.
		ColumnDescriptor columnDescriptor = _id2columnDescriptors.get(fieldId);
		if (columnDescriptor != null) {
			fields.add(columnDescriptor);
		}
	}

	/**
	 * Adds a column field for a specific identifier.
	 */
	public void addRowField(String fieldId) {
		addField(_rowFields, fieldId);
	}

	/**
	 * Adds a column field for a specific identifier.
	 */
	public void addColumnField(String fieldId) {
		addField(_columnFields, fieldId);
	}

	/**
	 * Adds a column field for a specific identifier.
	 */
	public void addDataField(String fieldId) {
		addField(_dataFields, fieldId);
	}

	/**
	 * Adds a column field for a specific identifier.
	 */
	public void addFilterField(String fieldId) {
		addField(_filterFields, fieldId);
	}

	/**
	 * Lists all row fields.
	 */
	public List<ColumnDescriptor> getRowFields() {
		return _rowFields;
	}

	/**
	 * Lists all column fields.
	 */
	public List<ColumnDescriptor> getColumnFields() {
		return _columnFields;
	}

	/**
	 * Lists all data fields.
	 */
	public List<ColumnDescriptor> getDataFields() {
		return _dataFields;
	}

	/**
	 * Lists all filter fields.
	 */
	public List<ColumnDescriptor> getFilterFields() {
		return _filterFields;
	}

	/**
	 * Compares values by the position of their row in a target table.
	 */
	public static class OrderedTableComparator implements Comparator<Object> {
		/**
		 * Lookup table.
		 */
		protected Map<Object, Integer> _indexes;

		/**
		 * Associated table.
		 */
		protected IloOrderedTable _table;

		/**
		 * Stored column.
		 */
		protected int _column;

		/**
		 * Last time table was consulted.
		 */
		protected long _timestamp;

		/**
		 * Target table format.
		 */
		protected MessageFormat _format;

		/**
		 * Constructor.
		 */
		public OrderedTableComparator(IloOrderedTable table, int column,
				MessageFormat format) {
			_table = table;
			_column = column;
			_format = format;
			// A timestamp of 0 forces the first updateTable call to build the index.
			_timestamp = 0;
			_indexes = new HashMap<Object, Integer>();

			// load default table ordering
			updateTable();
		}

		/**
		 * Computes table index.
		 */
		private void updateTable() {
			// The index is rebuilt only when the table's last modification time is later than the
			// one stored. Because the stored time starts at 0, the first call from the constructor
			// always loads it.
			final long lmtime = _table.getLastModificationDate().getTime();
			if (lmtime > _timestamp) {
				_timestamp = lmtime;
				_indexes.clear();

				final List<IloRow> rows = _table.getOrderedRows();
				for (int i = 0, count = rows.size(); i < count; i++) {
					// get current key
					Object key = rows.get(i).getValue(_column);
					if (_format != null) {
						try {
							// Keys are formatted the same way compare formats its arguments, so
							// the lookup matches. If formatting fails, the raw value is kept as
							// the key.
							key = _format.format(new Object[] { key });
						} catch (Exception e) {
							// don't format it
						}
					}
					// If two rows share a key, the later position overwrites the earlier one.
					_indexes.put(key, i);
				}
			}
		}

		/**
		 * Now we can compare keys.
		 */
		public int compare(Object o1, Object o2) {
			// filter table
			updateTable();

			// format objects if needed
			if (_format != null) {
				try {
					// If formatting fails, the values are looked up as they stand.
					o1 = _format.format(new Object[] { o1 });
					o2 = _format.format(new Object[] { o2 });
				} catch (Exception e) {
					// may fail, never mind
				}
			}

			// comparison is straightforward
			Integer i1 = _indexes.get(o1);
			Integer i2 = _indexes.get(o2);
			// Values absent from the target table sort before present ones, and present ones
			// follow their row position. For example, keys at rows 2 and 5 give 2 - 5 = -3.
			// Indexes are never negative, so the subtraction cannot overflow.
			return i1 == i2 ? 0 : i1 == null ? -1 : i2 == null ? 1 : i1
					.intValue() - i2.intValue();
		}
	}

	/**
	 * Whether it is a flat layout.
	 */
	public boolean isFlatLayout() {
		return _flatLayout;
	}

	/**
	 * Whether to show a flat layout.
	 */
	public void setFlatLayout(boolean layout) {
		_flatLayout = layout;
	}

	/**
	 * Whether to display field chooser.
	 */
	public boolean isFieldChooserEnabled() {
		return _fcEnabled;
	}

	/**
	 * Whether to display field chooser.
	 */
	public void setFieldChooserEnabled(boolean fieldChooserEnabled) {
		_fcEnabled = fieldChooserEnabled;
	}

	/**
	 * Whether to visibly display field chooser.
	 */
	public boolean isFieldChooserVisible() {
		return _fcVisible;
	}

	/**
	 * Whether to visibly display field chooser.
	 */
	public void setFieldChooserVisible(boolean fieldChooserVisible) {
		_fcVisible = fieldChooserVisible;
	}

	/**
	 * Returns whether to show grand total for row.
	 */
	public boolean getShowGrandTotalForRow() {
		return _gtRow;
	}

	/**
	 * Whether to show grand total for row.
	 */
	public void setShowGrandTotalForRow(boolean show) {
		_gtRow = show;
	}

	/**
	 * Returns whether to show grand total for column.
	 */
	public boolean getShowGrandTotalForColumn() {
		return _gtColumn;
	}

	/**
	 * Whether to show grand total for column.
	 */
	public void setShowGrandTotalForColumn(boolean show) {
		_gtColumn = show;
	}

	/**
	 * Returns whether to allow field arrangements.
	 */
	public boolean isRearrangableEnabled() {
		return _rearrangable;
	}

	/**
	 * Whether to allow field arrangements.
	 */
	public void setRearrangableEnabled(boolean enable) {
		_rearrangable = enable;
	}

	/**
	 * Returns whether to persist user settings.
	 */
	public boolean isUserSettingsEnabled() {
		// The system property is read once at class load, and when set it overrides every view's
		// own setting.
		return !SKIP_USER_SETTINGS && _userSettings;
	}

	/**
	 * Whether to persist user settings.
	 */
	public void setUserSettingsEnabled(boolean enable) {
		_userSettings = enable;
	}

	/**
	 * Returns hook descriptions.
	 */
	public IloHookDescription[] getHookDescriptions() {
		return _hookDescriptions;
	}

	/**
	 * Sets hook descriptions.
	 */
	public void setHookDescriptions(IloHookDescription[] descriptions) {
		_hookDescriptions = descriptions;
	}

	/*
	 * Returns the identifiers of the tables this view depends on.
	 */
	public String[] getTableIdDependencies() {
		Set<String> tableIds = getTableIds();
		// A fresh array is returned on each call, but it is built from the live set that
		// addColumnDescriptor keeps extending.
		return tableIds.toArray(new String[tableIds.size()]);
	}

	/*
	 * IloViewDescription abstract implementation.
	 */
	public void acceptVisitor(IloViewDescriptionVisitor visitor) {
		visitor.visitPivotTableViewDescription(this);
	}
}
