/*
 * Walks activity hierarchies depth first. A visitor adjusts each leaf activity, and once all of a
 * parent's children are done, a second visitor recomputes the parent from them. Children come from
 * the IMXActivityModelProcessor. Whenever a visitor returns true, the change handler, if set, is
 * told about the activity and the changed counter rises. The processed and changed counters are
 * zeroed only at construction, so they keep adding up across every update and updateItems call on
 * one instance.
 */
package com.ibm.tivoli.maximo.skd.model;

import com.ibm.tivoli.maximo.skd.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import psdi.util.MXException;

public class RollUpModelUpdater {

	public static interface ItemVisitor {
		public boolean updateItem(IMXActivity item);
	}

	public static interface SummaryVisitor {
		public boolean updateSummary(IMXActivity item, List<IMXActivity> children);
	}

	IMXActivityModelProcessor processor;
	ItemVisitor itemVisitor;
	SummaryVisitor summaryVisitor;
	IMXGanttModelChangedHandler changeHandler;
	
	int processed = 0;
	int changed = 0;
	
	/**
	 * Log detail level: above 0 logs each changed activity; above 1 also logs every visit and each
	 * changed parent's children.
	 */
	int logging = 1;

	public RollUpModelUpdater(IMXActivityModelProcessor processor, ItemVisitor itemVisitor, SummaryVisitor summaryVisitor, IMXGanttModelChangedHandler changeHandler) {
		this.processor = processor;
		this.itemVisitor = itemVisitor;
		this.summaryVisitor = summaryVisitor;
		this.changeHandler = changeHandler;
		
		processed = 0;
		changed = 0;
	}

	public void updateItems(List<IMXActivity> activities) throws MXException {
		for (IMXActivity activity : activities) {
			update(activity);
		}
	}
	
	/**
	 * Recursion is post-order: every child subtree is updated before summaryVisitor sees the
	 * parent, so the parent is summarised from already adjusted children. A parent whose child
	 * iterator is null still reaches summaryVisitor, with an empty list.
	 */
	public void update(IMXActivity parent) throws MXException {
		int size = processor.getChildActivityCount(parent);
		if (size == 0) {
			if (logging > 1) {
				Log.debug("Processing Child: {}", parent.getID(), parent);
			}
			processed++;
			if (itemVisitor != null && itemVisitor.updateItem(parent)) {
				if (changeHandler != null) {
					changeHandler.handleModifiedActivity(parent);
					
				}
				changed++;
				if (logging > 0) {
					Log.debug("Updated Child: {} [{} - {}]", parent.getID(), parent.getStartTime(), parent.getEndTime(), parent);
				}
			}
		} else {
			if (logging > 1) {
				Log.debug("Processing {} children  for parent {}", size, parent.getID(), parent);
			}
			
			List<IMXActivity> children = new ArrayList<IMXActivity>(size);
			Iterator<IMXActivity> mxIter = processor.childActivityIterator(parent);
			IMXActivity mxa = null;
			if (mxIter != null) {
				while (mxIter.hasNext()) {
					mxa = mxIter.next();
					update(mxa);
					children.add(mxa);
				}
			}
			
			processed++;
			
			// Each non-leaf counts once in processed whether or not it changes; a parent with
			// three leaf children raises processed by 4.
			if (summaryVisitor != null && summaryVisitor.updateSummary(parent, children)) {
				changed++;
				if (changeHandler != null) {
					changeHandler.handleModifiedActivity(parent);
					
				}
				if (logging > 0) {
					Log.debug("Updated Parent: {} [{} - {}]", parent.getID(), parent.getStartTime(), parent.getEndTime(), parent);
				}
				if (logging > 1) {
					Log.debug("  PARENT: {} {} {}", parent.getID(), parent.getStartTime(), parent.getEndTime());
					for (IMXActivity activity : children) {
						Log.debug("      CHILD: {} {} {}", activity.getID(), activity.getStartTime(), activity.getEndTime());
					}
				}
				
				
			} else if (logging > 1 ){
				Log.debug("Parent not changed: {}", parent.getID(), parent);
			}
		}
	}

	public int getProcessed() {
		return processed;
	}

	public int getChanged() {
		return changed;
	}

}
