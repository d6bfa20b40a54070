/*
 * Holds the description of one action property: its name, XML qualified name, linked object
 * structure and literal type. The constants list the literal type names.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import javax.xml.namespace.QName;

public class OslcActionPropInfo {
	public static final String ALN = "ALN";
	public static final String INTEGER = "INTEGER";
	public static final String FLOAT = "FLOAT";
	public static final String SMALLINT = "SMALLINT";
	public static final String DECIMAL = "DECIMAL";
	public static final String YORN = "YORN";
	public static final String DATETIME = "DATETIME";

	private String name;
	private QName qName;
	private String linkedOSName;
	/**
	 * The constructor always replaces this "ALN" default, so a null literalType argument stays
	 * null.
	 */
	private String literalType = "ALN";

	public OslcActionPropInfo(String name, QName qName, String linkedOSName, String literalType) {
		this.name = name;
		this.qName = qName;
		this.linkedOSName = linkedOSName;
		this.literalType = literalType;
	}
	public String getName() {
		return name;
	}

	public QName getQName() {
		return qName;
	}

	public String getLinkedOSName() {
		return linkedOSName;
	}

	public String getLiteralType() {
		return literalType;
	}

}
