package com.ibm.tivoli.maximo.skd.model;

import com.ibm.tivoli.maximo.skd.util.Log;

import ilog.views.gantt.IlvActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * A segment manager handles the representation of multiple segments in a tasks.
 * It manages the pushing data to and from the model between the segment
 * activities and the segment fields of the parent row.
 *
 */
public class MXSegmentManager {

	public static final String SEGMENT_MANAGER_FIELD = "_SM";
	public static final String DEFAULT_SEGMENT_MANAGER = "SEGMENTS";
	
	/*
	 * Prefix to any column names
	 */
	private String prefix;

	/*
	 * The field in the parent that defines the number of segments
	 */
	private String countField;
	/*
	 * The Segment Sequence Field in the Segment Object to Map to the index value in the
	 * Parent Map 
	 */
	private String sequenceField;
	
	/*
	 * Mapping of Segment Source Field to Parent Map Column Field
	 */
	private Map<String, String> segmentFieldToActivityFieldMap;;
	
	
	public MXSegmentManager(String prefix, String countField, String seqenceField, 
			Map<String, String> segmentFieldsToActivityFields) {
		this.prefix = prefix;
		this.countField = countField;
		this.sequenceField = seqenceField;
		this.segmentFieldToActivityFieldMap = segmentFieldsToActivityFields;
	}
	
	/**
	 * Push values from Map to individual instance fields on the parent.
	 * @param model
	 * @param parent
	 */
	public void pushSegmentMapToParentRow(MXGanttModel model, MXActivity parent) {
		
		// No map means zero segments. The count becomes 0 and any existing segment columns are
		// left untouched.
		if ( parent.getSegmentInfoMap() == null) {
			parent.setProperty(this.countField, 0);
			return;
		}
		int childCount = parent.getSegmentInfoMap().size();
		parent.setProperty(this.countField, childCount);
		for (Map.Entry<Integer, MXActivity> me : parent.getSegmentInfoMap().entrySet()) {
			// The map key is the sequence index used in the column names.
			updateParent(parent, me.getValue(), (int) me.getKey());
		}
	}
	
	public void updateParent(MXActivity parent, MXActivity childActivity, int seq) {
		for (String f : this.segmentFieldToActivityFieldMap.keySet()) {
			set(parent, prefix, seq, f, childActivity.getProperty(this.segmentFieldToActivityFieldMap.get(f)));
		}
	}
	
	/**
	 * Given a parent activity, build the children based on the internal map
	 * @param model
	 * @param parent
	 */
	public void buildSegmentActivityChildrenFromParentMap(MXGanttModel model, MXActivity parent) {
			// Existing segment children are removed first so that rebuilding does not add
			// duplicates. The segment map must be non-null here.
			removeChildren(model, parent);
			for (Map.Entry<Integer, MXActivity> me : parent.getSegmentInfoMap().entrySet()) {
				model.addActivity(me.getValue(), parent);
			}
		
	}
	
	void removeChildren(MXGanttModel model, MXActivity parent) {
		int childount = model.getChildCount(parent);
		// Iterates backward so removing by index does not shift the children still to be visited.
		for ( int i=childount-1;i>=0;i--) {
			IlvActivity a = model.getChildActivity(parent, i);
			if (  a instanceof MXSegmentActivity) {
				model.removeActivity(parent, i);
			}
		}
	}
	
		
	/**
	 * Take values from Instance to Map
	 * @param model
	 * @param parent
	 */
	public void pushChildSegmentsToParentMap(MXGanttModel model, MXActivity parent) {
		List<MXSegmentActivity> children = children(model, parent);
		Collections.sort(children, new Comparator<MXSegmentActivity>() {
			@Override
			public int compare(MXSegmentActivity o1, MXSegmentActivity o2) {
				return Integer.compare(o1.sequence, o2.sequence);
			}
		});
		if ( parent.getSegmentInfoMap() == null) {
			parent.setSegmentInfoMap(new HashMap<Integer, MXActivity>());
		}
		// The map is cleared and refilled so segments no longer in the model disappear. If two
		// children share a sequence, the later one in sorted order wins.
		parent.getSegmentInfoMap().clear();
		Map<Integer, MXActivity> map = parent.getSegmentInfoMap();
		for (MXActivity sa:children) {
			map.put(((MXSegmentActivity)sa).sequence, sa);
		}
		parent.setProperty(this.countField, children.size());
		this.pushSegmentMapToParentRow(model, parent);
	}
	
	public void updateSegmentMapFromParentRowSegmentFields(MXGanttModel model, MXActivity parent) {
		String prop = null;
		MXSegmentActivity sa = null;
		// Visits the segment indexes present in the map, which may have gaps after a removal.
		Map<Integer, MXActivity> segs = parent.getSegmentInfoMap();
		if (segs == null) {
			return;
		}
		for (int i : segs.keySet()) {
			for (Map.Entry<String,String> me : this.segmentFieldToActivityFieldMap.entrySet()) {
				prop = prefix + String.valueOf(i) + "-" + me.getKey();
				sa =  parent.getSKDSegmentInfo(i);
				sa.setProperty(me.getValue(), parent.getProperty(prop));
			}
		}
	}
	
	
	public static List<MXSegmentActivity> children(MXGanttModel model, MXActivity parent) {
		List<MXSegmentActivity> list = new ArrayList<MXSegmentActivity>();
		int childount = model.getChildCount(parent);
		// Collects in reverse child order. Callers that need sequence order sort the list
		// afterwards.
		for ( int i=childount-1;i>=0;i--) {
			IlvActivity a = model.getChildActivity(parent, i);
			if (  a instanceof MXSegmentActivity) {
				list.add((MXSegmentActivity) a);
			}
		}
		return list;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T get(MXActivity parent, String prefix, int seq, String fld) {
		 // Column names are prefix, index, "-" and field. For example, prefix "SEG", index 2 and
		 // field "START" give "SEG2-START".
		 return (T) parent.getProperty(prefix + String.valueOf(seq) + "-" + fld);
	}

	public static void set(MXActivity parent, String prefix, int seq, String fld, Object value) {
		parent.setProperty(prefix + String.valueOf(seq) + "-" + fld, value,true);
	}
	
	
	public static MXSegmentManager getManager(MXGanttModel model, MXActivity parent) {
		// The manager is found through the parent's _SM value, defaulting to "SEGMENTS", in the
		// model user data, so several managers can coexist on one model.
		String mgrFld = parent.getString(SEGMENT_MANAGER_FIELD, DEFAULT_SEGMENT_MANAGER);
		return (MXSegmentManager) model.getUserData(mgrFld);
	}
	
	public static void setManager(MXGanttModel model, MXActivity parent, MXSegmentManager mgr) {
		String mgrFld = parent.getString(SEGMENT_MANAGER_FIELD, DEFAULT_SEGMENT_MANAGER);
		model.setUserData(mgrFld, mgr);
	}
	/**
	 * Set the named Segment Manager on the gantt model.
	 */
	public static void setManager(MXGanttModel model, String managerId , MXSegmentManager mgr) {
		model.setUserData(managerId, mgr);
	}
	
	public static MXSegmentManager getManager(MXGanttModel model, String mgrId) {
		return (MXSegmentManager) model.getUserData(mgrId);
	}

	public static void updateMap(MXActivity mxActivity, String property, Object value) {
		if (mxActivity.getGanttModel() == null) {
			Log.debug("No Model For Activity: {}; Ignoring Change for {}={}", mxActivity, property, value);
			return;
		}
				
		MXSegmentManager mgr = getManager((MXGanttModel) mxActivity.getGanttModel(), mxActivity);
		if (mgr == null) {
			Log.debug("No Manager For Activity: {}; Ignoring Change for {}={}", mxActivity.getID(), property, value);
		}
		else if ( property.startsWith(mgr.prefix)) {
			// Parses the reverse of the column name. With prefix "SEG", "SEG2-START" yields index
			// "2" and field "START". Properties without the prefix are ignored.
			String data = property.substring(mgr.prefix.length());
			int pos = data.indexOf("-");
			if (pos == -1) {
				Log.warn("Invalid Segment Property: {}", property);
				return;
			}
			try {
				String index = data.substring(0, pos);
				data = data.substring(pos + 1);
				String actField = mgr.segmentFieldToActivityFieldMap.get(data);
				if (actField == null) {
					Log.warn("Tried to Set Segment Field: {}, But, the Segment doesn't have that field defined.  Property Was: {}", data, property);
					return;
				}
					
				MXSegmentActivity act = mxActivity.getSKDSegmentInfo(Integer.parseInt(index));
				if (act!=null) {
					act.setProperty(actField, value);
				}
				else {
					Log.warn("Tried to update segment: {} for property: {}, but segment does not exist in the map", index, property);
				}
			}
			catch(Throwable t) {
				// A non-numeric index or a non-segment entry in the map ends up here.
				Log.error("Invalid Segment Property: " + property, t);
			}
		}
	}

	public  void removeSegment(MXGanttModel model, MXActivity parentSegmentActivity, MXSegmentActivity act) {
		int idx = -1;
		for (Map.Entry<Integer,MXActivity> me:parentSegmentActivity.getSegmentInfoMap().entrySet()) {
			if (act.equals(me.getValue())) {
				idx = me.getKey();
				break;
			}
		}
		if ( idx == -1) {
			Log.warn("Failed to find Activity {} in the parent Map for {}", act, parentSegmentActivity);
			return;
		}
		// The remaining keys are not renumbered, and the count becomes the new map size.
		parentSegmentActivity.getSegmentInfoMap().remove(idx);
		this.pushSegmentMapToParentRow(model, parentSegmentActivity);
	}
	
	public void addSegment(MXGanttModel model, MXActivity newParentSegmentActivity, MXSegmentActivity act) {
		if ( newParentSegmentActivity.getSegmentInfoMap() == null ){
			newParentSegmentActivity.setSegmentInfoMap(new HashMap<Integer, MXActivity>());
		}
		// The new segment is keyed one past the highest existing key, so it is always appended.
		int next = 0;
		for (Integer k : newParentSegmentActivity.getSegmentInfoMap().keySet()) {
			if (k >= next) {
				next = k + 1;
			}
		}
		newParentSegmentActivity.getSegmentInfoMap().put(next, act);
		pushSegmentMapToParentRow(model, newParentSegmentActivity);
	}
}
