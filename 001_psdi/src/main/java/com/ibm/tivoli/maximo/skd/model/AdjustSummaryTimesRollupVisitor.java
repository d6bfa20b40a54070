/*
 * Rolls child times up into summary activities: a parent's interval is replaced by the range built
 * from its children's start and end times, while leaf items are left untouched.
 */
package com.ibm.tivoli.maximo.skd.model;

import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.DateRange;

import java.util.List;

public class AdjustSummaryTimesRollupVisitor implements
		RollUpModelUpdater.ItemVisitor, RollUpModelUpdater.SummaryVisitor {

	@Override
    public boolean updateSummary(IMXActivity parent, List<IMXActivity> children) {
        if (children == null || children.size() == 0) return false;
		DateRange r = new DateRange();
		DateRange cr = new DateRange();
		for (IMXActivity a : children) {
			cr.set(a.getStartTime(), a.getEndTime());
			// The first child seeds the range and each later child is merged through ensureRange;
			// the parent is only changed when the result differs.
			if (r.getStart() == null)
				r.set(cr);
			else
				r.ensureRange(cr);
		}
		DateRange orig = new DateRange(parent.getStartTime(), parent.getEndTime());
		boolean changed = !r.equals(orig);
		if ( changed) {
			parent.setTimeInterval(r.getStart(), r.getEnd());
			Log.debug("--PARENT: {}, {}, {}, {}, {}", parent.getID(), parent.getStartTime(), parent.getEndTime(), r.getStart(), r.getEnd());
		}
		return changed;
	}

	@Override
	public boolean updateItem(IMXActivity item) {
		// Nothing to do
		return false;
	}
}
