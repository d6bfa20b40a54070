/*
 * Reads scenario rows as DOM records for a chosen set of tables. It walks the schema's record
 * types in order, skips types not named in the input tables, and reads the rows of each matching
 * table, looked up under an "app." prefix. begin() resets the counters and loads the first row.
 * The caller then repeats hasRecord, getRecord and nextRecord, and calls end(), which clears the
 * iteration state and logs the total row count and elapsed time.
 */
package ilog.odm.dom.scenario.impl;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.dom.IloDomMessageCodes;
import ilog.odm.dom.impl.resource.IloDomReader;
import ilog.odm.dom.impl.resource.IloDomRecord;
import ilog.odm.dom.impl.resource.IloDomRecordType;
import ilog.odm.dom.impl.resource.IloDomSchema;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloOdmsLogger;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * Reader from scenario (data service).
 * 
 */
public class IloDomScenarioReader implements IloDomReader {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	/**
	 * Logger used by data layer
	 */
	protected static final Logger LOG = IloLogger.getDomLogger();

	protected IloScenario _scenario;
	protected Iterator<IloDomRecordType> _recordTypeIterator;
	protected IloDomRecordType _recordType;
	protected Iterator<IloRow> _recordIterator;
	protected IloDomRecord _current;
	protected IloDomSchema _schema;
	protected ilog.odm.datasvc.internal.IloRow m_row;
	protected HashSet<String> _inputTables;
	/**
	 * Count of rows read across all tables since begin(); it is logged every 10000 rows and as a
	 * total in end().
	 */
	protected long _cpt;
	protected long _beginNanos;
	/**
	 * True only while positioned on the first row of a newly entered table, letting a caller size
	 * storage once per table.
	 */
	protected boolean _isFirstRow;

	public IloDomScenarioReader(IloScenario scenario, IloDomSchema schema,
			Collection<String> inputTables) {
		_scenario = scenario;
		_schema = schema;
		// Copied into a set so each table-name check in nextRecord is a hash lookup.
		_inputTables = new HashSet<String>(inputTables);
	}

	public boolean isFirstRow() {
		return _isFirstRow;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.impl.resource.IloDomReader#begin()
	 */
	@Override
	public void begin() {
		_cpt = 0;
		_beginNanos = System.nanoTime();
		_recordTypeIterator = _schema.getRecordTypes().iterator();
		_recordType = null;
		m_row = null;
		// Loads the first row so hasRecord() is accurate before any getRecord() call.
		nextRecord();
	}

	public int getRowCount(String tableName) {
		IloTable table = _scenario
				.getTable("app." + tableName); //$NON-NLS-1$
		// An absent table counts as zero rows.
		return table == null ? 0 : table.getRows().size();
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.impl.resource.IloDomReader#end()
	 */
	@Override
	public void end() {
		m_row = null;
		_current = null;
		_recordIterator = null;
		_recordTypeIterator = null;
		_recordType = null;
		long durationNanos = System.nanoTime() - _beginNanos;
		IloDomMessageCodes.CIVOC1003I_RECORD_LOADED_TOTAL.log(_cpt, IloOdmsLogger
				.formatNanos(durationNanos));
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.impl.resource.IloDomReader#getRecord()
	 */
	@Override
	public IloDomRecord getRecord() {
		// Field i of the record type takes row value i, so the schema's field order is assumed to
		// follow the table's column order.
		_current = _recordType.newRecord(_current);
		_current.setRowid(m_row.getRowId());
		int size = _recordType.getFields().size();
		for (int i = 0; i < size; i++)
			_current.getValues().set(i, m_row.getValue(i));
		return _current;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.impl.resource.IloDomReader#hasRecord()
	 */
	@Override
	public boolean hasRecord() {
		return m_row != null;
	}

	/* (non-Javadoc)
	 * @see ilog.odm.dom.impl.resource.IloDomReader#nextRecord()
	 */
	@Override
	public void nextRecord() {
		// While the current table has rows left, advance within it; otherwise search the remaining
		// record types for the next non-empty input table.
		if (_recordIterator != null && _recordIterator.hasNext()) {
			m_row = (ilog.odm.datasvc.internal.IloRow) _recordIterator.next();
			_isFirstRow = false;
			if (m_row != null) {
				_cpt++;
				// _cpt counts rows across all tables; progress is logged at multiples of 10000
				// here.
				if (_cpt % 10000 == 0)
					IloDomMessageCodes.CIVOC1001I_RECORD_LOADED.log(_cpt);
			}
		} else {
			while (_recordTypeIterator.hasNext()) {
				_recordType = _recordTypeIterator.next();
				_isFirstRow = true;
				if (!_inputTables.contains(_recordType.getName()))
					continue;
				IloTable table = _scenario
						.getTable("app." //$NON-NLS-1$
								+ _recordType.getName());
				// Absent or empty tables are skipped, so the reader never stops on a table without
				// a row.
				if (table == null || table.getRows().isEmpty())
					continue;
				_recordIterator = table.getRows().iterator();
				m_row = (ilog.odm.datasvc.internal.IloRow) _recordIterator.next();
				if (m_row != null) {
					_cpt++;
					if (_cpt % 10000 == 0)
						IloDomMessageCodes.CIVOC1001I_RECORD_LOADED.log(_cpt);
				}
				return;
			}
			// No record type left: clearing m_row makes hasRecord() return false.
			m_row = null;
			_recordIterator = null;
			_recordTypeIterator = null;
			_recordType = null;
		}
	}
}
