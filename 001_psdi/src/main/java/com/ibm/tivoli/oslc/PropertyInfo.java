package com.ibm.tivoli.oslc;

import javax.xml.namespace.QName;

/**
 * Container class for information about an RDF property.
 */
public class PropertyInfo {

	private String title;
	private QName qName;
	private String type;
	private QName typeAsQName;

	/**
	 * Constructor.
	 */
	public PropertyInfo(String title, QName qName, String type) {
		// initialize attributes
		this.title = title;
		this.qName = qName;
		this.type = type;
		// generate the qualified name representation of the "type" URI
		if (type != null) {
			this.typeAsQName = RDFUtil.uriAsQName(type);
		}
	}

	/**
	 * Copy constructor.
	 */
	public PropertyInfo(PropertyInfo propInfo) {
		// Copies the references, so both instances share the same QName objects, which are
		// immutable.
		this.title = propInfo.getTitle();
		this.qName = propInfo.getQName();
		this.type = propInfo.getType();
		this.typeAsQName = propInfo.getTypeAsQName();
	}

	/**
	 * Returns the title of the property.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Returns the qualified name of the property.
	 */
	public QName getQName() {
		return qName;
	}

	/**
	 * Returns the type (as a uri) of the property.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Returns the type (as a qualified name) of the property.
	 */
	public QName getTypeAsQName() {
		return typeAsQName;
	}
}
