package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;

import java.util.List;

import psdi.iface.mic.StructureObject;
import psdi.security.UserInfo;

/**
 * One record of a REST body read as JSON: its properties are the columns (lower-case attribute
 * names in lean JSON, else prefixed "spi:"), its arrays or objects under a child object's name the
 * child records, "_action" its action and "localref" its reference to a record of the session.
 */
public class OslcJSONStructureObject extends StructureObject {
	protected boolean leanJson;
	protected boolean editMode;
	protected boolean setValueMode;
	protected boolean saveEditMode;
	protected OslcRequest jsonRequest;
	private final JSONObject current;
	private JSONObject parent;
	private String parentPath;

	public OslcJSONStructureObject(JSONArtifact data, String osName, String objectPath, String messageType, UserInfo userInfo,
			boolean leanJson) {
		super(osName, objectPath, messageType, userInfo);
		this.current = data instanceof JSONArray ? (JSONObject) ((JSONArray) data).get(0) : (JSONObject) data;
		this.leanJson = leanJson;
	}

	private String key(String name) {
		return leanJson ? name.toLowerCase() : "spi:" + name.toLowerCase();
	}

	public String getCurrentData(String name) {
		Object value = current.get(key(name));
		return value == null || value.toString().length() == 0 ? null : value.toString();
	}

	public void setCurrentData(String name, String value) {
		current.put(key(name), value);
	}

	public JSONObject getCurrentJSONData() {
		return current;
	}

	/** The records of the child object (an array, or one object as a list of one), or null. */
	@SuppressWarnings("unchecked")
	public List getChildrenData(String name) {
		Object children = current.get(key(name));
		if (children instanceof JSONObject) {
			JSONArray one = new JSONArray();
			one.add(children);
			return one;
		}
		return (JSONArray) children;
	}

	public String getObjectPath() {
		return objectPath;
	}

	public void setParentJSONData(JSONObject parent, String parentPath) {
		this.parent = parent;
		this.parentPath = parentPath;
	}

	public JSONObject getParentJSONData() {
		return parent;
	}

	public String getParentPath() {
		return parentPath;
	}

	/** The record's action (_action), or null. */
	public String getCurrentAction() {
		Object action = current.get("_action");
		return action == null ? null : action.toString();
	}

	/** The record's reference to a record of the REST session (localref), or null. */
	public String getLocalRef() {
		Object ref = current.get("localref");
		return ref == null ? null : ref.toString();
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void setSetValueMode(boolean setValueMode) {
		this.setValueMode = setValueMode;
	}
}
