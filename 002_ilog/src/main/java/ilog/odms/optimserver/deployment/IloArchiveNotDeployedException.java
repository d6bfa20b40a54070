package ilog.odms.optimserver.deployment;

import ilog.odms.common.IloProcessingServerException;

/**
 * An exception thrown when a deployment is not found with archiveChecksum on a find or delete operations
 */
public class IloArchiveNotDeployedException extends IloProcessingServerException {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private static final long serialVersionUID = 4047809332100340191L;

	public IloArchiveNotDeployedException() {
		super("ilog.odms.optimserver.IloArchiveNotDeployedException");
	}

	/**
	 * A deployment that is not found is reported as HTTP 400 Bad Request, not 404.
	 */
	@Override
	public int getRestStatusCode() {
		return 400;
	}
}
