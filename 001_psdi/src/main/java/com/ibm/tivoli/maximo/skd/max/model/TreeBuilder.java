/*
 * Groups a flat array of activities into a tree under a synthetic ROOT activity, linking each
 * activity to the one whose id field equals its parent-id field.
 */
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.json.java.JSONArray;

import java.util.HashMap;
import java.util.Map;

public class TreeBuilder {

	
	public Activity buildTree(final String idField, final String parentIDField, JSONArray ungrouped){
		
		Map<String, Activity> index = index(ungrouped, idField); 
		int size = ungrouped.size();
		
		Activity root = new Activity();
		root.setID("ROOT");
		Activity act = null, parAct = null;
		for (int i=0;i<size;i++){
			act = (Activity) ungrouped.get(i);
			String id = act.getString(idField);
			String parentID = act.getString(parentIDField);
			// A missing parent id or a self-reference makes the activity top-level; children keep
			// their input order.
			if (parentID==null || parentID.equals(id)){
				root.Items().add(act);
				act.setParent(root);
				continue;
			}else{
				parAct = index.get(parentID);
				// A parent id not found in the array also places the activity under the root.
				if(parAct==null){
					root.Items().add(act);
					act.setParent(root);
				}else{
					parAct.Items().add(act);
					act.setParent(parAct);
				}
			}
		}
		return root;
	}
	
	//maps each activity by its id field for random access
	private Map<String, Activity> index(JSONArray ungrouped, final String idField){
		int size = ungrouped.size();
		Map<String, Activity> items = new HashMap<String, Activity>();
		Activity act = null;
		for (int i=0;i<size;i++){
			act = (Activity) ungrouped.get(i);
			// On duplicate ids the later activity replaces the earlier, so children attach to the
			// last one with that id.
			items.put(act.getString(idField), act);
		}
		return items;
	}
}
