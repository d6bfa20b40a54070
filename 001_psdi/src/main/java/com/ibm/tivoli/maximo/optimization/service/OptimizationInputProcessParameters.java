/*
 * Serializable set of input settings for an optimization run, backed by one string-keyed map that
 * holds the scenario name, project id and input parameters under fixed keys, alongside any
 * caller-named entries, plus the user's UserInfo. The named accessors and the generic ones share
 * the same map, so a generic put under one of the fixed keys replaces the named value.
 */
package com.ibm.tivoli.maximo.optimization.service;

import java.io.Serializable;
import java.util.HashMap;

import psdi.security.UserInfo;

public class OptimizationInputProcessParameters implements Serializable {

    public static String OPTRUNCONTEXT_SCENARIONAME = "SCENARIONAME";
    public static String OPTRUNCONTEXT_INPUTPRAMETERS = "INPUTPARAMETERS";
    public static String OPTRUNCONTEXT_PROJECTID = "SKDPROJECTID";
	private HashMap<String, Serializable> inputProcessParamMap = new HashMap<String, Serializable>();
	private UserInfo userInfo = null;
	public String getScenarioName() {
		Object obj = inputProcessParamMap.get(OPTRUNCONTEXT_SCENARIONAME);
		if (obj != null) {
			return obj.toString();
		}
		return null;
	}
	public void setScenarioName(String scenarioName) {
		inputProcessParamMap.put(OPTRUNCONTEXT_SCENARIONAME,scenarioName);
	}
	
	public void setProjectId(long projectId) {
		inputProcessParamMap.put(OPTRUNCONTEXT_PROJECTID, projectId);
	}
	
	/**
	 * Returns 0 when no id was stored; the cast throws ClassCastException if a non-Long value was
	 * put under the project key through the generic setter.
	 */
	public long getProjectId() {
		Object obj = inputProcessParamMap.get(OPTRUNCONTEXT_PROJECTID);
		if (obj != null) {
			return Long.class.cast(obj);
		}
		return 0;

	}
	
	public Object getInputParameters() {
		return inputProcessParamMap.get(OPTRUNCONTEXT_INPUTPRAMETERS);
	}
	
	public void setInputParameters(Serializable parameters) {
		inputProcessParamMap.put(OPTRUNCONTEXT_INPUTPRAMETERS,parameters);
	}
	
	public void setInputProcessParameter(String parameterName,Serializable entryValue) {
		inputProcessParamMap.put(parameterName, entryValue);
	}
	
	public Object getInputProcessParameter(String parameterName) {
		return inputProcessParamMap.get(parameterName);
	}
	
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	public UserInfo getUserInfo() {
		return this.userInfo ;
	}
}
