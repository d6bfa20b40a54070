/*
 * Holds one JSON map's header (names, map type, direction and script name), its detail rows in
 * load order, and the lookup tables the cache loader fills while reading those rows. The loader
 * records the first detail row added as the primary row. siblingMap groups rows under a path key.
 * For Inbound maps, parentMap indexes rows by object id and then relproppath so that
 * setChildInbound can find parents.
 */
package com.ibm.tivoli.maximo.fdmbo.map;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JSONMapInfo implements Serializable{
	
	private String objectName;
	private String mapName;
	private String intObjectName;
	private String direction;
	private String mapType;
	private String scriptName;
	/**
	 * Stays null until the first detail row is added; the loader relies on that null to choose the
	 * primary row.
	 */
	private List<JSONMapDetailInfo> mapDetailSet; 

	private JSONMapDetailInfo primaryMapDetailInfo;
	private Map<String, List<JSONMapDetailInfo>> siblingMap;
	 /**
	  * Created eagerly and left package-visible so the loader can fill it directly; it is filled
	  * only for Inbound maps.
	  */
	 Map<Integer, Map<String, JSONMapDetailInfo>> parentMap =  new HashMap<Integer, Map<String, JSONMapDetailInfo>>();	
	
	public JSONMapInfo(String mapName, String intObectName, String objectName, String mapType, String direction, String scriptName){
		this.mapName = mapName;
		this.intObjectName = intObectName;
		this.objectName = objectName;
		this.mapType = mapType;
		this.direction = direction;
		this.scriptName = scriptName;
	}
	
	public String getIntObjectName(){
		return this.intObjectName;
	}

	void addToMapDetailList(JSONMapDetailInfo infoSet){
		if(this.mapDetailSet == null){
			this.mapDetailSet = new ArrayList<JSONMapDetailInfo>();
		}
		this.mapDetailSet.add(infoSet);
	}
	
	public List<JSONMapDetailInfo> getMapDetailList(){
		return this.mapDetailSet;
	}
	
	public String getObjectName(){
		return this.objectName;
	}

	public String getMapName(){
		return this.mapName;
	}
	
	public String getDirection(){
		return this.direction;
	}
	
	public String getMapType(){
		return this.mapType;
	}
	
	public String getScriptName(){
		return this.scriptName;
	}
	
	void setPrimaryMapDetailInfo(JSONMapDetailInfo info) {
		this.primaryMapDetailInfo = info;
	}
	
	public JSONMapDetailInfo getPrimaryMapDetailInfo(){
		return this.primaryMapDetailInfo;
	}

	/**
	 * Linear scan comparing objectPath case-insensitively; the first match wins and null means no
	 * match.
	 */
	public JSONMapDetailInfo getMapDetailInfo(String hierarchyPath) {
		for (JSONMapDetailInfo info : this.mapDetailSet) {
			if (info.getObjectPath().equalsIgnoreCase(hierarchyPath))
				return info;
		}
		return null;
	}

	/**
	 * The list for each key is created on first use; rows keep insertion order and duplicates are
	 * kept.
	 */
	void addSibling(String hPath, JSONMapDetailInfo sibling) {
		if (this.siblingMap == null)
			this.siblingMap = new HashMap<String, List<JSONMapDetailInfo>>();

		List<JSONMapDetailInfo> siblingList = this.siblingMap.get(hPath);

		if (siblingList == null) {
			siblingList = new ArrayList<JSONMapDetailInfo>();
			this.siblingMap.put(hPath, siblingList);
		}

		siblingList.add(sibling);
	}

	/**
	 * Null if no sibling was ever added.
	 */
	public Map<String, List<JSONMapDetailInfo>> getSiblings() {
		return this.siblingMap;
	}

	public Map<Integer, Map<String, JSONMapDetailInfo>> getParentMap() {
		return parentMap;
	}
	
}
