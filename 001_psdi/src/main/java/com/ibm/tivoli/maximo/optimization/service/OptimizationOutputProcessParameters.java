/*
 * Serializable holder of output settings for an optimization run: string values keyed by
 * caller-chosen names, plus the user's UserInfo.
 */
package com.ibm.tivoli.maximo.optimization.service;

import java.io.Serializable;
import java.util.HashMap;

import psdi.security.UserInfo;

public class OptimizationOutputProcessParameters implements Serializable {

	private static final long serialVersionUID = -2238064847215122547L;
	private HashMap<String, String> outputProcessParamMap = new HashMap<String, String>();
	private UserInfo userInfo = null;
	public void setOutputProcessParameter(String parameterName,
			String value) {
		outputProcessParamMap.put(parameterName, value);
	}

	/**
	 * Returns null both when the name is absent and when null was stored under it.
	 */
	public String getOutputProcessParameter(String parameterName) {
		return outputProcessParamMap.get(parameterName);
	}
	
	public void setOutputProcessUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	public UserInfo getOutputProcessUserInfo() {
		return this.userInfo ;
	}
}
