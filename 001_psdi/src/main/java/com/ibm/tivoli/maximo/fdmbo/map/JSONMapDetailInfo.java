/*
 * Holds one detail row of a JSON map (the object it maps, its hierarchy and property paths, ids,
 * processing order and mapped properties) and links such rows into a tree. The cache loader builds
 * one instance per detail row, then calls setSibling on the sibling group of the primary row, then
 * setChildInbound or setChild on the primary row. Those calls fill parentInfo, childrenList and
 * siblingHier. Linking is driven by comparing a row's own relpropPath with a parent path derived
 * from another row, together with object id matches.
 */
package com.ibm.tivoli.maximo.fdmbo.map;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class JSONMapDetailInfo implements Serializable{
	
	private String mapName = null;
	private String objectName = null;
	private String objectPath;
	private String relpropPath = null;
	private String parentpropPath = null;
	private String relpropName = null;
	private String condition = null;
	/**
	 * Filled by the cache loader through getProperties, one entry per jsonmapprops row for this
	 * map, object id and process order.
	 */
	private List<JSONMapPropertyInfo> columns = new ArrayList<JSONMapPropertyInfo>();
	private int objectId;
	private int parentObjId;
	private int processOrder;
	private String relation;
	private boolean isArray = true;
	private boolean isPrimary = false;
	/**
	 * The cache loader stores -1 here when the relpropindex column is null.
	 */
	private int relPropIndex;
	
	private JSONMapDetailInfo parentInfo;
	private List<JSONMapDetailInfo> childrenList;
	/**
	 * Rows attached by setSibling; they receive this row as parentInfo just as children do.
	 */
	private List<JSONMapDetailInfo> siblingHier;
	
	public JSONMapDetailInfo(String mapName, String objectName, String objectPath, String relpropPath, 
				     String parentpropPath, String relpropName, int objectId, int parentId, 
				     int processOrder, String condition, String relation, boolean isArray, int relPropIndex){
		this.mapName = mapName;
		this.objectName = objectName;
		this.objectPath = objectPath;
		this.objectId = objectId;
		this.parentObjId = parentId;
		this.processOrder = processOrder;
		this.parentpropPath = parentpropPath;
		this.relpropPath = relpropPath;
		this.relpropName = relpropName;
		this.condition = condition;
		this.relation = relation;
		this.isArray = isArray;
		this.relPropIndex = relPropIndex;
	}
	
	public String getMapName(){
		return this.mapName;
	}
	
	public String getRelpropPath(){
		// Null paths come back as "", so the linking code can call equals and substring on the
		// result without a null check.
		return (relpropPath==null?"":relpropPath);
	}
	
	public String getRelpropName(){
		return (relpropName==null?"":relpropName);
	}
	
	public String getParentPropPath(){
		return (parentpropPath==null?"":parentpropPath);
	}
	
	public String getObjectName(){
		return this.objectName;
	}
	
	void addChildren(JSONMapDetailInfo child) {
		if(this.childrenList == null){
			this.childrenList = new ArrayList<JSONMapDetailInfo>();
		}
		this.childrenList.add(child); 
	}
	
	void addSiblingHier(JSONMapDetailInfo sibling) {
		if(this.siblingHier == null){
			this.siblingHier = new ArrayList<JSONMapDetailInfo>();
		}
		this.siblingHier.add(sibling); 
	}
	
	/**
	 * For each unlinked row other than this one, finds its parent through parentMap, keyed first
	 * by the row's parentObjId and then by a relpropPath. The parent path is the row's relpropPath
	 * cut at its last "/", or "/" when relpropName is empty. For example, "/lines/item" gives
	 * "/lines", and "/item" gives "", which matches a row whose relproppath was loaded as "". A
	 * row whose parent is not found stays unlinked.
	 */
	void setChildInbound(List<JSONMapDetailInfo> detailInfoLst, Map<Integer, Map<String, JSONMapDetailInfo>> parentMap) {

		for (JSONMapDetailInfo childInfo : detailInfoLst) {
			if (childInfo == this)
				continue;
			// Rows already attached, for example by setSibling, keep their parent.
			if (childInfo.getParentInfo() != null)
				continue;

			Map<String, JSONMapDetailInfo> hier = parentMap
					.get(childInfo.getParentObjId());
			if (hier != null) {
				String parentPath = null;
				String searchName = childInfo.getRelpropName();
				if (searchName != null && !searchName.equals("")) {
					parentPath = childInfo.getRelpropPath().substring(0, childInfo.getRelpropPath().lastIndexOf("/"));
				} else
					parentPath = "/";

				JSONMapDetailInfo parentInfo = hier.get(parentPath);
				if (parentInfo != null) {
					parentInfo.addChildren(childInfo);
					childInfo.setParentInfo(parentInfo);
				}
			}
		}
	}	

	/**
	 * Considers only rows after this one in the list, so a row can only adopt rows that come later
	 * in processorder. Each adopted row, and in most branches each row that is not adopted,
	 * recurses from its own position, which walks the list depth first. Any direction other than
	 * "Inbound" takes the outbound branch.
	 */
	void setChild(List<JSONMapDetailInfo> detailInfoLst, String direction)
	{
		// Stays true until this row is reached in the list, so rows before it are ignored.
		boolean skip = true;
		String parentPath;
		
		for(JSONMapDetailInfo childInfo:detailInfoLst) {
			if(childInfo == this) {
				skip = false;
				continue;
			}
			
			if(skip)
				continue;

			if(direction.equals("Inbound")) {
				
				// A row already attached is not re-linked, but the search continues from its
				// position.
				if(childInfo.getParentInfo() != null) {
					childInfo.setChild(detailInfoLst, direction);
				} else {
					// Inbound adoption needs the row's parentObjId to equal this object id and its
					// derived parent path to equal this row's relpropPath, e.g. "/lines/item"
					// matches a parent whose relpropPath is "/lines".
					if(this.getObjectId() == childInfo.getParentObjId()) {
						parentPath = null;
						String searchName = childInfo.getRelpropName();
						if (searchName != null && !searchName.equals(""))
							parentPath = childInfo.getRelpropPath().substring(0, childInfo.getRelpropPath().lastIndexOf("/"));
						else
							parentPath = "/";
											
						if(this.getRelpropPath().equals(parentPath)) {
							this.addChildren(childInfo);
							childInfo.setParentInfo(this);							
							childInfo.setChild(detailInfoLst, direction);
						}
					} else {
						childInfo.setChild(detailInfoLst, direction);
					}
				}
			} else {				
				// Outbound rows name their parent path directly; an empty one means the root "/".
				parentPath = childInfo.getParentPropPath();
				
				if(parentPath == null || parentPath.equals(""))
					parentPath = "/";
				
				if (childInfo.getParentInfo() != null) {
					continue;
				}
				
				if(this.getRelpropPath().equals(parentPath)) {
					// A row of the same object id at this path is nested under this row as well as
					// a row naming this object as parent.
					if(this.getObjectId() == childInfo.getParentObjId() || 
					   this.getObjectId() == childInfo.getObjectId()) {
						// parent child relationship
						this.addChildren(childInfo);
						childInfo.setParentInfo(this);							
						childInfo.setChild(detailInfoLst, direction);
					} else {
						// recursive call
						childInfo.setChild(detailInfoLst, direction);
					}
				}
			}// end else
		}
	}

	/**
	 * Inbound, chains rows of the same object id: each unlinked match whose derived parent path
	 * equals this relpropPath goes into siblingHier, and the search repeats from it. Outbound, any
	 * row whose parentObjId equals this object id is attached, whether or not it already has a
	 * parent.
	 */
	void setSibling(List<JSONMapDetailInfo> detailInfoLst, String direction) {

		String parentPath;

		for (JSONMapDetailInfo childInfo : detailInfoLst) {
			if (childInfo == this)
				continue;

			if (direction.equals("Inbound")) {
				if (childInfo.getParentInfo() == null) {
					if (this.getObjectId() == childInfo.getObjectId()) {
						parentPath = null;
						String searchName = childInfo.getRelpropName();
						if (searchName != null && !searchName.equals(""))
							parentPath = childInfo.getRelpropPath().substring(0,
									childInfo.getRelpropPath().lastIndexOf("/"));
						else
							parentPath = "/";

						if (this.getRelpropPath().equals(parentPath)) {
							this.addSiblingHier(childInfo);
							childInfo.setParentInfo(this);
							childInfo.setSibling(detailInfoLst, direction);
						}
					}
				}
			} else {
				if (this.getObjectId() == childInfo.getParentObjId()) {
					this.addSiblingHier(childInfo);
					childInfo.setParentInfo(this);
					childInfo.setSibling(detailInfoLst, direction);
				}
			}
		}
	}

	/**
	 * Null until a child has been added.
	 */
	public List<JSONMapDetailInfo> getChildren(){
		return this.childrenList;
	}
	
	/**
	 * Null until a sibling has been added.
	 */
	public List<JSONMapDetailInfo> getSiblingsHier(){
		return this.siblingHier;
	}
	
	public JSONMapDetailInfo getParentInfo(){
		return this.parentInfo;
	}
	
	public void setParentInfo(JSONMapDetailInfo parent){
		this.parentInfo = parent;
		
	}
	
	public int getObjectId(){
		return this.objectId;
	}

	public int getPropertyIndex(){
		return this.relPropIndex;
	}
	
	public int getParentObjId(){
		return this.parentObjId;
	}
	
	public int getProcessOrder(){
		return this.processOrder;
	}
	
	public void setIsPrimary(boolean primary){
		this.isPrimary = primary;
	}
	
	public boolean isPrimary(){
		return this.isPrimary;
	}
	
	public String getObjectPath(){
		return this.objectPath;
	}	

	public boolean isArray(){
		return this.isArray;
	}
	
	public String getCondition(){
		return this.condition;
	}
	

	public String getRelation(){
		return this.relation;
	}
	
	public List<JSONMapPropertyInfo> getProperties(){
		return this.columns;
	}	
}
