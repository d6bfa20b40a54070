package ilog.odm.datasvc.impl.model;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchemaCatalog;

/**
 * Adaptation of the immutable system model for a specific range of mini
 * versions.
 */
public interface IloSystemModelAdapter {

	/**
	 * Copyright statement.
	 */
	final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	/**
	 * Returns the initial mini-version version.
	 * 
	 * @return the initial mini-version version
	 */
	public String getInitialVersion();

	/**
	 * Returns the final mini-version version.
	 * 
	 * @return the final mini-version version
	 */
	public String getFinalVersion();

	/**
	 * Returns the adapted system schema  catalog specific for this adapter
	 * specific version.
	 * 
	 * @return the adapted system schema catalog specific for this adapter
	 *         specific version.
	 */
	public IloSchemaCatalog createSystemSchemaCatalog();

	/**
	 * Adapts the schemas in the persistent application schema catalog.
	 * 
	 * @param appCatalog
	 *            the schema catalog
	 * @throws IloDataException
	 *             In case of error.
	 */
	public void adaptApplicationSchemaCatalog(IloSchemaCatalog appCatalog)
			throws IloDataException;

}
