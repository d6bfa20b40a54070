/*
 * Wraps a list iterator of Jena RDF statements for two-way structure-object iteration. The
 * movement, index and remove calls go straight to the wrapped iterator, so indexes count
 * statements. next and previous build a new OslcRDFStructureObject on each call from the
 * statement's resource and the stored context, so two calls for the same statement return separate
 * objects.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.hp.hpl.jena.rdf.model.Statement;

import java.util.ListIterator;

import psdi.iface.mic.ObjectListIterator;
import psdi.security.UserInfo;

public class OslcRDFObjectListIterator extends ObjectListIterator {

	private ListIterator<Statement> listIterator = null;
	private String osName = null;
	private String objectPath = null;
	private String messageType = null;
	private UserInfo userInfo = null;

	public OslcRDFObjectListIterator() {
		super();
	}

	public OslcRDFObjectListIterator(ListIterator<Statement> c, String osName,
			String objectPath, String messageType, UserInfo userInfo) {
		super();
		listIterator = c;
		this.osName = osName;
		this.objectPath = objectPath;
		this.messageType = messageType;
		this.userInfo = userInfo;
	}

	public int nextIndex() {
		return listIterator.nextIndex();
	}

	public int previousIndex() {
		return listIterator.previousIndex();
	}

	public void remove() {
		listIterator.remove();
	}

	public boolean hasNext() {
		return listIterator.hasNext();
	}

	public boolean hasPrevious() {
		return listIterator.hasPrevious();
	}

	public Object next() {
		return new OslcRDFStructureObject(listIterator.next().getResource(),
				osName, objectPath, messageType, userInfo);
	}

	public Object previous() {

		return new OslcRDFStructureObject(listIterator.previous().getResource(),
				osName, objectPath, messageType, userInfo);
	}

	/**
	 * Expects a raw Statement rather than the wrapper that next and previous return; any other
	 * type throws ClassCastException.
	 */
	public void add(Object o) {
		listIterator.add((Statement) o);
	}

	public void set(Object o) {
		listIterator.set((Statement) o);
	}

}
