package ilog.odm.deployment;

import ilog.odm.utils.IloCredential;

import java.net.URL;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

/**
 * Represents a connection to a decision server (let say an ODM Command Center
 * instance).
 * <p>
 * Directly physically interacts with the decision server. Thrown deployments
 * might fail.
 * 
 * 
 */
public interface IloOdmServer extends IloOdmServerDesc {

	/**
	 * Type returned by
	 * {@link IloOdmServer#checkConnection()}
	 */
	public interface ConnectionInfo {

		/**
		 * Getter for ODM server environment clock
		 * 
		 * @return the ODM server's environment clock at check connection time
		 *         (epoch: see System.nanoTime())
		 */
		public long getServerNanoTime();
	}

	/**
	 * Checks that the connection with the ILOG Decision Server can be done
	 * properly and contacts the ILOG Decision Server to collect basic
	 * information
	 * 
	 * @throws IloDeploymentException
	 */
	public ConnectionInfo checkConnection() throws IloDeploymentException;

	/**
	 * Retrieves the ODM Applications currently installed on this ODM server.
	 * 
	 * @return the ODM Applications currently installed on this ODM server.
	 * @throws IloDeploymentException the server cannot be contacted.
	 */
	public Set<IloOdmApplicationKey> getDeployedApplicationsKeys()
			throws IloDeploymentException;

	/**
	 * Uninstalls a designer application from the target ODM server.
	 * 
	 * The target ODM Application shall have been deployed on this server and
	 * installed, or IloDeploymentException is thrown
	 * 
	 * @param key
	 *            the reference of the ODM Application to uninstall
	 * @throws IloDeploymentException cannot be uninstalled as not found, not available...
	 */
	public void uninstall(IloOdmApplicationKey key)
			throws IloDeploymentException;

	/**
	 * @return the credentials used to open this session.
	 */
	public IloCredential getCredentials();

	/**
	 * @return the trust manager used to open this session.
	 */
	public X509TrustManager getTrustManager();

	/**
	 * Factory methods for creating {@link IloOdmServer}
	 */
	public static class Factory {
		/**
		 * Opens the target ODM server.
		 *
		 * @param url
		 *            URL of the target the endpoint to contact
		 * @deprecated Replaced by {@link #open(URL, IloCredential, X509TrustManager)}
		 * @throws IloDeploymentException
		 */
		@Deprecated
		public static IloOdmServer open(URL url) throws IloDeploymentException {
			// This opens with no credentials and no trust manager. The fully qualified name is
			// required because the implementation class shares this interface's simple name.
			return ilog.odm.deployment.internal.IloOdmServer.Factory.open(url);
		}

		/**
		 * Opens the target server.
		 * 
		 * @param url
		 *            URL of the target the endpoint to contact
		 * @deprecated Replaced by {@link #open(URL, IloCredential, X509TrustManager)}
		 * @throws IloDeploymentException
		 */
		@Deprecated
		public static IloOdmServer open(String url)
				throws IloDeploymentException {
			// String form of the deprecated open. It passes url through without parsing it here.
			return ilog.odm.deployment.internal.IloOdmServer.Factory.open(url);
		}

		/**
		 * Opens the target server. Sets the user credentials to be used to
		 * access the target server (Rules Execution Server or a Managed
		 * Advanced Decision Server). When unsecured, credentials shall be null.
		 * 
		 * @param url
		 *            URL of the target the endpoint to contact
		 * @param credentials
		 *            the credentials which have been previously set to the
		 *            dedicated deployer webapp of this server
		 * @param trustManager
		 *            how we trust the X509 certificate from the target server
		 * @throws IloDeploymentException
		 */
		public static IloOdmServer open(URL url,
				IloCredential credentials, X509TrustManager trustManager)
				throws IloDeploymentException {
			// Pass null credentials when the server is unsecured.
			return ilog.odm.deployment.internal.IloOdmServer.Factory.open(url,
					credentials, trustManager);
		}

		/**
		 * Opens the target decision server. When unsecured, credentials shall
		 * be null.
		 * 
		 * @param desc
		 *            descriptor of the decision server to contact
		 * @param credentials
		 *            the credentials which have been previously set to the
		 *            dedicated deployer webapp of this decision server
		 * @param trustManager
		 *            how we trust the X509 certificate from the decision server
		 * @throws IloDeploymentException
		 */
		public static IloOdmServer open(IloOdmServerDesc desc,
				IloCredential credentials, X509TrustManager trustManager)
				throws IloDeploymentException {
			// desc must not be null. Only its URL is used, so this matches open(desc.getURL(),
			// credentials, trustManager).
			return ilog.odm.deployment.internal.IloOdmServer.Factory.open(
					desc.getURL(), credentials, trustManager);
		}

	}

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
