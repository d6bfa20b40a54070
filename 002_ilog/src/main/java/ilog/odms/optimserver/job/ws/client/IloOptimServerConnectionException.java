/*
 * Unchecked exception for a failed call to the job service. Both constructors pass the base class
 * a fixed message key, the cause and the server URL as the sole argument, and getResourcesBundle
 * supplies the client_messages bundle.
 */
package ilog.odms.optimserver.job.ws.client;

import ilog.odms.common.IloProcessingServerRuntimeException;

import java.util.ResourceBundle;

public class IloOptimServerConnectionException extends IloProcessingServerRuntimeException {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public IloOptimServerConnectionException(Throwable cause) {
		// Without a URL, the literal "none" is used as the argument.
		this(cause, "none");
	}

	public IloOptimServerConnectionException(Throwable cause,
			String optimServerURL) {
		super(
				"ilog.odms.optimserver.IloOptimServerConnectionException",
				cause, new Object[] { optimServerURL });
	}

	@Override
	protected ResourceBundle getResourcesBundle() {
		return ResourceBundle.getBundle("ilog.odms.optimserver.client_messages");
	}
}
