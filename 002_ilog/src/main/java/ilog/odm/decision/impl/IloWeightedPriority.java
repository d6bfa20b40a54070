/*
 * Pairs a priority level with a numeric weight and an optional slot index. The index can be set
 * only once, and the comparator orders entries by priority alone. Shared constants give a default
 * ladder of seven weighted levels and a separate ignored entry with weight zero.
 */
package ilog.odm.decision.impl;

import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloPriority;

public class IloWeightedPriority {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    IloPriority _priority;
    double      _weight;
    int         _index = -1 ;   // -1 means no index assigned yet
    
    public final static IloWeightedPriority IGNORED = new IloWeightedPriority(IloPriority.IGNORED, 0) ;
    public static IloWeightedPriority MEDIUM_WEIGHTED_PRIORITIES = new IloWeightedPriority(IloPriority.MEDIUM, 1);     
    
    /**
     * Each step up the ladder multiplies the weight by ten, from 0.001 for VERY_LOW to 1000 for
     * VERY_HIGH. MEDIUM sits at 1, so HIGH weighs 100 times as much as MEDIUM.
     */
    public static IloWeightedPriority [] DEFAULT_WEIGHTED_PRIORITIES = {
        new IloWeightedPriority(IloPriority.VERY_LOW, 0.001),
        new IloWeightedPriority(IloPriority.LOW, 0.01),
        new IloWeightedPriority(IloPriority.MEDIUM_LOW, 0.1),
        new IloWeightedPriority(IloPriority.MEDIUM, 1),
        new IloWeightedPriority(IloPriority.MEDIUM_HIGH, 10),
        new IloWeightedPriority(IloPriority.HIGH, 100),
        new IloWeightedPriority(IloPriority.VERY_HIGH, 1000)
     };
     
    public IloWeightedPriority(IloPriority priority, double weight, int idx){
        _priority = priority;
        _weight = weight;
        _index = idx;
    }
        
    public IloWeightedPriority(IloPriority priority, double weight){
        this(priority,weight,-1);
    }    
    
    
    public IloPriority getPriority() {
        return _priority;
    }
    
    public int getIndex() {
        return _index;
    }

    /**
     * The index is write-once. On a fresh entry, setIndex(3) stores 3; a later setIndex(3) is
     * accepted again, but setIndex(4) throws an internal error.
     */
    public void setIndex(int v) {
    	if(_index == -1 || _index == v){
    		_index = v ;
    	} else {
    		throw IloDecisionRuntimeException.internalError();
    	}
    }

    public double getWeight() {
    	return _weight;
    }

    public static class Comparator implements java.util.Comparator<IloWeightedPriority> {
    	IloPriority.Comparator _prioComparator = new IloPriority.Comparator();

		/**
		 * Weight and index play no part in the comparison, so entries with equal priorities but
		 * different weights compare as the IloPriority comparator rates their priorities.
		 */
		public int compare(IloWeightedPriority first, IloWeightedPriority second) {
			return _prioComparator.compare(first.getPriority(), second.getPriority());
		}
    	
    }
    
}
