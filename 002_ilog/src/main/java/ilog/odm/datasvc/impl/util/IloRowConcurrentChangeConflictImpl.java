/*
 * A concurrent change that also records its table, the TCN and EOV given at construction, and a
 * resolution that starts as UNKNOWN.
 */
package ilog.odm.datasvc.impl.util;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowConcurrentChangeConflict;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.impl.IloScenarioOrderedTable;

import java.util.ArrayList;
import java.util.Collection;

public class IloRowConcurrentChangeConflictImpl extends IloRowConcurrentChangeImpl implements IloRowConcurrentChangeConflict {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private Resolution _resolution = Resolution.UNKNOWN ;
	private final IloTable _table ;
	
	private final Long tcn;
	private final Long eov;

	public IloRowConcurrentChangeConflictImpl(IloTable table, IloRow foreign_row, IloRow local_row, Long tcn, Long eov) {
		super(foreign_row, local_row);
		this._table = table;
		this.tcn = tcn;
		this.eov = eov;
	}

	public Long getTcn() {
		return tcn;
	}

	public Long getEov() {
		return eov;
	}

	public Resolution getResolution() {
		return _resolution;
	}
	
	public void setResolution(Resolution resolution) {
		// The resolution is handed to the table as a one-element batch rather than stored here;
		// the table must be an IloScenarioOrderedTable, and the stored value changes only through
		// markResolved.
		Collection<IloRowConcurrentChangeConflict> conflicts = new ArrayList<IloRowConcurrentChangeConflict>();
		conflicts.add(this);
		((IloScenarioOrderedTable) _table).updateConflicts(conflicts, resolution);
	}

	// Records the resolution locally, without going through the table
	public void markResolved(Resolution resolution) {
		this._resolution = resolution ;
	}
	
	public String toString() {
		return super.toString() + "Resolution : " + _resolution + "\n";
	}
}
