/*
 * Copies model records into the tables of a scenario as new rows. begin() opens scenario
 * modifications, empties every non-derived output table and saves. Each putRecord() then turns one
 * record into a row of the table named by the record's type; with a positive block size it also
 * saves the scenario whenever the block count is passed. end() closes any table bulk modes, saves
 * what is left, closes scenario modifications and logs the total. Calls must come as begin(), then
 * putRecord() and the optional per-table beginModifications()/endModifications(), then end().
 * Tables are looked up by name and kept in a map shared by all methods.
 */
package ilog.odm.dom.scenario.impl;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.dom.IloDomMessageCodes;
import ilog.odm.dom.impl.resource.IloDomRecord;
import ilog.odm.dom.impl.resource.IloDomRecordField;
import ilog.odm.dom.impl.resource.IloDomRecordFieldType;
import ilog.odm.dom.impl.resource.IloDomRecordType;
import ilog.odm.dom.impl.resource.IloDomWriter;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloOdmsLogger;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * @exclude
 */
public class IloDomScenarioWriter implements IloDomWriter {
    /**
     * The copyright notice.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    protected static final Logger LOG = IloLogger.getDomLogger();

    protected IloScenario _scenario;
    /**
     * Names of the tables emptied by begin() before any record is written.
     */
    protected Collection<String> _outputTables;
    /**
     * Tables already found in the scenario, keyed by the name without the prefix that is added for
     * lookup.
     */
    protected Map<String, IloTable> _tables;
    /**
     * Rows per intermediate save; zero or less means the scenario is saved only in end().
     */
    protected int _blockSize = 0;
    /**
     * Rows added since the last intermediate save; reset to zero after each one.
     */
    protected long _nbRecord = 0;
    /**
     * Rows added since begin(), used for progress logging every 20000 rows and for the total in
     * end().
     */
    protected long _cpt;
    protected long _beginNanos;
    /**
     * Set once the scenario has entered modifications in begin(), so end() closes them only if
     * they were opened.
     */
    private boolean _scenarioInBulkMode = false;
    /**
     * Tables put in bulk mode by beginModifications(String, int) and not yet ended; end() closes
     * whatever is left here.
     */
    private final Set<String> _tablesInBulkMode = new HashSet<String>();
    /**
     * Passed to each table when it enters bulk mode, so it must be set before
     * beginModifications(String, int) to take effect.
     */
    private boolean _storeScenarioEvents = true;

    public IloDomScenarioWriter(IloScenario scenario,
            Collection<String> outputTables) {
        this(scenario, outputTables, 0);
    }

    public IloDomScenarioWriter(IloScenario scenario,
            Collection<String> outputTables,
            int blockSize) {
        _scenario = scenario;
        _outputTables = outputTables;
        _blockSize = blockSize;
        _tables = new HashMap<String, IloTable>();
    }

    public void begin() throws IOException {
        try {
            IloDomMessageCodes.CIVOC1014I_BEGIN_SCENARIO_MODIFICATIONS.log(_scenario.getName());
            _cpt = 0;
            _beginNanos = System.nanoTime();
            // Output tables are emptied only after modifications are open, and deleteContents
            // saves the emptied tables right away.
            _scenario.beginModifications();
            _scenarioInBulkMode = true;
            deleteContents(_outputTables);
            _nbRecord = 0;
        } catch (Exception e) {
            IloDomMessageCodes.CIVOC1015I_BEGIN_SCENARIO_MODIFICATIONS_EXCEPTION.log(e, new Object[]{_scenario.getName()});

            throw new IOException(e.getLocalizedMessage());
        }
    }

    public void end() throws IOException {
        // Table bulk modes are closed before the final save and before scenario modifications end.
        for (String tableName : _tablesInBulkMode) {
            IloTable table = getTable(tableName);
            if (table != null && !table.getTableSchema().isDerived()) {
                table.endModifications();
            }
        }
        _tablesInBulkMode.clear();
    // With no block size the scenario is always saved here; with a block size it is saved only if
    // rows were added since the last block save, e.g. not at all when the last putRecord() just
    // saved and reset the count.
    if(_blockSize <=0 || _nbRecord > 0) {// in case of blocksize, save if Nbrecord > 0, records have not been saved
      // Don't forget to save the last block
      try{
        IloDomMessageCodes.CIVOC1016I_START_SAVING_SCENARIO.log(_scenario.getName());
        _scenario.save();
        IloDomMessageCodes.CIVOC1017I_COMPLETE_SAVING_SCENARIO.log(_scenario.getName());
              } catch (Exception e) {
                IloDomMessageCodes.CIVOC1036W_SAVING_SCENARIO_EXCEPTION.log(e, new Object[]{_scenario.getName()});
                throw new IOException(e.getLocalizedMessage());
      }
    }
        if (_scenarioInBulkMode) {
            _scenario.endModifications();
            _scenarioInBulkMode = false;
        }
        // Time is measured from begin(), so the logged duration covers the deletion, all rows and
        // every save.
        final long durationNanos = (System.nanoTime() - _beginNanos);
        IloDomMessageCodes.CIVOC1004I_RECORD_SAVED_TOTAL.log(_cpt, IloOdmsLogger.formatNanos(durationNanos));
  }

    public void putRecord(IloDomRecord domRecord) throws IOException {
        final IloDomRecordType type = domRecord.getType();
        final IloTable table = getTable(type);
  final IloSchema schema = table != null ? table.getTableSchema() : null;
        // A record whose table is missing or has a derived schema is dropped without a row; a
        // missing table is only logged by getTable.
        if (table != null && !schema.isDerived()) {
            final IloPersistentRow row = (IloPersistentRow) table.makeNewRow();

            // i starts at -1 and is pre-incremented, so the first column is 0; it advances for
            // derived columns too, keeping the record's fields and values aligned with the
            // schema's columns by position.
            int i = -1;
            for (IloColumn column : schema.getColumnsList()) {
                final IloDomRecordField field = type.getFields().get(++i);
                if (!column.isDerived()) {
          final IloDomRecordFieldType fieldType = field.getType();
          Object dom_value = domRecord.getValues().get(i);
          if (dom_value != null) {
            if (fieldType.equals(IloDomRecordFieldType.FIELD_STRING)) {
              // Format string with max length
              String value = dom_value.toString();
              // String columns must be precision-specified columns, or the cast fails; a precision
              // of -1 means no limit, otherwise e.g. a precision of 5 turns "abcdefgh" into
              // "abcde" with a warning.
              final int precision = ((IloPrecisionSpecifiedColumn) column).getColumnPrecision();
              if (precision != -1 && value.length() > precision) {
                IloDomMessageCodes.CIVOC1035W_TRUNCATING.log(value, table.getId(), field.getName());
                value = value.substring(0, precision);
              }
              // Single-row schemas take setValue, all other schemas setValueInternal; the same
              // choice is made for non-string and null values below.
              if (schema.isSingleRow()) {
                row.setValue(i, value);
              } else {
                row.setValueInternal(i, value);
          }
        } else {
            if (schema.isSingleRow()) {
              // Non-string values must be Serializable, or the cast throws.
              row.setValue(i, (Serializable)dom_value);
            } else {
              row.setValueInternal(i, (Serializable)dom_value);
            }
      }
          } else {
            // A null value is written as an explicit null, not skipped.
            if (schema.isSingleRow()) {
              row.setValue(i, null);
        } else {
          row.setValueInternal(i, null);
        }
      }
                }
            }
            table.addRow(row);

            _cpt++;
            if (_cpt % 20000 == 0) {
                IloDomMessageCodes.CIVOC1002I_RECORD_SAVED.log(_cpt);
            }

            // The post-increment compares the count before adding this row: with a block size of 3
            // the test first holds on the fourth row since the last reset, so a save follows every
            // fourth row.
            if (_blockSize > 0 &&
                    _nbRecord++ >= _blockSize) {
                IloDomMessageCodes.CIVOC1013I_BLOCK_SIZE_REACHED.log();
                try {
              IloDomMessageCodes.CIVOC1016I_START_SAVING_SCENARIO.log(_scenario.getName());
              _scenario.save();
                    IloDomMessageCodes.CIVOC1017I_COMPLETE_SAVING_SCENARIO.log(_scenario.getName());
                } catch (Exception e) {
                    IloDomMessageCodes.CIVOC1036W_SAVING_SCENARIO_EXCEPTION.log(e, new Object[]{_scenario.getName()});

                    throw new IOException(e.getLocalizedMessage());
                }
                // Reset only after a successful save; a failed save throws before this line.
                _nbRecord = 0;
            }
        }
    }

    private IloTable getTable(final IloDomRecordType type)
            throws IOException {
        return getTable(type.getName());
    }

    private IloTable getTable(final String tableName)
            throws IOException {
        // A table stored as null reads back like an absent one, so a missing table is looked up
        // and logged again on each call.
        IloTable table = _tables.get(tableName);
        if (table == null) {
            try {
                // Scenario tables are looked up with the "app." prefix added to the record type or
                // output table name.
                table = _scenario.getTable("app." + tableName);
            } catch (Exception e) {
                IloDomMessageCodes.CIVOC1034W_TABLE_NOT_FOUND.log(e, new Object[]{tableName});
                // Lookup failures reach callers as an IOException carrying only the cause's
                // message.
                throw new IOException(e.getLocalizedMessage());
            }
            if (table == null) {
              IloDomMessageCodes.CIVOC1034W_TABLE_NOT_FOUND.log(tableName);
            }
            _tables.put(tableName, table);
        }
        return table;
    }

    protected void deleteContents(final Collection<String> tableNames)
            throws IOException {
        IloDomMessageCodes.CIVOC1018I_START_DELETING_TABLES.log(_scenario.getName());
        try {
        // A null collection throws inside the try and is reported as an IOException like a failed
        // save.
        for (final String tableName : tableNames) {
                final IloTable table = getTable(tableName);
                if (table != null && !table.getTableSchema().isDerived()) {
                    table.removeAllRows();
                }
        }
        // One save covers all the emptied tables.
        _scenario.save();
        IloDomMessageCodes.CIVOC1019I_COMPLETE_DELETING_TABLES.log(_scenario.getName());

        } catch (Exception e) {
            IloDomMessageCodes.CIVOC1036W_SAVING_SCENARIO_EXCEPTION.log(e, new Object[]{_scenario.getName()});
            throw new IOException(e.getLocalizedMessage());
        }
    }

    public void setStoreScenarioEvents(boolean storeEvents) {
        _storeScenarioEvents = storeEvents;
    }

    public boolean getStoreScenarioEvents() {
        return _storeScenarioEvents;
    }

    public void beginModifications(String tableName, int size)
        throws IOException {
        // Missing or derived tables are ignored, so they never enter end()'s list.
        IloTable table = getTable(tableName);
        if (table != null && !table.getTableSchema().isDerived()) {
            table.beginModifications(_storeScenarioEvents);
            // Recorded before prepareBulkInsert, so end() still closes the table if that call
            // throws.
            _tablesInBulkMode.add(tableName);
            table.prepareBulkInsert(size);
        }
    }

    public void endModifications(String tableName)
            throws IOException {
        IloTable table = getTable(tableName);
        // remove succeeds only for a table in bulk mode, so a table is ended at most once and
        // end() will not end it again; a name never begun is ignored.
        if (table != null && !table.getTableSchema().isDerived() && _tablesInBulkMode.remove(tableName)) {
            table.endModifications();
        }
    }
}
