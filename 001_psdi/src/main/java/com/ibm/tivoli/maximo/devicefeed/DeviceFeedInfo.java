/*
 * Holds one mapper row: the org, type and id it matches, the class or script name that maps its
 * feed, whether it is active, and the object structure name used when merging.
 */
package com.ibm.tivoli.maximo.devicefeed;

public class DeviceFeedInfo {

	private String org;
	private String type;
	private String id;
	private String mapperImpl;
	private String mapperType;
	private boolean active = true;
	private String osName;
	
	public DeviceFeedInfo(String org, String type, String id,
			String mapper, String mapperType, boolean active,String osName) {
		this.org = org;
		this.type = type;
		this.id = id;
		this.mapperImpl = mapper;
		this.mapperType = mapperType;
		this.active = active;
		this.osName = osName;
	}

	public String getOSName() {
		return this.osName;
	}
	
	/**
	 * Matches script in any letter case, and throws NullPointerException when the mapper type is
	 * null.
	 */
	public boolean isScript() {
		return mapperType.equalsIgnoreCase("script");
	}
	
	public String getOrg() {
		return org;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getMapperImpl() {
		return mapperImpl;
	}

	public String getMapperType() {
		return mapperType;
	}

	public boolean isActive() {
		return active;
	}
	
}
