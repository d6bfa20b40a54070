/*
 * Checks a scenario's stored input data for the tables named at construction and files each
 * problem as an ERROR issue in the scenario's issues report. Each issue is located by schema id,
 * column index and row id. check() first optionally creates partition indexes for every
 * materialized, non-derived table. Then, for each selected materialized, non-derived table, it
 * runs the null check, duplicate primary key check, bounds constraint check and foreign key check,
 * each as a repository query. Checks involving derived tables or columns are skipped, logged by
 * message code and counted. Between stages the current task is polled, and a cancel request ends
 * the run early without an error.
 */
package ilog.odm.datasvc.impl;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.IloIssue;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.impl.persist.IloCheckDuplicateKeysQuery;
import ilog.odm.datasvc.impl.persist.IloCheckForeignKeysQuery;
import ilog.odm.datasvc.persist.IloRepositoryQueryManager;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.sql.IloSchemaManagerImpl;
import ilog.odm.scenario.data.IloColumnBoundsConstraint;
import ilog.odm.scenario.data.IloColumnConstraint;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskHelper;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloOdmsLogger;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An integrity checker for a scenario input data.
 * It checks for:
 * <ul>
 * <li>null values in not null columns
 * <li>duplicate values in primary keys
 * <li>missing values for defined foreign keys
 * <li>data that breaks the schema validation rules (for example, column bounds)
 * </ul>
 */
public class IloScenarioDataIntegrityChecker {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

  private static Logger LOG = IloLogger.getDataServiceLogger();

  public static final String CHECKDATA_DYNAMIC_INDEX_PROPERTY = "CHECKDATA_DYNAMIC_INDEX"; //$NON-NLS-1$

  /**
   * Used when the repository property is absent. A present value goes through
   * Boolean.parseBoolean, so any text other than "true" (ignoring case) disables index creation.
   */
  public static final boolean DEFAULT_CHECKDATA_DYNAMIC_INDEX = true;

  private final IloTransactionalSession _session;
  /**
   * Copied into a HashSet, so lookups by schema id are fast and later changes to the caller's
   * collection have no effect.
   */
  private final Set<String> _tableIds;
  /**
   * Both counters accumulate across calls to check on the same instance and are never reset.
   */
  private int _skippedCount = 0;
  private int _indexedCount = 0;

  public IloScenarioDataIntegrityChecker(IloTransactionalSession session, Collection<String> tableIds) {
    _session = session;
    _tableIds = new HashSet<String>(tableIds);
  }
  
  private String getProperty(String name) {
    return _session.getRepositoryManager().getRepositoryManagerProperties().getProperty(name);
  }

  private void createMissingIndexes(IloScenario scenario) throws IloDataException {
    boolean checkdata_dynamic_index = DEFAULT_CHECKDATA_DYNAMIC_INDEX;
    String checkdata_dynamic_index_property = getProperty("ilog.edi.datasvc.CHECKDATA_DYNAMIC_INDEX"); //$NON-NLS-1$
    if(checkdata_dynamic_index_property != null) {
      checkdata_dynamic_index = Boolean.parseBoolean(checkdata_dynamic_index_property);
    }
    if (checkdata_dynamic_index) {
      // A task is optional; when none is current, cancellation is never polled.
      IloTask task = IloTaskServiceImpl.getInstance().getCurrentTask();
      for (IloSchema schema : scenario.getSchemaCatalog().getTableSchemas()) {
        if (schema.isDerived()) {
          // derived tables are not taken into account by checkdata
          continue;
        }
        IloScenarioOrderedTable table = (IloScenarioOrderedTable) scenario.getTable(schema.getId());
        // The table could be not materialized. The table could
        // be empty or only the first level of it loaded.
        // We want to ensure check data only perform on what is in the database.
        if (table.isMaterialized()) {
          long start_nanos = System.nanoTime();
          int indexed = ((IloSchemaManagerImpl)_session.getRepositoryManager().getSchemaManager()).createSchemaPartitionIndexes(_session, table.getTableSchema(), table.getDataTableId());
          // createSchemaPartitionIndexes reports how many indexes it created, and that number is
          // added to the running total.
          _indexedCount += indexed;
          if (LOG.isLoggable(Level.FINE)) {
            LOG.fine("Create " + indexed + " index(es) for " + table.getId() + " : "+IloOdmsLogger.formatNanos(System.nanoTime() - start_nanos)); //$NON-NLS-1$
          }
        }
        // Returning here only ends index creation; check() then sees the same cancel request at
        // its next poll and stops.
        if (task != null && IloTaskHelper.isCancelRequested(task)) {
          return;
        }
      }
    }
    else if (LOG.isLoggable(Level.FINE)) {
      LOG.fine("Skipping the checkdata dynamic index creation"); //$NON-NLS-1$
    }
  }

  /**
   * @param scenario
   * @throws IloDataException
   */
  public void check(IloScenario scenario) throws IloDataException {
    IloTask task = IloTaskServiceImpl.getInstance().getCurrentTask();
    long check_start_nanos = System.nanoTime();

    try {

      // Runs before any query, so the later filters can use the indexes just built.
      createMissingIndexes(scenario);

      for (IloSchema schema : scenario.getSchemaCatalog().getTableSchemas()) {
        // Only schemas whose id was passed at construction are checked.
        if (_tableIds.contains(schema.getId())) {
          if (!schema.isDerived()) {
            IloScenarioOrderedTable table = (IloScenarioOrderedTable)scenario.getTable(schema.getId());
            // The table could be not materialized. The table could
            // be empty or only the first level of it loaded.
            // We want to ensure check data only perform on what is in the database.
            if (!table.isMaterialized()) {
              continue;
            }
            if (task != null && IloTaskHelper.isCancelRequested(task)) {
              return;
            }

            // start_nanos doubles as a flag: 0 means FINE logging is off, so each later stage
            // skips both timing and logging.
            long start_nanos = LOG.isLoggable(Level.FINE) ? System.nanoTime() : 0L;
            checkNullables(scenario, table);
            if (start_nanos != 0) {
              LOG.fine("Check null for " + table.getId() + " : "+IloOdmsLogger.formatNanos(System.nanoTime() - start_nanos)); //$NON-NLS-1$
            }
            if (task != null && IloTaskHelper.isCancelRequested(task)) {
              return;
            }
            start_nanos = start_nanos == 0 ? 0 : System.nanoTime();
            checkDuplicateKeys(scenario, table);
            if (start_nanos != 0) {
              LOG.fine("Check dup for " + table.getId() + " : "+IloOdmsLogger.formatNanos(System.nanoTime() - start_nanos)); //$NON-NLS-1$
            }
            if (task != null && IloTaskHelper.isCancelRequested(task)) {
              return;
            }
            start_nanos = start_nanos == 0 ? 0 : System.nanoTime();
            checkColumnConstraints(scenario, table);
            if (start_nanos != 0) {
              LOG.fine("Check constraints for " + table.getId() + " : "+IloOdmsLogger.formatNanos(System.nanoTime() - start_nanos)); //$NON-NLS-1$
            }
            if (task != null && IloTaskHelper.isCancelRequested(task)) {
              return;
            }
            start_nanos = start_nanos == 0 ? 0 : System.nanoTime();
            checkForeignKeys(scenario, table);
            if (start_nanos != 0) {
              LOG.fine("Check foreign for " + table.getId() + " : "+IloOdmsLogger.formatNanos(System.nanoTime() - start_nanos)); //$NON-NLS-1$
            }
          }
        }
      }
    } finally {
      // Runs in finally, so the total time is logged on completion, on cancellation and when a
      // check throws.
      if (LOG.isLoggable(Level.FINE)) {
        LOG.fine("Repository integrity checker took : "+IloOdmsLogger.formatNanos(System.nanoTime() - check_start_nanos)); //$NON-NLS-1$
      }
    }
  }

  
  private void checkNullables(IloScenario scenario, IloScenarioOrderedTable table) throws IloDataException {
    // Counts every column, checked or not, so the index matches the column's position in the
    // schema's column list.
    int columnIndex = 0;
    for (IloColumn column : table.getTableSchema().getColumnsList()) {
      if (!column.isNullable()) {
        if (column.isDerived()) {
          // A derived non-nullable column is not queried; it is logged with CIVOD0004I and counted
          // as skipped.
          IloDataServiceMessageCodes.CIVOD0004I.log(column.getId(), table.getId());
          _skippedCount++;
        } else {
          if (LOG.isLoggable(Level.FINE)) {
            LOG.fine("Checking null values in " + table.getId() + "." + column.getId()); //$NON-NLS-1$
          }
          // Selects this table's rows whose column value is null, whose __DELETED is false and
          // whose __EOV is null. Each returned value is cast to a Long row id.
          IloSessionQueryFilter filter = new IloSessionQueryFilter();
          filter.setKey(table.getDataTableId());
          filter.equals(column.getId(), null);
          filter.equals("__DELETED", Boolean.FALSE); //$NON-NLS-1$
          filter.equals("__EOV", null); //$NON-NLS-1$

          for (Serializable row_id : _session.selectValues(table.getTableSchema(), null, filter)) {
            reportError(scenario, "InputErrors.errorMessage.nullCell", new Object[]{column.getId()}, table.getTableSchema().getId(), (Long) row_id, columnIndex); //$NON-NLS-1$
          }
        }
      }
      columnIndex++;
    }
  }

  private void checkDuplicateKeys(IloScenario scenario, IloScenarioOrderedTable table) throws IloDataException {
    // A table without primary key columns gets no duplicate check.
    if (!table.getTableSchema().getPrimaryKeyColumns().isEmpty()) {
      for (IloColumn column : table.getTableSchema().getPrimaryKeyColumns()) {
        // A single derived key column skips the whole duplicate check for this table, and it is
        // counted once because of the return.
        if (column.isDerived()) {
          IloDataServiceMessageCodes.CIVOD0005I.log(table.getId(), column.getId());
          _skippedCount++;
          return;
        }
      }
      IloRepositoryQueryManager query_manager = _session.getRepositoryManager().getQueryManager();
      IloCheckDuplicateKeysQuery query = (IloCheckDuplicateKeysQuery)query_manager
        .createQuery(IloCheckDuplicateKeysQuery.class.getName());
      query.setDataTableId(table.getDataTableId());
      query.setSchema(table.getTableSchema());
      // The query yields the row ids of duplicate rows, which are reported without a column index.
      for (Long row_id : (Collection<Long>) query_manager.execute(_session, query)) {
        reportError(scenario, "InputErrors.errorMessage.duplicateKey", null, table.getTableSchema().getId(), row_id); //$NON-NLS-1$
      }
    }
  }

  private void checkForeignKeys(IloScenario scenario, IloScenarioOrderedTable table) throws IloDataException {
    for (IloForeignKey fkey : table.getTableSchema().getForeignKeys()) {

      IloRepositoryQueryManager query_manager = _session.getRepositoryManager().getQueryManager();
      IloCheckForeignKeysQuery query = (IloCheckForeignKeysQuery)query_manager
        .createQuery(IloCheckForeignKeysQuery.class.getName());
      IloScenarioOrderedTable source_table = (IloScenarioOrderedTable)scenario.getTable(fkey.getSourceTableSchema().getId());
      IloSchema target_schema = scenario.getSchemaCatalog().getTableSchema(fkey.getTargetTableSchema().getId());
      // A derived target table skips this key; it is logged with CIVOD0007I and counted once.
      if (!target_schema.isDerived()) {
        IloTable target_tableO = scenario.getTable(fkey.getTargetTableSchema().getId());
        boolean check = true;
        // check becomes false at the first derived column on either side. A key with derived
        // columns on both sides is counted twice, because the target loop still runs after the
        // source loop breaks.
        for (IloColumn column : fkey.getSourceColumns()) {
          if (column.isDerived()) {
            IloDataServiceMessageCodes.CIVOD0006I.log(fkey.getId(),
                                                      fkey.getSourceTableSchema().getId(),
                                                      column.getId());
            _skippedCount++;
            check = false;
            break;
          }
        }
        for (IloColumn column : fkey.getTargetColumns()) {
          if (column.isDerived()) {
            IloDataServiceMessageCodes.CIVOD0006I.log(fkey.getId(),
                                                      fkey.getTargetTableSchema().getId(),
                                                      column.getId());
            _skippedCount++;
            check = false;
            break;
          }
        }
        if (check) {
          IloScenarioOrderedTable target_table = (IloScenarioOrderedTable)target_tableO;
          query.setSourceDataTableId(source_table.getDataTableId());
          query.setTargetDataTableId(target_table.getDataTableId());
          // The target table's tcn is passed along with its data table id for the lookup of
          // referenced rows.
          query.setTargetDataTableTcn(target_table.getDataTableTcn());
          query.setForeignKey(fkey);
          // Missing references are reported against the key's source schema and row, without a
          // column index.
          for (Long row_id : (Collection<Long>) query_manager.execute(_session, query)) {
            reportError(scenario, "InputErrors.errorMessage.missingForeignKey", //$NON-NLS-1$
                        new Object[]{fkey.getId()}, fkey.getSourceTableSchema().getId(), row_id);
          }
        }
      }
      else {
        IloDataServiceMessageCodes.CIVOD0007I.log(fkey.getId(),
                                                  table.getId(),
                                                  target_schema.getId());
        _skippedCount++;
      }
    }
  }

  private void checkColumnConstraints(IloScenario scenario, IloScenarioOrderedTable table) throws IloDataException {
    int columnIndex = 0;
    // columnIndex advances for every column, including those without constraints, so it stays
    // aligned with the schema's column positions.
    for (Iterator columns = table.getTableSchema().getColumnsList().iterator(); columns.hasNext();) {
      IloColumnImpl column = (IloColumnImpl)columns.next();
      IloColumnConstraint constraint;
      for (Iterator constraints = column.constraintIterator(); constraints.hasNext();) {
        constraint = (IloColumnConstraint)constraints.next();
        // For a derived column, the first constraint is logged and counted and the rest of that
        // column's constraints are skipped, so each derived column with constraints counts once.
        if (column.isDerived()) {
          IloDataServiceMessageCodes.CIVOD0003I.log(constraint.getId(),
                                                    column.getId(),
                                                    table.getId());
          _skippedCount++;
          break;
        }
        // Only bounds constraints are checked; other constraint kinds are passed over.
        if (constraint instanceof IloColumnBoundsConstraint) {
          checkBoundsConstraint(scenario, table, column, columnIndex, (IloColumnBoundsConstraint)constraint);
        }
      }
      columnIndex++;
    }
  }

  private void checkBoundsConstraint(IloScenario scenario, IloScenarioOrderedTable table, IloColumn column, int columnIndex, IloColumnBoundsConstraint constraint) throws IloDataException {
    // Each side is resolved before querying. A side that resolves to null is not checked, so a
    // constraint may apply only its lower or only its upper bound.
    Number lowerBound = constraint.getMin() == null ? null : extractBoundValue(constraint.getMin(), scenario);
    Number upperBound = constraint.getMax() == null ? null : extractBoundValue(constraint.getMax(), scenario);
    if (lowerBound != null) {
      IloSessionQueryFilter filter = new IloSessionQueryFilter();
      filter.setKey(table.getDataTableId());
      // lessThan is strict, so a value equal to the bound passes. With min 0, a value of -1 is
      // flagged but 0 is not.
      filter.lessThan(column.getId(), lowerBound);
      filter.equals("__DELETED", Boolean.FALSE); //$NON-NLS-1$
      filter.equals("__EOV", null); //$NON-NLS-1$
      for (Serializable row_id : _session.selectValues(table.getTableSchema(), null, filter)) {
        reportError(scenario, "InputErrors.validator.valueMustBeGreaterThan", new Object[]{lowerBound}, table.getTableSchema().getId(), (Long) row_id, columnIndex); //$NON-NLS-1$
      }
    }
    if (upperBound != null) {
      IloSessionQueryFilter filter = new IloSessionQueryFilter();
      filter.setKey(table.getDataTableId());
      // greaterThan is strict, so with max 10, a value of 11 is flagged but 10 is not.
      filter.greaterThan(column.getId(), upperBound);
      filter.equals("__DELETED", Boolean.FALSE); //$NON-NLS-1$
      filter.equals("__EOV", null); //$NON-NLS-1$
      for (Serializable row_id : _session.selectValues(table.getTableSchema(), null, filter)) {
        reportError(scenario, "InputErrors.validator.valueMustBeLessThan", new Object[]{upperBound}, table.getTableSchema().getId(), (Long) row_id, columnIndex); //$NON-NLS-1$
      }
    }
  }
  
  private Number extractBoundValue(IloColumnBoundsConstraint.Bound bound, IloScenario scenario) throws IloDataException {
    if (bound instanceof IloColumnBoundsConstraint.ConstantBound) {
      return ((IloColumnBoundsConstraint.ConstantBound) bound).getValue();
    }
    if (bound instanceof IloColumnBoundsConstraint.ReferenceBound) {
      // A reference bound reads one cell: the row at getRefRowIndex in the referenced table's
      // ordered rows, in column getRefColumnId.
      IloTable table = scenario.getTable(((IloColumnBoundsConstraint.ReferenceBound)bound).getRefTableId());
      int columnIndex = table.getTableSchema().getColumnIndex(((IloColumnBoundsConstraint.ReferenceBound)bound).getRefColumnId());
      Object value = null;
      IloRow row = null;
      List<IloRow> rows = ((IloOrderedTable)table).getOrderedRows();
      // Example: ref row index 2 on a table with 2 rows fails this test, reports valueIsMissing
      // against the referenced table, and returns null.
      if (rows.size() > ((IloColumnBoundsConstraint.ReferenceBound)bound).getRefRowIndex()) {
        row = rows.get(((IloColumnBoundsConstraint.ReferenceBound)bound).getRefRowIndex());
      } else {
        reportError(scenario, "InputErrors.validator.valueIsMissing", new Object[]{table.getId(), ((IloColumnBoundsConstraint.ReferenceBound)bound).getRefRowIndex(), ((IloColumnBoundsConstraint.ReferenceBound)bound).getRefColumnId()}, table, columnIndex);
      }
      if (row != null) {
        value = row.getValue(columnIndex);
      }
      // A null or non-numeric cell yields null, so that side of the bound is not applied.
      return (value instanceof Number)? (Number) value : null;
    }
    // Any other Bound subtype aborts with an Error rather than an IloDataException.
    throw new Error("Unexpected bound type! " + //$NON-NLS-1$
                    bound);
  }

  private void reportError(IloScenario scenario, String key, Object[] params, String schema_id, Long row_id) {
    // Uses column -1, so the issue carries no column index.
    reportError(scenario, key, params, schema_id, row_id, -1);
  }

  private void reportError(IloScenario scenario, String key, Object[] params, String schema_id, Long row_id, int column) {
    // Every issue from this checker is filed under the source "check" with type ERROR.
    scenario.getIssuesReport().addIssue("check", IloIssue.IssueType.ERROR, key, params,
                                        new IloDataLocation(schema_id, column, row_id)); 
  }

  private void reportError(IloScenario scenario, String key, Object[] params, IloTable table, int column) {
    // Has no row id, so the issue points at the table and column rather than at a row.
    scenario.getIssuesReport().addIssue("check", IloIssue.IssueType.ERROR, key, params, //$NON-NLS-1$
                                        new IloDataLocation(table.getId(), column, (Long) null)); 
  }

  public int getSkippedCount() {
    return _skippedCount;
  }
  
  public int getIndexedCount() {
    return _indexedCount;
  }
}
