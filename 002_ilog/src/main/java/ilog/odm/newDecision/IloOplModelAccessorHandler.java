package ilog.odm.newDecision;

import ilog.odm.newDecision.impl.IloOplModelAccessor;

/**
 * Abstract the access to the IloOplModelAccessor. This interface exposes one only method that
 * gives the IloOplModelAccessor of a job.
 */
public interface  IloOplModelAccessorHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * @return The model accessor for the job.
	 */
	IloOplModelAccessor getOplModelAccessor();
}
