/*
 * Adapts a paged Schedule to the schedule engine's activity-model contract by walking every page
 * once and flattening each top-level activity and its descendants into one pre-order list. The
 * walk tags each activity with its depth under _LEVEL and caches each parent's child array keyed
 * by its _idx value. The subtree iterator and the child iterator then read that cache instead of
 * paging again. All work is done on a clone of the schedule passed in.
 */
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.json.java.JSONArray;
import com.ibm.tivoli.maximo.skd.max.service.Page;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXActivityModelProcessor;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An implementation of the contract between the schedule engine and
 * an activity model.
 */

public class MaxActivityModelProcessor implements IMXActivityModelProcessor {

	
	public static final String HEIRARCHY_LEVEL = "_LEVEL";
	
	private Schedule model;
	/**
	 * Filled once by iteratePages; once it is non-empty, later walks return at once, so the
	 * pre-order is built a single time per processor.
	 */
	private List<IMXActivity> activitiesInPreOrder;
	/**
	 * Child arrays keyed by a parent's _idx; an entry may hold null when the paging manager
	 * returned no children, and childActivityIterator then returns null without fetching again.
	 */
	private Map<String, JSONArray> childrenByID;
	
	
	
	public MaxActivityModelProcessor(Schedule m){
		this.activitiesInPreOrder = new ArrayList<IMXActivity>();
		this.childrenByID = new HashMap<String, JSONArray>();
		try {
			this.model = m.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public IMXGanttModel getModel() {
		return this.model;
	}

	@Override
	public IMXActivity getRootActivity() {
		// Synthetic root marked _DUMMY; its Count is the paging manager's row count, so
		// getChildActivityCount reports the number of top-level rows for it.
		Activity root = new Activity();
		root.setProperty("_DUMMY", true);
		root.setID("ROOT");
		root.setProperty("_idx", "ROOT");
		root.setProperty("Count", this.model.getPagingManager().getRowCount());
		return root;
	}

	@Override
	public Iterator<IMXActivity> activityPreorderIterator() {
		iteratePages(true);
		return activitiesInPreOrder.iterator();
	}

	@Override
	public Iterator<IMXActivity> activityPreorderIterator(IMXActivity ancestor) {
		//isolate the subtree below the given activity
		
		iteratePages(false);
		
		// Relies on the child cache filled by the walk above, which only holds parents with a
		// positive Count; the result is the ancestor followed by its descendants in pre-order.
		List<IMXActivity> subTree = new ArrayList<IMXActivity>();
		fetchChildren(ancestor, subTree);
		return subTree.iterator();
	}

	@Override
	public Iterator<IMXActivity> childActivityIterator(IMXActivity parent) {
		Iterator<IMXActivity> iter = null;
		JSONArray children = null;
		String parentID = parent.getString("_idx");
		// Uses containsKey rather than a null check on get, so a cached null result is answered
		// without another fetch.
		if (this.childrenByID.containsKey(parentID)){
			children = this.childrenByID.get(parentID);
			if (children==null) return null;
			return children.iterator();
		}
		// Root children come straight from the paging manager and are not cached here.
		if (GanttModelUtil.isRootActivity(parent)){
			iter = model.getPagingManager().rootChildenActivityIterator();
			return iter;
		}
		children = model.getPagingManager().getChildren( (Activity)parent, true);
		this.childrenByID.put(parentID, children);
		if (children!=null) return children.iterator();
			
		return null;
	}

	@Override
	public int getChildActivityCount(IMXActivity ancestor) {
		Long childrenCount = ancestor.getLong("Count");
		return childrenCount!=null?childrenCount.intValue():0;
		
	}

	private void iteratePages(boolean clearCache){
		// Runs only once; a later call, with either flag, reuses the list already built.
		if (this.activitiesInPreOrder.size()>0) return; 
		Schedule schedule = this.model;
		int currentPage = schedule.getPagingManager().getCurrentPage();
		int count = schedule.getPagingManager().getPageCount(); 
		Page pageData = null;
		// Pages are numbered from 1, so p = 0..count-1 fetches pages 1..count; with clearCache
		// each page's cached data is dropped after that page is walked.
		for (int p=0;p<count;p++){
			pageData = schedule.getPagingManager().getPage(p+1);
			if (pageData!=null && pageData.getItems()!=null){
				iterateActivities(pageData);
			}
			
			if (clearCache)
				schedule.getPagingManager().clearCachedData();
		}
		// Re-fetches the page that was current before the walk so the paging manager ends on it
		// again.
		pageData = schedule.getPagingManager().getPage(currentPage);
	}
	
	private void iterateActivities(Page pageData){
		int count = pageData.getCount();
		JSONArray page = pageData.getItems();
		
		
		IMXActivity a = null;
		// Bounded by the page's reported count rather than the array size; top-level rows get
		// level 0 and their children start at 1.
		for (int i=0;i<count;i++){
			a = (IMXActivity)page.get(i);
			if (a!=null){
				a.setProperty(MaxActivityModelProcessor.HEIRARCHY_LEVEL, 0);
				this.activitiesInPreOrder.add(a);
				fetchChildren(a, 1);
			}
		}
	}
	
	private void fetchChildren(IMXActivity parent, int level){
	
		int childrenCount = getChildActivityCount(parent);
		// Skips the fetch when Count is missing or zero, so such parents get no cache entry.
		if (childrenCount<=0) return;
		
		
		String parentID = parent.getString("_idx");
		Schedule schedule = this.model;
		JSONArray children = schedule.getPagingManager().getChildren( (Activity)parent, true);
		

		// Adding each child before recursing gives pre-order: parent A (level 0) with child B that
		// has child C yields A, B at 1, C at 2.
		for (int i=0;i<children.size();i++){
			IMXActivity child = (IMXActivity) children.get(i);
			this.activitiesInPreOrder.add(child);
			
			child.setProperty(MaxActivityModelProcessor.HEIRARCHY_LEVEL, level);
			fetchChildren(child, level+1);
		}
		this.childrenByID.put(parentID, children);
	}
	
	/**
	 * Rebuilds a subtree purely from childrenByID, adding the parent first and then each cached
	 * child's own subtree.
	 */
	private void fetchChildren(IMXActivity parent, List<IMXActivity> traversalOut){
		traversalOut.add(parent);
		String parentID = parent.getString("_idx");
		JSONArray children = this.childrenByID.get(parentID);
		if (children!=null){
			for (int i=0;i<children.size();i++){
				IMXActivity child = (IMXActivity) children.get(i);
				fetchChildren(child, traversalOut);
			}
		}
	}

}
