/*
 * Describes one mapped property of a detail row: attribute and property names, date format
 * settings, a type, and the condition/value pairs loaded for it.
 */
package com.ibm.tivoli.maximo.fdmbo.map;

import java.util.ArrayList;
import java.util.List;

public class JSONMapPropertyInfo {

	private String attributeName;
	private String propertyName;
	private String type;
	private String dateFormatType;
	private String dateFormat;
	/**
	 * Filled by the cache loader through getPropertyValues.
	 */
	private List<JSONMapPropertyValuesInfo> valuesList = new ArrayList<JSONMapPropertyValuesInfo>();
	
	public JSONMapPropertyInfo(String attributeName, String propertyName, String dateFormatType, 
				   String dateFormat, String type){
		this.attributeName = attributeName;
		this.propertyName = propertyName;
		this.dateFormatType = dateFormatType;
		this.dateFormat = dateFormat;
		this.type = type;
	}

	public String getAttributeName(){
		return attributeName;
	}

	public String getPropertyName(){
		return propertyName;
	}

	public String getType(){
		// A missing type is reported as "ALN".
		return (type == null) ? "ALN":type;
	}

	public String getDateFormatType(){
		return dateFormatType;
	}

	public String getDateFormat(){
		return dateFormat;
	}
	
	public List<JSONMapPropertyValuesInfo> getPropertyValues(){
		return valuesList;
	}
	
}
