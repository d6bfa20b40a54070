package com.ibm.tivoli.maximo.oslc.provider;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.ibm.tivoli.oslc.Constants;

import psdi.iface.mic.StructureObject;
import psdi.security.UserInfo;

/**
 * One record of a REST body read as RDF: a resource whose properties (of any namespace, by their
 * local names in any case) are the columns; a column written goes in the SPI namespace.
 */
public class OslcRDFStructureObject extends StructureObject {
	private final Resource current;

	public OslcRDFStructureObject(Resource data, String osName, String objectPath, String messageType, UserInfo userInfo) {
		super(osName, objectPath, messageType, userInfo);
		this.current = data;
	}

	public String getCurrentData(String name) {
		for (StmtIterator i = current.listProperties(); i.hasNext();) {
			Statement s = i.nextStatement();
			if (s.getPredicate().getLocalName().equalsIgnoreCase(name) && s.getObject().isLiteral()) {
				String value = s.getString();
				return value.length() == 0 ? null : value;
			}
		}
		return null;
	}

	public void setCurrentData(String name, String value) {
		Property p = current.getModel().createProperty(Constants.SPI_NS.getURI(), name.toLowerCase());
		current.removeAll(p);
		current.addProperty(p, value);
	}

	public Resource getCurrentRDFData() {
		return current;
	}

	public String getObjectPath() {
		return objectPath;
	}
}
