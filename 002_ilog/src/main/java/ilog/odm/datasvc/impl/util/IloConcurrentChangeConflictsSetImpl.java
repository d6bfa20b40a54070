/*
 * Holds concurrent-change conflicts per table, each a change that also records the foreign row's
 * __TCN and __EOV values and a resolution that starts as UNKNOWN. The add methods build conflict
 * objects and pass them, with the foreign row, to the inherited addUpdate, so storage and pending
 * modifier tracking stay in the parent classes. The read methods recast the parent's stored
 * changes as conflicts. Resolutions are applied through the table, while removeResolved and
 * isResolved scan the stored conflicts' resolution state.
 */
package ilog.odm.datasvc.impl.util;

import ilog.odm.datasvc.IloConcurrentChangeConflictsSet;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowConcurrentChangeConflict;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.impl.IloScenarioOrderedTable;

import java.util.ArrayList;
import java.util.Collection;

public class IloConcurrentChangeConflictsSetImpl extends IloConcurrentChangeUpdatesSetImpl implements IloConcurrentChangeConflictsSet {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public IloConcurrentChangeConflictsSetImpl() {
		super() ;
	}

	@SuppressWarnings("unchecked")
	public Collection<IloRowConcurrentChangeConflict> getConflicts(IloTable table) {
		// The cast holds only while every difference stored for the table is a conflict, as the
		// add methods here create.
		return (Collection<IloRowConcurrentChangeConflict>) (Collection) getUpdates(table);
	}

	public IloRowConcurrentChangeConflict getConflict(IloTable table, IloRow row) {
		return (IloRowConcurrentChangeConflict) getUpdate(table, row);
	}

	public void removeConflict(IloTable table, IloRow row) {
		removeDifference(table, row);
	}
	
	/**
	 * Removes the resolved conflicts from this set of conflicts.
	 */
	public void removeResolved() {
		// Tables are copied first because removeDifference drops a table from the live key set
		// once it has no rows left.
		Collection<IloTable> tables = new ArrayList<IloTable>(getTables());
		for (IloTable table : tables) {
			Collection<IloRow> rows = new ArrayList<IloRow>();
			for (IloRowConcurrentChangeConflict conflict : getConflicts(table)) {
				if ( conflict.getResolution() != IloRowConcurrentChangeConflict.Resolution.UNKNOWN ) {
					// Rows are gathered before removal so the map being iterated is not changed;
					// the key row is the local row when present, else the foreign row, matching
					// how addDifference keys it.
					rows.add( (conflict.getLocalRow() == null) ? conflict.getForeignRow() : conflict.getLocalRow() );
				}
			}
			for (IloRow row : rows) 
				removeDifference(table, row);
		}
	}
	
	public void addLocalMissingRow(IloTable table, IloRow foreign_row) {
		addUpdate(
				table, 
				new IloRowConcurrentChangeConflictImpl(table, 
						foreign_row, 
						null, 
						(Long)foreign_row.getValue("__TCN"), 
						(Long)foreign_row.getValue("__EOV")),
						foreign_row);
	}

	public void addRemoteMissingRow(IloTable table, IloRow foreign_row, IloRow local_row) {
		// The conflict keeps no foreign row, yet its TCN and EOV are read from foreign_row, so
		// foreign_row must be non-null here.
		addUpdate(
				table, 
				new IloRowConcurrentChangeConflictImpl(table, 
						null, 
						local_row, 
						(Long)foreign_row.getValue("__TCN"), 
						(Long)foreign_row.getValue("__EOV")), 
						foreign_row);
	}

	public void addDifferentRow(IloTable table, IloRow foreign_row, IloRow local_row) {
		addUpdate(
				table, 
				new IloRowConcurrentChangeConflictImpl(table, 
						foreign_row, 
						local_row, 
						(Long)foreign_row.getValue("__TCN"), 
						(Long)foreign_row.getValue("__EOV")),
						foreign_row);
	}

	public boolean isResolved() {
		// An empty set counts as resolved; a single conflict still UNKNOWN makes the whole set
		// unresolved.
		for (IloTable table : getTables()) {
			for (IloRowConcurrentChangeConflict conflict : getConflicts(table)) {
				if ( conflict.getResolution() == IloRowConcurrentChangeConflict.Resolution.UNKNOWN )
					return false ;
			}
		}
		return true;
	}
	
	public void setResolution(IloTable table, IloRowConcurrentChangeConflict.Resolution resolution) {
		((IloScenarioOrderedTable) table).updateConflicts(getConflicts(table), resolution);
	}

}
