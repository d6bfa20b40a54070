package ilog.odms.optimserver.deployment;

import ilog.odms.common.IloProcessingServerException;

/**
 * An exception thrown when a deploy is invoked while the process interface is already deployed
 */
public class IloApplicationAlreadyDeployedException extends IloProcessingServerException {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private static final long serialVersionUID = 4047809332100340191L;

	public IloApplicationAlreadyDeployedException() {
		super("ilog.odms.optimserver.IloApplicationAlreadyDeployedException");
	}

	/**
	 * REST callers get HTTP 400 Bad Request, the same status used when an archive is not deployed.
	 */
	@Override
	public int getRestStatusCode() {
		return 400;
	}
}
