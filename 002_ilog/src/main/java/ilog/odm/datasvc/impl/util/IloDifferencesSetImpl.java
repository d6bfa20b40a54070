/*
 * Stores row differences per table in a two-level map from table to row id to difference. A
 * difference is keyed by its local row's id, or by its foreign row's id when there is no local
 * row. Lookups and removals use the id of the row passed in.
 */
package ilog.odm.datasvc.impl.util;

import ilog.odm.datasvc.IloDifferencesSet;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowDifference;
import ilog.odm.datasvc.IloTable;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class IloDifferencesSetImpl implements IloDifferencesSet {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private Map<IloTable, Map<Long, IloRowDifference>> differencesMap = new HashMap<IloTable, Map<Long, IloRowDifference>>();

	public IloDifferencesSetImpl() {
		super();
	}

	public Collection<IloTable> getTables() {
		return differencesMap.keySet();
	}

	public Collection<IloRowDifference> getDifferences(IloTable table) {
		Map<Long, IloRowDifference> differences = differencesMap.get(table);
		// Unknown tables yield the immutable empty list; known ones return a live view of the
		// stored differences.
		return (differences == null) ? Collections.EMPTY_LIST : differences.values();
	}

	public IloRowDifference getDifference(IloTable table, IloRow row) {
		Map<Long, IloRowDifference> differences = differencesMap.get(table);
		return (differences == null) ? null : differences.get(row.getRowId());
	}

	public void removeDifference(IloTable table, IloRow row) {
		Map<Long, IloRowDifference> differences = differencesMap.get(table);
		if ( differences != null ) {
			differences.remove(row.getRowId()) ;
			// Dropping the table once its last row is gone keeps getTables limited to tables that
			// still have differences.
			if ( differences.isEmpty() ) {
				differencesMap.remove(table) ;
			}
		}
	}

	public void addDifference(IloTable table, IloRowDifference difference) {
		Map<Long, IloRowDifference> differences = differencesMap.get(table);
		if (differences == null) {
			differencesMap.put(table, differences = new HashMap<Long, IloRowDifference>());
		}
		// At least one of the two rows must be non-null; a second difference with the same row id
		// replaces the first.
		Long row_id = (difference.getLocalRow() == null) ? difference.getForeignRow().getRowId() : difference.getLocalRow().getRowId();
		differences.put(row_id, difference);
	}
	
	protected void addDifferences(IloTable table, Collection<IloRowDifference> differences) {
		for (IloRowDifference difference : differences) {
			addDifference(table, difference);
		}
	}

	public void reset() {
		differencesMap = new HashMap<IloTable, Map<Long, IloRowDifference>>();
	}
}
