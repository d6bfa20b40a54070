/*
 * Serializable bean carrying an application id, an optimization server URL and the nested scenario
 * repository settings as one value; each field starts null until its setter runs.
 */
package com.ibm.tivoli.maximo.optimization.service;

import java.io.Serializable;

public class ODMAppDeployInfo implements Serializable {

	private String applicationId = null;
	private String optimizationServerURL = null;
	/**
	 * Stored by reference, so changes made to the nested settings after setting it are seen
	 * through this object.
	 */
	private ODMScenarioRepositoryInfo scenarioRepositoryInfo = null;
	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public String getOptimizationServerURL() {
		return optimizationServerURL;
	}
	public void setOptimizationServerURL(String optimizationServerURL) {
		this.optimizationServerURL = optimizationServerURL;
	}
	public ODMScenarioRepositoryInfo getScenarioRepositoryInfo() {
		return scenarioRepositoryInfo;
	}
	public void setScenarioRepositoryInfo(ODMScenarioRepositoryInfo scenarioRepositoryInfo) {
		this.scenarioRepositoryInfo = scenarioRepositoryInfo;
	}
}
