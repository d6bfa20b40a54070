package com.ibm.tivoli.maximo.appt.model;

/**
 * Model object to hold simple data about an "action": its title,
 * action name, dialog name, object name and an identifier
 */
public class ApptActionInfo {
	private String title = null;
	private String actionName = null;
	private String dialogName = null;
	private String objectName = null;

	/**
	 * Stays 0 until setUid is called. Nothing here makes it unique between instances.
	 */
	long uid = 0;
	
	
	
	public String getObjectName() {
		return objectName;
	}
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	public String getDialogName() {
		return dialogName;
	}
	public void setDialogName(String name) {
		this.dialogName = name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String name) {
		this.actionName = name;
	}
	/**
	 * Gets the uid of this action instance, this can be used to identify this specific action
	 */
	public long getUid() {
		return uid;
	}

	public void setUid(long id) {
		this.uid = id;
	}
}
