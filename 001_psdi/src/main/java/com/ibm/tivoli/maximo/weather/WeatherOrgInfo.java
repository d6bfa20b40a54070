/*
 * Carries one organization's weather service client id, decrypted client secret and server URL. It
 * also holds an asset map that starts null and is only ever replaced wholesale through
 * setAssetMap, never built here.
 */
package com.ibm.tivoli.maximo.weather;

import java.io.Serializable;
import java.util.Map;

public final class WeatherOrgInfo implements Serializable {

	private String org;
	private String clientId;
	private String clientSecret;
	private String serverURL;
	private Map<String, WeatherAssetInfo> assetMap = null;

	public WeatherOrgInfo( String org, String clientId, String clientSecret, String serverURL) {

		this.org = org;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.serverURL = serverURL;

	}

	/**
	 * Sets only the organization and leaves client id, secret and URL null.
	 */
	public WeatherOrgInfo (String org) {
		this.org = org;
	}

	public String getOrganization() {
		return org;
	}
	
	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public String getServerURL() {
		return serverURL;
	}

	public Map<String, WeatherAssetInfo> getAssetMap() {
		return assetMap;
	}

	public void setAssetMap(Map<String, WeatherAssetInfo> set) {
		assetMap = set;
	}


}
