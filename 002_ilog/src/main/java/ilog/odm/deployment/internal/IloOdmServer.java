package ilog.odm.deployment.internal;

import ilog.odm.deployment.IloDeploymentException;
import ilog.odm.utils.IloCredential;

import java.net.URL;
import java.util.Map;

import javax.net.ssl.X509TrustManager;

/**
 * Internal extension of {@link ilog.odm.deployment.IloOdmServer}.
 */
public interface IloOdmServer extends ilog.odm.deployment.IloOdmServer {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Get the runtime parameters associated with the specified application.
	 * 
	 * @param applicationId
	 *            - The application identifier.
	 * @return The runtime parameters of the specified application.
	 */
	Map<String, String> getParameters(ilog.odm.deployment.IloOdmApplicationKey applicationId)
			throws IloDeploymentException;

	/**
	 * Set the runtime parameters associated with the specified application.
	 * 
	 * @param applicationId
	 *            - The application identifier.
	 * @param parameters
	 *            - The runtime parameters.
	 */
	void setParameters(ilog.odm.deployment.IloOdmApplicationKey applicationId,
			Map<String, String> parameters) throws IloDeploymentException;

	/**
	 * Export the specified application.
	 * 
	 * @param applicationId
	 *            The application identifier.
	 * @return The exported application
	 */
	ilog.odm.deployment.IloOdmApplication exportApplication(ilog.odm.deployment.IloOdmApplicationKey applicationId)
			throws IloDeploymentException;

	/**
	 * Static class behaving like a constructor, used to create instances of
	 * {@link IloOdmServer}.
	 */
	static class Factory {
		/**
		 * Open the ODM Server running at the specified URL, without
		 * credentials or trust manager.
		 * 
		 * @param serverURL
		 *            The URL of the server.
		 * 
		 * @return An ODM Server proxy.
		 */
		public static IloOdmServer open(final URL serverURL)
				throws IloDeploymentException {
			// No credentials and no trust manager are passed.
			return IloOdmServerImpl.open(serverURL, null, null);
		}

		/**
		 * Open the ODM Server running at the specified URL, without
		 * credentials or trust manager.
		 * 
		 * @param serverURLString
		 *            The URL of the server.
		 * 
		 * @return An ODM Server proxy.
		 */
		public static IloOdmServerImpl open(final String serverURLString)
				throws IloDeploymentException {
			// Unlike the other overloads, this returns the implementation type. The string is
			// converted by IloOdmServerDescImpl.toURL, which decides how a bad URL is reported.
			return IloOdmServerImpl.open(IloOdmServerDescImpl
					.toURL(serverURLString), null, null);
		}

		/**
		 * Open the ODM Server running at the specified URL.
		 * 
		 * @param serverURL
		 *            The URL of the server.
		 * @param adminCredentials
		 *            A user identifier and a password for accessing the server
		 * @param trustManager
		 *            A certificate trust manager for trusting the server during
		 *            SSL communication
		 * 
		 * @return An ODM Server proxy.
		 */
		public static IloOdmServer open(final URL serverURL,
				final IloCredential adminCredentials,
				X509TrustManager trustManager) throws IloDeploymentException {
			// Credentials and trust manager are passed on as given and may be null.
			return IloOdmServerImpl.open(serverURL, adminCredentials,
					trustManager);
		}
	}
}
