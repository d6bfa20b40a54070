/*
 * Mirrors model record changes into scenario tables while a transaction is open.
 * beginModifications() locks the scenario for the current user and opens its modifications; only
 * after that succeeds do recordAdded, recordDeleted, recordChanged and tableDeleted act. Each of
 * them opens modifications on a table the first time it touches it, noting the table in
 * _modifiedTables. endModifications() closes those tables, then the scenario, clears the state and
 * releases the lock. Records are tied to rows through the row id that recordAdded stores on them.
 */
package ilog.odm.dom.scenario.transaction.impl;

import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.dom.IloDomMessageCodes;
import ilog.odm.dom.IloMessages;
import ilog.odm.dom.impl.resource.IloDomRecord;
import ilog.odm.dom.impl.resource.IloDomRecordField;
import ilog.odm.dom.impl.resource.IloDomRecordFieldType;
import ilog.odm.dom.impl.resource.IloDomRecordType;
import ilog.odm.dom.transaction.IloDomModelChangeEvent;
import ilog.odm.dom.transaction.impl.IloDomRecordTransactionListener;
import ilog.odm.utils.IloLogger;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

public class IloDomRecordTransactionListenerImpl extends
		IloDomRecordListenerScenario implements IloDomRecordTransactionListener {
  /**
   * The copyright notice.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  protected static final Logger LOG = IloLogger.getDomLogger();

	/**
	 * Tables whose modifications were opened in the current transaction, so each is begun once and
	 * ended by endModifications().
	 */
	protected Set<IloTable> _modifiedTables = null;
	/**
	 * True only between a successful scenario beginModifications and endModifications; every
	 * change callback returns at once while it is false.
	 */
	private boolean _modificationsStarted = false;
	private boolean _storeScenarioEvents = true;// active by default

	public IloDomRecordTransactionListenerImpl(IloScenario scenario,
			boolean storeEvents) {
		super(scenario);
		_modifiedTables = new HashSet<IloTable>();
		_storeScenarioEvents = storeEvents;
	}

	public void beginModifications(String label, IloDomModelChangeEvent event) {
		beginModifications(event);
	}

	public void beginModifications(IloDomModelChangeEvent event) {
		// Without a scenario neither the lock nor the modifications are taken.
		if (_scenario == null) {
			return;
		}
		// The lock is taken before the scenario call and stays held even if that call fails, until
		// endModifications() releases it.
		lock();
		try {
	      IloDomMessageCodes.CIVOC1014I_BEGIN_SCENARIO_MODIFICATIONS.log(_scenario.getName());
			_scenario.beginModifications();
			_modificationsStarted = true;
		} catch (Exception e) {
	        IloDomMessageCodes.CIVOC1037W_SCENARIO_MODIFICATIONS_EXCEPTION.log(e, new Object[]{_scenario.getName()});
			_modificationsStarted = false;
		}
	}

	public IloDomRecord recordAdded(final IloDomRecord record, int index) {
		if (_modificationsStarted == false) {
			return null;
		}
		final IloDomRecordType type = record.getType();
		IloTable table = null;
		try {
			table = getTable(type);
			// Table modifications are opened before the derived check, so even a derived table is
			// begun here and ended later.
			if (table != null && _modifiedTables.contains(table) == false) {
				_modifiedTables.add(table);
				table.beginModifications(_storeScenarioEvents);
			}
		} catch (IOException e) {
	        IloDomMessageCodes.CIVOC1037W_SCENARIO_MODIFICATIONS_EXCEPTION.log(e, new Object[]{_scenario.getName()});
		}
		// Returns null when the table is missing or derived, including when the lookup threw and
		// was only logged.
		if ((table != null) && !table.getTableSchema().isDerived()) {
			final IloRow row = table.makeNewRow();

			// Fields and schema columns are matched by position; derived columns are left unset.
			for (int i = 0; i < type.getFields().size(); i++) {
				final IloDomRecordField field = type.getFields().get(i);
				if (table.getTableSchema().getColumnAtIndex(i).isDerived()) {
					continue;
				}
				try {
				  populateColumn(record, row, field, i);
				}
				catch (RuntimeException re) {
                                    // The column index, table and field are logged and the error
                                    // rethrown, so the row is never added to the table.
                                    IloDomMessageCodes.CIVOC1047E_ASSIGNING_VALUE_ERROR.log(i, table.getId(), field.getName());
				  throw re;
				}
			}
			// An index of -1, or a table that is not ordered, appends the row at the end.
			if (index != -1 && table instanceof IloOrderedTable) {
				((IloOrderedTable) table).addRowAtIndex(index, row);
			} else {
				table.addRow(row);
			}
			// The stored row id is what recordChanged and the row-id branch of recordDeleted use
			// later to find this row.
			record.setRowid(row.getRowId());
			return record;
		}
		return null;
	}

	public void tableDeleted(String tableName) {
		if (_modificationsStarted == false) {
			return;
		}
		IloTable table = null;
		try {
			table = getTable(tableName);
			if (table != null && _modifiedTables.contains((table)) == false) {
				_modifiedTables.add(table);
				table.beginModifications(_storeScenarioEvents);
			}
		} catch (IOException e) {
	        IloDomMessageCodes.CIVOC1037W_SCENARIO_MODIFICATIONS_EXCEPTION.log(e, new Object[]{_scenario.getName()});
		}
		// Deleting a table clears its rows but keeps the table.
		if ((table != null) && !table.getTableSchema().isDerived()) {
			table.removeAllRows();
		}
	}

	public void recordDeleted(final IloDomRecord record, int index) {
		if (_modificationsStarted == false) {
			return;
		}
		final IloDomRecordType type = record.getType();
		IloTable table = null;
		try {
			table = getTable(type);
			if (table != null && _modifiedTables.contains(table) == false) {
				_modifiedTables.add(table);
				table.beginModifications(_storeScenarioEvents);
			}
		} catch (IOException e) {
	        IloDomMessageCodes.CIVOC1037W_SCENARIO_MODIFICATIONS_EXCEPTION.log(e, new Object[]{_scenario.getName()});
		}
		if ((table != null) && !table.getTableSchema().isDerived()) {
			// Position is used only for ordered tables with an index in range, e.g. index 2 of 3
			// rows; otherwise the row id is used, where -1 means the record has none, and with
			// neither the row is left and a warning is logged.
			if (table instanceof IloOrderedTable && index >= 0
					&& index < table.getRows().size()) {
				((IloOrderedTable) table).removeRowAtIndex(index);
			} else if (record.getRowid() != -1) {
				table.removeRowById(record.getRowid());
			} else {
				LOG.log(
						Level.WARNING,
						NLS.bind(
										IloMessages.IloDomRecordTransactionListenerImpl_CannotLocateRow,
										new Object[]{Long.valueOf(record.getRowid()), Integer.toString(index),
										table.getId()}));
			}
		}
	}

	public void recordChanged(final IloDomRecord record, int column) {
		if (_modificationsStarted == false) {
			return;
		}
		final IloDomRecordType type = record.getType();
		IloTable table = null;
		try {
			table = getTable(type);
			if (table != null && _modifiedTables.contains(table) == false) {
				_modifiedTables.add(table);
				table.beginModifications(_storeScenarioEvents);
			}
		} catch (IOException e) {
	        IloDomMessageCodes.CIVOC1037W_SCENARIO_MODIFICATIONS_EXCEPTION.log(e, new Object[]{_scenario.getName()});
		}
		if ((table != null) && !table.getTableSchema().isDerived()) {
			// The record must carry the row id set by recordAdded; column is the index in both the
			// record's fields and the schema, and derived columns are not written.
			final IloRow row = table.getRowAtId(record.getRowid());
			final IloDomRecordField field = type.getFields().get(column);
			if (table.getTableSchema().getColumnAtIndex(column).isDerived()) {
				return;
			}
			populateColumn(record, row, field, column);
		}
	}

	public void endModifications() {
		try {
			// With no scenario nothing was begun or locked, so only the state is reset; unlock()
			// in the outer finally does nothing then.
			if (_scenario == null) {
				_modificationsStarted = false;
				_modifiedTables.clear();
				return;
			}

			try {
				// If ending any table throws, the remaining tables and the scenario are not ended;
				// the error is only logged.
				for (IloTable table : _modifiedTables) {
					table.endModifications();
				}
				_scenario.endModifications();
			} catch (Exception e) {
	            IloDomMessageCodes.CIVOC1037W_SCENARIO_MODIFICATIONS_EXCEPTION.log(e, new Object[]{_scenario.getName()});
			} finally {
				// State is reset whether or not ending succeeded, so the next transaction starts
				// with no tables.
				_modificationsStarted = false;
				_modifiedTables.clear();
			}
		} finally {
			// The lock is released on every path, including the early return.
			unlock();
		}
	}

	public boolean getStoreScenarioEvents() {
		return _storeScenarioEvents;
	}

	private IloTable getTable(final IloDomRecordType type) throws IOException {
		return getTable(type.getName());
	}

	/**
	 * No cache is kept, so each callback looks the table up again under the "app." prefix; no
	 * scenario gives null and lookup exceptions become IOException.
	 */
	private IloTable getTable(final String tableName) throws IOException {
		if (_scenario == null) {
			return null;
		}
		IloTable table = null;
		try {
			table = _scenario.getTable("app." + tableName);
		} catch (Exception e) {
			IloDomMessageCodes.CIVOC1034W_TABLE_NOT_FOUND.log(e, new Object[]{tableName});

			throw new IOException(e.getLocalizedMessage());
		}
		if (table == null) {			
		      IloDomMessageCodes.CIVOC1034W_TABLE_NOT_FOUND.log(tableName);
		}
		return table;
	}

	private void populateColumn(final IloDomRecord record, final IloRow row, 
		final IloDomRecordField field, int column) {
      final IloDomRecordFieldType fieldType = field.getType();
      // A null value is written as an explicit null for any field type.
      if (record.getValues().get(column) != null) {
			if (fieldType.equals(IloDomRecordFieldType.FIELD_STRING)) {
				String value = record.getValues().get(column).toString();
				// The column must be precision-specified; -1 means no limit, otherwise e.g. a
				// precision of 3 stores "abcdef" as "abc" with a warning.
				int maxlength = ((IloPrecisionSpecifiedColumn) row.getTableSchema().getColumnAtIndex(column)).getColumnPrecision();
				if (maxlength != -1 && value.length() > maxlength) {
	        IloDomMessageCodes.CIVOC1035W_TRUNCATING.log(value, row.getTableSchema().getId(), field.getName());				
					value = value.substring(0, maxlength);
				}
				row.setStringValue(column, value);
			} else {
				// Non-string values must be Serializable, or the cast throws.
				row.setValue(column, (Serializable) record.getValues().get(column));
			}
		} else {
			row.setValue(column, null);
		}

	}
}
