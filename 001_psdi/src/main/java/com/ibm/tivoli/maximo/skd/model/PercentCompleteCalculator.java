/*
 * Walks an activity tree depth-first and updates percent complete from the leaves upward. Leaves,
 * found by a child count of zero, go to the item method. A parent is handled only after all its
 * children have been processed, and the summary method then receives the list of those children.
 * Each reported change is passed to the optional change handler.
 */
package com.ibm.tivoli.maximo.skd.model;

import com.ibm.tivoli.maximo.skd.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import psdi.util.MXException;

public class PercentCompleteCalculator {

	IMXActivityModelProcessor processor;
	IPercentCompleteMethod method;
	IPercentCompleteSummaryMethod summaryMethod;
	IMXGanttModelChangedHandler changeHandler;
	/**
	 * These counters accumulate over every call to updatePercentComplete and are zeroed only by
	 * the constructor; processed counts leaves and parents alike.
	 */
	int processed = 0;
	int changed = 0;
	/**
	 * Level 1 logs only updates; a level above 1 also logs each visit.
	 */
	int logging = 1;
	
	
	public PercentCompleteCalculator(IMXActivityModelProcessor processor, IPercentCompleteMethod method, IPercentCompleteSummaryMethod summaryMethod, IMXGanttModelChangedHandler changeHandler) {
		this.processor = processor;
		this.method = method;
		this.summaryMethod = summaryMethod;
		this.changeHandler = changeHandler;
		this.processed = 0;
		this.changed = 0;
	}
	
	public void updatePercentComplete(List<IMXActivity> activities) throws MXException {
		for(IMXActivity a:activities) {
			updatePercentComplete(a);
		}
	}
	
	public void updatePercentComplete(IMXActivity parent) throws MXException {
		
		int size = this.processor.getChildActivityCount(parent);
		
		if ( size == 0) {
			if ( this.logging >1)
				Log.debug("Processing Child: {}", parent);
			processed++;
			// With no item method, leaves are counted as processed but never as changed.
			if ( this.method != null) {
				if ( this.method.updatePercentCompleteItem(parent)) {
					if ( this.changeHandler != null ) {
						this.changeHandler.handleModifiedActivity(parent);
					}
					changed++;
					if ( this.logging > 0 ) {
						Log.debug("Updated Child: {}", parent);
					}
				}
			}
			return;
		}
		
		if ( this.logging >1)
			Log.debug("Processing {} children  for parent {}", size, parent);
		List<IMXActivity> children = new ArrayList<>(size);
		Iterator<IMXActivity> mxIter = this.processor.childActivityIterator(parent);
		IMXActivity mxa = null;
		// A null iterator leaves the children list empty, and the summary method still runs on the
		// parent.
		if ( mxIter != null ) {
			while(mxIter.hasNext()) {
				mxa = mxIter.next();
				updatePercentComplete(mxa);
				children.add(mxa);
			}
		}
		
		processed++;
		if ( this.summaryMethod != null) {
			if ( this.summaryMethod.updatePercentCompleteSummary(parent, children)) {
				changed++;
				if ( this.changeHandler != null ) {
					this.changeHandler.handleModifiedActivity(parent);
				}
				if ( this.logging > 0 ) {
					Log.debug("Updated Parent % Complate {}", parent);
				}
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
