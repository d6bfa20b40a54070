/*
 * Builds custom row iterators for a target table from credentials, a template instance and a
 * schema, after configuration through init with string settings.
 */
package ilog.odm.service;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.utils.IloCredentialManager;

public interface IloCustomRowIteratorFactory {
	
	static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	public void init(String[] configuration) throws Exception;
	/**
	 * Build failures are reported as IloDataException, while init may throw any Exception.
	 */
	public IloCustomRowIterator makeRowIterator(IloCredentialManager credentialManager, IloTemplateInstance templateInstance, IloTable targetTable, IloSchema type) throws IloDataException;
}
