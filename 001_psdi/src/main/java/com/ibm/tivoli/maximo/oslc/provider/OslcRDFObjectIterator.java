/*
 * Adapts an iterator of Jena RDF statements to structure-object iteration. Each statement's
 * resource is wrapped in a new OslcRDFStructureObject that carries the structure name, object
 * path, message type and user info given at construction.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.hp.hpl.jena.rdf.model.Statement;

import java.util.Iterator;

import psdi.iface.mic.StructureObjectIterator;
import psdi.security.UserInfo;

public class OslcRDFObjectIterator extends StructureObjectIterator implements
		Iterator {

	private Iterator<Statement> itr = null;
	private String osName = null;
	private String objectPath = null;
	private String messageType = null;
	private UserInfo userInfo = null;

	/**
	 * Leaves the statement iterator null, so hasNext, next and remove throw NullPointerException
	 * on this instance.
	 */
	public OslcRDFObjectIterator() {
	}

	public OslcRDFObjectIterator(Iterator<Statement> c, String osName, String objectPath,
			String messageType, UserInfo userInfo) {
		this.itr = c;
		this.osName = osName;
		this.objectPath = objectPath;
		this.messageType = messageType;
		this.userInfo = userInfo;
	}

	@Override
	public void remove() {
		itr.remove();
	}

	@Override
	public boolean hasNext() {
		return itr.hasNext();
	}

	@Override
	public Object next() {
		return new OslcRDFStructureObject(itr.next().getResource(), osName,
				objectPath, messageType, userInfo);
	}

}
