package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.persist.IloCache;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.data.IloPersistentLinkedListHelper;
import ilog.odm.datasvc.persist.data.IloPersistentRowImpl;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.sql.IloObjectManagerImpl;
import ilog.odm.datasvc.persist.sql.IloObjectManagerWrapper;
import ilog.odm.datasvc.persist.sql.IloRowCollection;
import ilog.odm.datasvc.persist.sql.IloRowIterator;
import ilog.odm.datasvc.persist.sql.IloSchemaManagerImpl;
import ilog.odm.datasvc.persist.util.IloRowCollectionImpl;
import ilog.odm.datasvc.persist.util.IloSoftRowCollection;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloOdmsLogger;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class IloLoadScenarioTableQuery extends IloScenarioQuery {

	  public static final String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";

	  /**
	   * The query mode.
	   */
	  public static enum SelectMode { OBJECT, COUNT }
	  
	  /**
	   * Field LOG
	   */
	  private static Logger LOG = IloLogger.getDataServiceLogger();

	  /**
	   * Field tableSchema
	   */
	  private IloSchema tableSchema;

	  /**
	   * Field dataTableId
	   */
	  private Long dataTableId;

	  /**
	   * Field minDataTcn
	   */
	  private Long minDataTcn;

	  /**
	   * Field maxDataTcn
	   */
	  private Long maxDataTcn;

	  /**
	   * Field loadDeleted
	   */
	  private boolean loadDeleted = false;

	  /**
	   * Field tcnIndex
	   */
	  private int tcnIndex;

	  /**
	   * Field eovIndex
	   */
	  private int eovIndex;

	  /**
	   * Field deletedIndex
	   */
	  private int deletedIndex;
	  
	  /**
	   * Colmun index of previous objects.
	   */
	  private int previousColumnIndex;

	  /**
	   * Colmun index of next objects.
	   */
	  private int nextColumnIndex;
	  
	  /**
	   * The select mode
	   */
	  private SelectMode selectMode = SelectMode.OBJECT;

	  /**
	   * Field filter
	   */
	  private IloSessionQueryFilter filter;

	  /**
	   * The min range for select. This value is included
	   */
	  private Long minRange;

	  /**
	   * The max range for select. This value is included
	   */
	  private Long maxRange;
	  
	/**
	 * @return the filter
	 */	
	public IloSessionQueryFilter getFilter() {
		return this.filter;
	}

	/**
	 * @return the min range of objects to load
	 */	
	public Long getMinRange() {
		return this.minRange;
	}

	/**
	 * Set the intial range of objects to load.
	 * 
	 * @param min_range
	 *           the initial range
	 */
	public void setMinRange(final Long min_range) {
		this.minRange = min_range;
	}

	/**
	 * @return the max range of objects to load
	 */	
	public Long getMaxRange() {
		return this.maxRange;
	}

	/**
	 * Set the final range of objects to load.
	 * 
	 * @param max_range
	 *           the final range
	 */
	public void setMaxRange(final Long max_range) {
		this.maxRange = max_range;
	}	
	
	/**
	 * @return the select mode
	 */	
	public SelectMode getSelectMode() {
		return this.selectMode;
	}

	/**
	 * Set the select mode
	 * 
	 * @param select_mode
	 *           the select mode
	 */
	public void setSelectMode(final SelectMode select_mode) {
		this.selectMode = select_mode;
	}

	/**
	 * Set the filter.
	 * 
	 * @param filter
	 *           the filter
	 */

	public void setFilter(final IloSessionQueryFilter filter) {
		this.filter = filter;

	}

	/**
	 * @return Returns the tableSchema.
	 */
	public IloSchema getTableSchema() {
		return this.tableSchema;
	}

	private boolean isOrdering() {
		return filter != null && !filter.getOrderByColumnNames().isEmpty();
	}

	private boolean isFiltering() {
		return filter != null && filter.getFilterCount() != 0;
	}

	private boolean isLoadingFullTable() {
		// With no min TCN and no deleted rows, the load returns the whole table as of the max TCN.
		return minDataTcn == null && !loadDeleted;
	}

	public boolean isRangeDefined() {
		return minRange != null || maxRange != null;
	}

	/**
	 * @param table_schema
	 *           The tableSchema to set.
	 */
	public void setTableSchema(final IloSchema table_schema) {
		this.tableSchema = table_schema;
		final IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) getTableSchema())
		.getSystemSchema();
		// Column indexes are read once here and used later by the cache and ordering code, so the
		// schema must be set before execute.
		this.tcnIndex = system_schema.getColumnIndex("__TCN");
		this.eovIndex = system_schema.getColumnIndex("__EOV");
		this.deletedIndex = system_schema.getColumnIndex("__DELETED");
		this.previousColumnIndex = ((IloSchemaImpl)table_schema).getSystemSchema().getColumnIndex("__PREVIOUS");
		this.nextColumnIndex = ((IloSchemaImpl)table_schema).getSystemSchema().getColumnIndex("__NEXT");
	}

	/**
	 * @return Returns the dataTableId.
	 */
	public Long getDataTableId() {
		return this.dataTableId;
	}

	/**
	 * @param data_table_id
	 *           The dataTableId to set.
	 */
	public void setDataTableId(final Long data_table_id) {
		this.dataTableId = data_table_id;
	}

	/**
	 * @return Returns the minDataTcn.
	 */
	public Long getMinDataTcn() {
		return this.minDataTcn;
	}

	/**
	 * @param min_data_tcn
	 *           The minDataTcn to set.
	 */
	public void setMinDataTcn(final Long min_data_tcn) {
		this.minDataTcn = min_data_tcn;
	}

	/**
	 * @return Returns the maxDataTcn.
	 */
	public Long getMaxDataTcn() {
		return this.maxDataTcn;
	}

	/**
	 * @param max_data_tcn
	 *           The maxDataTcn to set.
	 */
	public void setMaxDataTcn(final Long max_data_tcn) {
		this.maxDataTcn = max_data_tcn;
	}

	/**
	 * @return Returns the loadDeleted flag.
	 */
	public boolean getLoadDeleted() {
		return this.loadDeleted;
	}

	/**
	 * @param load_deleted
	 *           The loadDeleted flag to set.
	 */
	public void setLoadDeleted(final boolean load_deleted) {
		this.loadDeleted = load_deleted;
	}

	/**
	 * Append column in select.
	 * 
	 * @param table_namespace
	 *           the table name specifier.
	 * @param session
	 *           the session.
	 * @param columns
	 *           the columns
	 * @param select_buffer
	 *           the select buffer
	 * @throws IloDataException
	 *            when exception occurs
	 */

	private void appendColumnInSelect(final String table_namespace, final IloTransactionalSession session,
			final List<IloColumn> columns, final StringBuffer select_buffer) throws IloDataException {

		IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) (session.getRepositoryManager()
				.getSchemaManager());
		// append selected columns
		for (final IloColumn column : columns) {

			// a derived column
			if (column.isDerived()) {
				// Derived columns have no physical column, so they are left out of the SELECT.
				continue;
			}

			String column_physical_name = schema_manager.getColumnPhysicalName(session, getTableSchema(),
					column);

			select_buffer.append(", " + table_namespace + column_physical_name);

		}

	}

	/**
	 * Append select to build statement.
	 * 
	 * @param session
	 *           the session.
	 * @param only_physical_key
	 *           flag to indicate if only physical key is selected.
	 * @param select_buffer
	 *           the select stateement
	 * @param oids
	 *           the selected oids
	 * @throws IloDataException
	 *            when exception occurs
	 */

	protected void appendSelectStatement(final IloTransactionalSession session, boolean only_physical_key,
			final StringBuffer select_buffer, final Map<Long, Integer> oids) throws IloDataException {

		final IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) (session.getRepositoryManager()
				.getSchemaManager());
		IloObjectManagerImpl object_manager = (IloObjectManagerImpl) ((IloObjectManagerWrapper) session
				.getRepositoryManager().getObjectManager()).getWrappedObjectManager();
		IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) getTableSchema())
				.getSystemSchema();

		// construct the select
		select_buffer.append("SELECT ");

		// build select with a row number
		if (isRangeDefined() && oids.isEmpty()) {

			// build an order by statement based on oid
			IloSessionQueryFilter oid_order_by = filter;

			// no ordering in filter
			if (!isOrdering()) {
				// Falls back to OBJECT_ID so the row numbers follow a fixed order whenever the
				// filter gives none.
				oid_order_by = new IloSessionQueryFilter();
				oid_order_by.addOrderByFilter("OBJECT_ID");
			}

			// The row number is computed only when a range is asked and no oid list is joined.
			select_buffer.append("ROW_NUMBER() OVER(");
			object_manager.appendOrderStatement("T.", select_buffer, session, system_schema, oid_order_by);
			select_buffer.append(") as ROW_NUM, ");
		}

		// always load oids
		select_buffer.append("T.OBJECT_ID");

		// the selected columns
		final List<IloColumn> columns = new ArrayList<IloColumn>();

		// collectOids reads OBJECT_ID at position 1 and the TCN at position 2 and, when
		// loadDeleted, __EOV and __DELETED at positions 3 and 4. The order in which columns are
		// added here must keep that layout.
		if (only_physical_key) {
			columns.addAll(system_schema.getPhysicalPKColumns());

			// delta columns
			if (loadDeleted) {
				columns.add(system_schema.getColumn("__EOV"));
				columns.add(system_schema.getColumn("__DELETED"));
			}

		} else {
			columns.addAll(system_schema.getColumnsList());
		}

		appendColumnInSelect("T.", session, columns, select_buffer);

		// Build the table name
		String table_name = schema_manager.getSchemaPartitionPhysicalName(session, getTableSchema(),
				getDataTableId());
		select_buffer.append(" FROM " + table_name + " T ");

		// with oid
		if (!oids.isEmpty()) {
			// The oid table is joined on T.OBJECT_ID in the WHERE clause built by
			// appendFilterStatement.
			select_buffer.append(", " + getOIDTableName() + " O ");
		}
	}

	/**
	 * Append range criteria to select buffer.
	 * 
	 * @param session
	 *           the session.
	 * @param only_physical_key
	 *           the flag to tell if only physical key is selected
	 * @param select_buffer
	 *           the select stateement
	 * @param oids
	 *           the selected oids
	 * @return the select statement with range criteria
	 * @throws IloDataException
	 *            when exception occurs
	 */
	protected StringBuffer appendRangeStatement(IloTransactionalSession session, boolean only_physical_key,
			StringBuffer select_buffer, final Map<Long, Integer> oids) throws IloDataException {

		// no range statement without a range or when oids are selected
		if (!isRangeDefined() || !oids.isEmpty())
			return select_buffer;

		final StringBuffer range_buffer = new StringBuffer();
		IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) getTableSchema())
				.getSystemSchema();

		// construct the condition
		range_buffer.insert(0, "SELECT R.OBJECT_ID");

		final List<IloColumn> columns = new ArrayList<IloColumn>();

		if (only_physical_key) {
			columns.addAll(system_schema.getPhysicalPKColumns());

			// delta columns
			if (loadDeleted) {
				columns.add(system_schema.getColumn("__EOV"));
				columns.add(system_schema.getColumn("__DELETED"));
			}

		} else {
			columns.addAll(system_schema.getColumnsList());
		}

		appendColumnInSelect("R.", session, columns, range_buffer);

		range_buffer.append(" FROM (");
		// The inner select, ROW_NUM included, becomes subquery R. The outer list repeats the same
		// columns with the R. prefix, so ROW_NUM stays out of the result and the positions match
		// the plain select.
		range_buffer.append(select_buffer);
		range_buffer.append(") R WHERE ");

		if (minRange != null)
			range_buffer.append(maxRange == null ? "R.ROW_NUM >=?" : "R.ROW_NUM >=? AND ");

		if (maxRange != null)
			range_buffer.append("R.ROW_NUM <=?");

		// Callers must use the returned buffer, because the one passed in does not get the range
		// condition.
		return range_buffer;

	}

	/**
	 * Bind the statement parameters.
	 * 
	 * @param session
	 *           the session.
	 * @param pstmt
	 *           the prepared statement
	 * @param oids
	 *           the selected ids if any
	 * @throws IloDataException
	 *            when exception occurs
	 */

	protected void bindStatement(final IloTransactionalSession session,
			final PreparedStatement pstmt, final Map<Long, Integer> oids) throws IloDataException {

		try {

			int cpt = 1;
			IloObjectManagerImpl object_manager = (IloObjectManagerImpl) ((IloObjectManagerWrapper) session
					.getRepositoryManager().getObjectManager()).getWrappedObjectManager();

			IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) getTableSchema())
					.getSystemSchema();

			// min tcn condition if any
			if (getMinDataTcn() != null) {
				pstmt.setLong(cpt++, getMinDataTcn().longValue());
			}

			// max tcn condition if any
			if (getMaxDataTcn() != null) {
				// Every bound value must follow the placeholder order written by
				// appendFilterStatement. The max TCN is bound twice because that filter has two
				// placeholders, the upper bound on __TCN and the lower bound on __EOV. Without a
				// max TCN the filter reads "__EOV IS NULL AND __DELETED=?", and 0 keeps only
				// current, non-deleted versions.
				pstmt.setLong(cpt++, getMaxDataTcn().longValue());
				pstmt.setLong(cpt++, getMaxDataTcn().longValue());
			} else {
				// only active elements
				pstmt.setInt(cpt++, 0);
			}

			// filter condition if any
			if (isFiltering() ) {
				cpt = object_manager.bindSelectStatement(session, session.getConnection(), pstmt,
						system_schema, cpt, filter);
			}

			// for unite part
			if (getLoadDeleted()) {
				// min tcn condition if any
				if (getMinDataTcn() != null) {
					// The UNION ALL branch has its own TCN placeholders and filter parameters.
					// They are bound again in the same order as the first branch, ending with 1
					// for __DELETED.
					pstmt.setLong(cpt++, getMinDataTcn().longValue());
				}

				// max tcn condition if any
				if (getMaxDataTcn() != null) {
					pstmt.setLong(cpt++, getMaxDataTcn().longValue());
					pstmt.setLong(cpt++, getMaxDataTcn().longValue());
				}

				// only deleted elements
				pstmt.setInt(cpt++, 1);

				// filter condition if any
				if (isFiltering()) {
					cpt = object_manager.bindSelectStatement(session, session.getConnection(), pstmt,
							system_schema, cpt, filter);
				}
			}
			
			// range condition if any
			if (isRangeDefined() && oids.isEmpty()) {
				// This test must match the one in appendSelectStatement and appendRangeStatement,
				// or the number of bound values differs from the placeholders. ROW_NUMBER() starts
				// at 1 while minRange and maxRange count from 0. For example, minRange 0 and
				// maxRange 9 bind 1 and 10 and return ten rows, both ends included.
				if (minRange != null) {
					// use range (starts from 1)
					pstmt.setLong(cpt++, minRange + 1); 
				}

				if (maxRange != null) {
					// use range (starts from 1)
					pstmt.setLong(cpt++, maxRange + 1);
				}
			}

		} catch (final SQLException e) {
			throw getDataException(session, e);
		}

	}

	/**
	 * Get the row cache or null.
	 */
	protected IloCache<IloOidTcnKey, Serializable[]> getRowCache() {

		IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) getTableSchema())
				.getSystemSchema();
		return system_schema.getRowCache();

	}
	
	/**
	 * Get the table cache or null. If the table cache has no entry, create the entry.
	 */
	protected IloLoadedTableCollector getTableCache() {

		IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) getTableSchema())
		.getSystemSchema();
		IloCache<IloOidTcnKey, IloLoadedTableCollector> cache = system_schema.getTableCache();
		IloLoadedTableCollector result = null;

		// use table cache for full load and with max tcn
		if (cache != null && isLoadingFullTable() && getMaxDataTcn() != null && !isFiltering() && !isRangeDefined() && !isOrdering()) {
			// Only a plain full load at a fixed max TCN gives a result that can be reused as is,
			// so any filter, range or ordering yields null. The data table id takes the oid slot
			// of the key.
			IloOidTcnKey key = new IloOidTcnKey(getDataTableId(), getMaxDataTcn());
			// putIfAbsent keeps a single collector per key across threads. The new collector is
			// assigned to result first and is replaced by the existing one when another thread
			// registered it earlier.
			IloLoadedTableCollector current = cache.putIfAbsent(key,
					result = new IloLoadedTableCollector());
			if (current != null) {
				result = current;
			}
		}
		return result;
	}

	
	/**
	 * Refresh the table cache.
	 */
	private void refreshTableCache(final IloLoadedTableCollector collector) {


		// refresh the cache if collection done
		if (collector != null) {
			
			IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) getTableSchema())
			.getSystemSchema();
			IloCache<IloOidTcnKey, IloLoadedTableCollector> cache = system_schema.getTableCache();

			// use table cache for full load
			if (cache != null && isLoadingFullTable()) {
				// The collector passed in only comes from getTableCache, which has already ruled
				// out filter, range and ordering.
				cache.put(new IloOidTcnKey(getDataTableId(), getMaxDataTcn()), collector);
			}
		}
	}

	/**
	 * Get the oid column name.
	 * 
	 * @return the oid column name
	 */
	protected abstract String getOIDColumnName();
	
	/**
	 * Get the oid table name.
	 * 
	 * @return the oid table name
	 */
	protected abstract String getOIDTableName();

	/**
	 * Append filter to build statement.
	 * 
	 * @param session
	 *           the session.
	 * @param select_buffer
	 *           the select stateement
	 * @param oids
	 *           the selected oids
	 * @throws IloDataException
	 *            when exception occurs
	 */

	protected void appendFilterStatement(final IloTransactionalSession session,
			final StringBuffer select_buffer, final Map<Long, Integer> oids) throws IloDataException {

		IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl) (session.getRepositoryManager()
				.getSchemaManager());
		IloObjectManagerImpl object_manager = (IloObjectManagerImpl) ((IloObjectManagerWrapper) session
				.getRepositoryManager().getObjectManager()).getWrappedObjectManager();
		IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) getTableSchema())
				.getSystemSchema();

		StringBuffer sql_buffer = new StringBuffer();

		// tcn column
		String tcn_column_name = schema_manager.getColumnPhysicalName(session, getTableSchema(),
				system_schema.getColumn("__TCN"));

		String to_tcn_column_name = schema_manager.getColumnPhysicalName(session, getTableSchema(),
				system_schema.getColumn("__EOV"));

		String deleted_column_name = schema_manager.getColumnPhysicalName(session, getTableSchema(),
				system_schema.getColumn("__DELETED"));

		// filter on tables
		if (!oids.isEmpty()) {
			sql_buffer.append("WHERE T.OBJECT_ID=O." + getOIDColumnName());
		}

		// min tcn condition if any
		if (getMinDataTcn() != null) {
			sql_buffer.append((oids.isEmpty() ? "WHERE " : " AND ") + "T." + tcn_column_name + ">? ");
		}

		// max tcn condition if any
		// Only active elements
		if (getMaxDataTcn() == null) {
			// The first condition may open the WHERE clause only when no oid join and no min TCN
			// condition came before it.
			sql_buffer.append((oids.isEmpty() && getMinDataTcn() == null ? "WHERE " : " AND ") + "T."
					+ to_tcn_column_name + " IS NULL AND " + "T." + deleted_column_name + "=? ");
		} else {
			// Keeps the version live at the max TCN: it started at or before that number and is
			// either still open or ended after it. With a max of 50, a version with TCN 40 and EOV
			// 60 is kept, and one with TCN 40 and EOV 45 is dropped.
			sql_buffer.append((oids.isEmpty() && getMinDataTcn() == null ? "WHERE " : " AND ") + "T."
					+ tcn_column_name + "<=? AND (" + "T." + to_tcn_column_name + ">? OR " + "T."
					+ to_tcn_column_name + " IS NULL) ");
		}

		// filter condition if any
		if (isFiltering()) {
			sql_buffer.append(" AND (");
			object_manager.appendFilterStatement("T.", sql_buffer, session, system_schema, filter);
			sql_buffer.append(")");
		}

		// append order statement unless the range is enabled
		// in this case, oids are reordered according to DB
		if (!isRangeDefined() && isOrdering() && selectMode == SelectMode.OBJECT) {
			// With a range, the order is carried by ROW_NUMBER() OVER in the inner select instead,
			// and a COUNT needs no order.
			object_manager.appendOrderStatement("T.", sql_buffer, session, system_schema, filter);
		}

		// for unite parth
		if (getLoadDeleted()) {
			// union part
			sql_buffer.append("UNION ALL ");
			// select_buffer still holds only the SELECT and FROM part here, because the WHERE text
			// is built in sql_buffer and appended at the end. This lets the second branch repeat
			// the same column list, which UNION ALL requires.
			sql_buffer.append(select_buffer);

			// filter on tables
			if (!oids.isEmpty()) {
				sql_buffer.append("WHERE T.OBJECT_ID=O." + getOIDColumnName());
			}

			if (getMinDataTcn() != null) {
				// In the union branch the min TCN is compared to __EOV rather than __TCN, so a
				// version that ended after the min TCN is returned even if it began before.
				sql_buffer.append((oids.isEmpty() ? "WHERE " : " AND ") + "T." + to_tcn_column_name
						+ ">? ");
			}

			if (getMaxDataTcn() != null) {
				// Versions that began and ended at or before the max TCN.
				sql_buffer.append((oids.isEmpty() && getMinDataTcn() == null ? "WHERE " : " AND ") + "T."
						+ tcn_column_name + "<=? AND T." + to_tcn_column_name + "<=? ");
			}

			// deleted elements
			sql_buffer.append((oids.isEmpty() && getMinDataTcn() == null && getMaxDataTcn() == null ? "WHERE "
					: " AND ")
					+ "T." + deleted_column_name + "=? ");

			// filter condition if any
			if (isFiltering()) {
				sql_buffer.append(" AND (");
				object_manager.appendFilterStatement("T.", sql_buffer, session, system_schema, filter);
				sql_buffer.append(")");
			}

			// append order statement unless the range is enabled
			// in this case, oids are reordered according to DB
			if (!isRangeDefined() && isOrdering() && selectMode == SelectMode.OBJECT) {
				object_manager.appendOrderStatement("T.", sql_buffer, session, system_schema, filter);
			}
		}

		select_buffer.append(sql_buffer);

	}

	/**
	 * Collect the oids.
	 * 
	 * @param session
	 *           the session.
	 * @param select_buffer
	 *           the select stateement
	 * @param result
	 *           the row collection
	 * @param oids
	 *           the ordered list of ids
	 * @param rowCache
	 *           the cache of rows
	 * @param tableCache
	 *           the table cache or null
	 * @throws IloDataException
	 *            when exception occurs
	 */
	private void collectOids(final IloTransactionalSession session, final StringBuffer select_buffer,
			final IloRowCollection result, final Map<Long, Integer> oids,
			final IloCache<IloOidTcnKey, Serializable[]> rowCache, final IloLoadedTableCollector tableCache) throws IloDataException {

		// Without a row cache there is no source for the rows whose keys this pass selects.
		if (rowCache == null) {
			throw new IllegalArgumentException("Invalid null row cache");
		}

		// 0 means fine logging is off; the same test guards the timing log below.
		final long start_nanos = LOG.isLoggable(Level.FINE) ? System.nanoTime() : 0;

		// build rows from cache if complete table is collected
		if (tableCache != null && tableCache.isCollected()) {

			// set the max size
			result.setMaxSize(tableCache.size());

			// rebuild the rows from the collected entries
			for (final IloLoadedTableEntry entry : tableCache) {
			
				// create a new persistent Row with oid as identifier
				final IloPersistentRowImpl row = new IloPersistentRowImpl((IloSchemaImpl) getTableSchema(),
						entry.getRowId(), entry.getValues());

				// Rows come out in the linked order stored by order(), with no query run.
				result.addRow(row);
			}

			if (start_nanos != 0) {
				final long end_nanos = System.nanoTime();
				LOG.fine("Fetch " + tableCache.size() + " oids from cache in "
						+ IloOdmsLogger.formatNanos(end_nanos - start_nanos));
			}

			return;
		}

		int cpt = 0;

		try {

			final PreparedStatement pstmt = createPreparedStatement(session, select_buffer.toString());
			IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) getTableSchema())
					.getSystemSchema();
			try {

				bindStatement(session, pstmt, oids);

				// execute the query
				final ResultSet rs = pstmt.executeQuery();
				try {

					while (rs.next()) {

						// remember the oid
						Long oid = system_schema.internOid(rs.getLong(1));
						IloOidTcnKey key = new IloOidTcnKey(oid, (Long) system_schema.intern(tcnIndex, rs
								.getLong(2)));
						Serializable[] row_data = rowCache.get(key);

						if (row_data != null) {

							// delta instead of delete
							if (loadDeleted) {
								Long eov = rs.getLong(3);
								// delta delete
								if (!rs.wasNull()) {
									// copy the row before to replace deleted
									row_data = row_data.clone();
									// The cached array is shared with other loads, so it is copied
									// before the end number and deleted flag of this delta are
									// written into it.
									row_data[eovIndex] = system_schema.intern(eovIndex, eov);
									row_data[deletedIndex] = rs.getBoolean(4);
								}
							}

							// build the row from the cached values
							final IloPersistentRowImpl row = new IloPersistentRowImpl(
									(IloSchemaImpl) getTableSchema(), oid, row_data);
							result.addRow(row);

							// attach only loaded rows
							if (tableCache == null || !tableCache.isCollected()) {
								session.attach(row);
							}

							cpt++;
						} else {
							// row will be added later on
							result.addRow(null);
							// A null placeholder keeps this row's position, and oids maps the oid
							// to that position so collectRows can put the loaded row there. cpt
							// counts hits and misses alike, so it always equals the position in
							// the result.
							oids.put(oid, cpt++);

						}
					}

				} finally {
					rs.close();
				}
			} finally {
				pstmt.close();
			}
		} catch (final SQLException e) {
			throw getDataException(session, e);
		}

		if (start_nanos != 0) {
			final long end_nanos = System.nanoTime();
			LOG.fine("Fetch " + cpt + " " + tableSchema.getId() + " oids in "
					+ IloOdmsLogger.formatNanos(end_nanos - start_nanos));
		}
	}

	/**
	 * Collect the rows.
	 * 
	 * @param session
	 *           the session.
	 * @param select_buffer
	 *           the select stateement
	 * @param result
	 *           the row collection
	 * @param oids
	 *           the ordered list of ids
	 * @param rowCache
	 *           the cache of rows
	 * @param tableCache
	 *           the table cache or null
	 * @throws IloDataException
	 *            when exception occurs
	 */
	protected void collectRows(final IloTransactionalSession session, final StringBuffer select_buffer,
			final IloRowCollection result, final Map<Long, Integer> oids,
			final IloCache<IloOidTcnKey, Serializable[]> rowCache, final IloLoadedTableCollector tableCache) throws IloDataException {

		final long start_nanos = LOG.isLoggable(Level.FINE) ? System.nanoTime() : 0;
		long cpt = 0;

		try {
			final PreparedStatement pstmt = createPreparedStatement(session, select_buffer.toString());
			try {

				bindStatement(session, pstmt, oids);

				// execute the query
				final ResultSet rs = pstmt.executeQuery();
				try {

					final IloRowIterator i = getRowsIterator(session, getTableSchema(), rs, getDataTableId());
					while (i.hasNext()) {

						final IloPersistentRow row = i.next();
						cpt++;

						// ensure deleted rows are not cached

						if (rowCache != null && row.getValueInternal(eovIndex) == null) {
							// Only versions with a null __EOV go into the row cache, under the
							// same (row id, TCN) key that collectOids looks up.
							rowCache.put(new IloOidTcnKey(row.getRowId(), (Long) row
									.getValueInternal(tcnIndex)), row.getValuesInternal());
						}

						// first time (all)
						if (oids.isEmpty()) {
							// The first load appends rows in query order. Otherwise setRow fills
							// the placeholder at the position collectOids recorded for that oid.
							result.addRow(row);

						} else {
							// replace the row according to order
							result.setRow(oids.get(row.getRowId()), row);
						}

						if (tableCache != null && tableCache.isCollected()) {
							session.detach(row);
						}
					}
				} finally {
					rs.close();
				}
			} finally {
				pstmt.close();
			}
		} catch (final SQLException e) {
			throw getDataException(session, e);
		}

		if (start_nanos != 0) {
			final long end_nanos = System.nanoTime();
			LOG.fine("Fetch " + cpt + " " + tableSchema.getId() + " rows in "
					+ IloOdmsLogger.formatNanos(end_nanos - start_nanos));
		}
	}

	/**
	 * Order rows according to delta information and filtering. Detach the rows
	 * 
	 * @param session
	 *           the session
	 * @param rows
	 *           the persistent rows
	 * @param tableCache
	 *           the table cache or null
	 * @return the list of row in linked order
	 */
	private List order(final IloTransactionalSession session, final List<IloPersistentRow> rows,
			final IloLoadedTableCollector tableCache) {

		// complete table, no filtering and no range, order rows in linked list

		if (isLoadingFullTable() && !isFiltering() && !isRangeDefined() && !isOrdering()) {
			
			// remember the row size
			if (tableCache != null) {
				// For a full table without filter, range or ordering, the rows are put in
				// linked-list order, stored in the table cache and detached. setMaxSize must run
				// before any add, since it throws once entries exist.
				tableCache.setMaxSize(rows.size());
			}
			
			// helper is lightweith linked helper
			IloPersistentLinkedListHelper helper = IloPersistentLinkedListHelper.createFromLinkedList(
					session, this.tableSchema, rows);

			// build the list in order
			final List<IloPersistentRow> result = helper.updateList(rows);

			// all rows are detached
			// remember it in the table cache
			for (final IloPersistentRow row : result) {
				
				if (tableCache != null) {
					tableCache.add(row.getRowId(), row.getValuesInternal());
				}
				
				session.detach(row);
			}

			return result;
		}

		// full list loaded, no order , keep list as is
		if (isLoadingFullTable() && (isFiltering() || isRangeDefined() || isOrdering())) {
			// A full table with filter, range or ordering keeps the database order and is only
			// detached.
			for (final IloPersistentRow row : rows) {				
				session.detach(row);
			}

			return rows;
		}

		// delta load: rebuild the linked order from the attached rows
		// add the deleted rows at the end of the list

		final List<IloRow> result = new ArrayList<IloRow>(rows.size());
		final List<IloPersistentRow> deleted_rows = new ArrayList<IloPersistentRow>();

		// detach returns null for a row already taken by an earlier chain walk, so A and C in the
		// example above are skipped later and each row is emitted once.
		for (IloPersistentRow row : rows) {

			// may be already attached on table level
			// detach return null when already detached

			if (session.detach(row) != null) {

				// delayed for deleted rows
				if (row.getBooleanValue("__DELETED")) {
					deleted_rows.add(row);
				} else {
					
					
					int index = result.size();
					result.add(row);
					
					// The walk follows the __PREVIOUS and __NEXT links and stops at a null link or
					// at a row not attached in the session. Each predecessor is inserted at the
					// same index, so the chain ends up in forward order. Example: rows A, B, C
					// linked in that order with B seen first give [B], then [A, B] after the
					// previous walk, then [A, B, C] after the next walk.
					Long previous = (Long) row.getValue(previousColumnIndex);
					Long next = (Long) row.getValue(nextColumnIndex);
					
					// add all previous in reverse order
					while (previous != null && (row = session.getAttached(tableSchema, previous)) != null) {
						session.detach(row);
						result.add(index, row);
						previous = (Long) row.getValue(previousColumnIndex);
					}
					
					// add all nexts
					while (next != null && (row = session.getAttached(tableSchema, next)) != null) {
						session.detach(row);
						result.add(row);
						next = (Long) row.getValue(nextColumnIndex);
					}
				}
			}
		}
		// Deleted rows are kept out of the chains and placed after all linked rows.
		result.addAll(deleted_rows);

		return result;
	}

	@Override
	public Object execute(IloTransactionalSession session) throws IloDataException {

		return getSelectMode() == SelectMode.COUNT ? countObjects(session) : selectObjects(session);

	}
	
	/**
	 * Count objects
	 * @param session
	 * @return the count
	 * @throws IloDataException
	 */
	@SuppressWarnings("unchecked")
	private Object countObjects(final IloTransactionalSession session) throws IloDataException {
		
		try {
		
			// store order in select statement
			Map<Long, Integer> oids =  new HashMap<Long, Integer>();
			
			// build the statements
			StringBuffer select_buffer = new StringBuffer();
			// Counting needs only the physical key columns, not the full rows.
			appendSelectStatement(session, true, select_buffer, oids);
			appendFilterStatement(session, select_buffer, oids);
			select_buffer = appendRangeStatement(session, true, select_buffer, oids);
			// The count wraps the keyed select, range included, so it follows the same filter and
			// range as an object select.
			select_buffer = new StringBuffer("SELECT COUNT(*) FROM (" + select_buffer.toString() + ") C");
			
			final PreparedStatement pstmt = createPreparedStatement(session, select_buffer.toString());
			
	
			try {
				int result = 0;			
				bindStatement(session, pstmt, oids);
	
				// execute the query
				final ResultSet rs = pstmt.executeQuery();
				try {
					// Adds up every returned row rather than reading only the first.
					while (rs.next()) {
						result +=  rs.getInt(1);
					}
					return  Integer.valueOf(result);
				} finally {
					rs.close();
				}
			} finally {
				pstmt.close();
			}
		
		} catch (final SQLException e) {
			throw getDataException(session, e);
		}
		catch (final IloDataException e) {
			throw e;
		}
		
	}

	/**
	 * Select objects
	 * @param session
	 * @return the rows
	 * @throws IloDataException
	 */	
	private Object selectObjects(final IloTransactionalSession session) 	throws IloDataException {
		
		try {
			final IloCache<IloOidTcnKey, Serializable[]> rowCache = getRowCache();
			final IloLoadedTableCollector tableCache = getTableCache();
			
			// Stays true until the return succeeds. Any exception therefore resets the collector
			// in the finally block and wakes a waiting thread.
			boolean collected_on_error = true;
			
			if (tableCache != null) {
				// Blocks while another thread collects rows for the same table and max TCN.
				tableCache.collecting();
			}
			
			try {
			
				final IloRowCollection row_collection = getUseSoftLoading() ? new IloSoftRowCollection()
						: new IloRowCollectionImpl();
	
				// store order in select statement
				final Map<Long, Integer> oids = new HashMap<Long, Integer>();
				StringBuffer select_buffer;
	
				// load oid already cached
				if ((rowCache != null && !rowCache.isEmpty())
						|| (tableCache != null && tableCache.isCollected())) {
					// The first pass selects only keys and builds rows from the caches. Misses
					// leave null placeholders and their oids in the map.
					select_buffer = new StringBuffer();
					appendSelectStatement(session, true, select_buffer, oids);
					appendFilterStatement(session, select_buffer, oids);
					select_buffer = appendRangeStatement(session, true, select_buffer, oids);
					collectOids(session, select_buffer, row_collection, oids, rowCache, tableCache);
				}
	
				// load tables not already cached
				// all oids or not yet loaded
				if (!oids.isEmpty() || (row_collection.isEmpty()) && (tableCache == null || !tableCache.isCollected())) {
	
					// clear all around if none are cached
					if (row_collection.isEmpty()) {
						oids.clear();
					}
	
					// This pass runs when misses remain, or when nothing was found and no
					// collected table exists; in the test above, && binds tighter than ||. When
					// oids is not empty, the full rows are restricted through the oid table.
					select_buffer = new StringBuffer();
					appendSelectStatement(session, false, select_buffer, oids);
					appendFilterStatement(session, select_buffer, oids);
					select_buffer = appendRangeStatement(session, false, select_buffer, oids);
					collectRows(session, select_buffer, row_collection, oids, rowCache, tableCache);
				}
	
				// order and detach all rows if complete
	
				List<IloPersistentRow> result = row_collection.getRows();
	
				// Rows rebuilt from a collected table are already in linked order and not
				// attached, so ordering and the cache refresh are skipped.
				if (tableCache == null || !tableCache.isCollected()) {
					result = order(session, result, tableCache);
					
					// udpate the cache if ok
					refreshTableCache(tableCache);
				}
				
				
				collected_on_error = false;
				return result;
				
			} finally {
				if (tableCache != null) {
					tableCache.collected(collected_on_error);
				}
			}
		} catch (final IloDataException e) {
			throw e;
		} catch (final InterruptedException e) {
			throw new IloDataException("ilog.odm.datasvc.SystemRepositoryException", e);
		}
	}

	/**
	 * The loaded table entry
	 * 
	 */
	protected class IloLoadedTableEntry {

		/**
		 * Field rowId
		 */
		private Long rowId;

		/**
		 * Field values
		 */
		private Serializable[] values;

		/**
		 * Constructor.
		 */
		public IloLoadedTableEntry() {
		}

		/**
		 * Constructor.
		 * 
		 * @param rowId
		 *           the row id
		 * @param values
		 *           the values
		 */
		public IloLoadedTableEntry(final Long rowId, final Serializable[] values) {
			super();
			this.rowId = rowId;
			this.values = values;
		}

		/**
		 * @return the rowId
		 */
		public Long getRowId() {
			return this.rowId;
		}

		/**
		 * @param row_id
		 *           the rowId to set
		 */
		public void setRowId(final Long row_id) {
			this.rowId = row_id;
		}

		/**
		 * @return the values
		 */
		public Serializable[] getValues() {
			return this.values;
		}

		/**
		 * @param values
		 *           the values to set
		 */
		public void setValues(final Serializable[] values) {
			this.values = values;
		}

	}

	/**
	 * The loaded table collector
	 * 
	 */
	@SuppressWarnings("unchecked")
	protected class IloLoadedTableCollector implements Collection<IloLoadedTableEntry> {

		
		/**
		 * Lock for collection in multi threaded access.
		 */
		final Lock lock = new ReentrantLock();
		
		/**
		 * Condition object to wait for collection.
		 */
		final Condition collection = lock.newCondition();
		
		private volatile boolean collected = false;
		private boolean collecting = false;

		/**
		 * rowIds and values are parallel lists, and an entry is the pair at the same index, so
		 * both must always change together.
		 */
		private List<Long> rowIds = new ArrayList<Long>();
		private List<Serializable[]> values = new ArrayList<Serializable[]>();

		
		/**
		 * The unlocked check skips the lock once rows are collected. Otherwise the caller waits
		 * while another thread collects; if that thread failed, collected is still false and this
		 * thread takes over as collector.
		 */
		public void collecting() throws InterruptedException {
			
			if (!collected) {
				lock.lock();
				try {
					while (collecting) {
						
						if (LOG.isLoggable(Level.FINE)) {
							LOG.fine("Waiting for row collection " + Thread.currentThread());
						}
						
						collection.await();
					}
					if (!collected) {
						
						if (LOG.isLoggable(Level.FINE)) {
							LOG.fine("Collecting rows " + Thread.currentThread());
						}
						
						collecting = true;
					} else {
						
						if (LOG.isLoggable(Level.FINE)) {
							LOG.fine("Using collected rows " + Thread.currentThread());
						}
					}
				} finally {
					lock.unlock();
				}
			}
		}
		
		

		/**
		 * Construct the collected rows and sizes
		 */
		@SuppressWarnings("hiding")
		public void setMaxSize(final int size) {
			// make size fixed
			if (!rowIds.isEmpty()) {
				// Presizing is allowed only on an empty collector, because replacing the lists
				// would drop entries.
				throw new IllegalStateException("Collection not empty");
			}
			rowIds = new ArrayList<Long>(size);
			values = new ArrayList<Serializable[]>(size);			
		}
		
		/**
		 * @param error
		 */
		public void collected(final boolean error) {

			if (!collected) {
				lock.lock();
				try {
					if (error) {
						collecting = false;
						collected = false;
						clear();
						
						if (LOG.isLoggable(Level.FINE)) {
							LOG.fine("Error collecting rows " + Thread.currentThread());
						}
						
						// After a failure only one waiter is woken, since it becomes the next
						// collector; the rest wait for its outcome.
						collection.signal();
						
					} else {
						collecting = false;
						collected = true;
						
						if (LOG.isLoggable(Level.FINE)) {
							LOG.fine("Collected rows " + Thread.currentThread());
						}
						
						// After success every waiter can use the collected rows.
						collection.signalAll();
					}
				} finally {
					lock.unlock();
				}
			}
		}
		
		/**
		 * @return the collected
		 */
		public boolean isCollected() {
			return collected;
		}

		/**
		 * @see java.util.Collection#size()
		 */
		public int size() {

			return rowIds.size();
		}

		/**
		 * @see java.util.Collection#isEmpty()
		 */
		public boolean isEmpty() {

			return rowIds.isEmpty();
		}

		/**
		 * @see java.util.Collection#contains(java.lang.Object)
		 */
		public boolean contains(Object o) {

			throw new UnsupportedOperationException();
		}

		/**
		 * @see java.util.Collection#iterator()
		 */
		public Iterator<IloLoadedTableEntry> iterator() {

			return new Iterator<IloLoadedTableEntry>() {

				Iterator<Long> rowIdsIterator = rowIds.iterator();
				Iterator<Serializable[]> valuesIterator = values.iterator();
				// A single entry object is reused and overwritten by each next(), so callers must
				// copy its fields before advancing.
				IloLoadedTableEntry entry = new IloLoadedTableEntry();

				/**
				 * @see java.util.Iterator#hasNext()
				 */
				public boolean hasNext() {

					return rowIdsIterator.hasNext();
				}

				/**
				 * @see java.util.Iterator#next()
				 */
				public IloLoadedTableEntry next() {

					entry.setRowId(rowIdsIterator.next());
					entry.setValues(valuesIterator.next());
					return entry;
				}

				/**
				 * @see java.util.Iterator#remove()
				 */
				public void remove() {

					rowIdsIterator.remove();
					valuesIterator.remove();

				}

			};
		}

		/**
		 * @see java.util.Collection#toArray()
		 */
		public Object[] toArray() {

			throw new UnsupportedOperationException();
		}

		/**
		 * @see java.util.Collection#toArray(T[])
		 */
		public <T> T[] toArray(T[] a) {

			throw new UnsupportedOperationException();
		}

		/**
		 * @see java.util.Collection#add(java.lang.Object)
		 */
		public boolean add(IloLoadedTableEntry o) {

			rowIds.add(o.getRowId());
			values.add(o.getValues());
			return true;

		}

		/**
		 * @param row_id the row_id
		 * @param values the values
		 */
		public void add(final Long row_id ,final  Serializable[] values) {

			rowIds.add(row_id);
			this.values.add(values);

		}
		
		/**
		 * @see java.util.Collection#remove(java.lang.Object)
		 */
		public boolean remove(Object o) {

			throw new UnsupportedOperationException();
		}

		/**
		 * @see java.util.Collection#containsAll(java.util.Collection)
		 */
		public boolean containsAll(Collection<?> c) {

			throw new UnsupportedOperationException();
		}

		/**
		 * @see java.util.Collection#addAll(java.util.Collection)
		 */
		public boolean addAll(Collection<? extends IloLoadedTableEntry> c) {

			throw new UnsupportedOperationException();
		}

		/**
		 * @see java.util.Collection#removeAll(java.util.Collection)
		 */
		public boolean removeAll(Collection<?> c) {

			throw new UnsupportedOperationException();
		}

		/**
		 * @see java.util.Collection#retainAll(java.util.Collection)
		 */
		public boolean retainAll(Collection<?> c) {

			throw new UnsupportedOperationException();
		}

		/**
		 * @see java.util.Collection#clear()
		 */
		public void clear() {

			this.rowIds.clear();
			this.values.clear();

		}

	}

}
