/*
 * Supplies rows one per nextRow call, with a separate close operation.
 */
package ilog.odm.service;

import ilog.odm.scenario.data.IloRow;

public interface IloCustomRowIterator {
	static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	public IloRow nextRow();
	public void close();

}
