package ilog.odm.deployment.internal;

import ilog.odm.deployment.IloDeploymentException;
import ilog.odm.service.IloServiceMessageCodes;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Internal extension of {@link ilog.odm.deployment.IloOdmServerDesc}.
 */
public interface IloOdmServerDesc extends ilog.odm.deployment.IloOdmServerDesc {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Static class behaving like a constructor, used to create instances of
	 * {@link IloOdmServerDesc}.
	 */
	static class Factory {
		/**
		 * Open the ODM Server Description at the specified URL.
		 * 
		 * @param serverURL
		 *            The URL of the ODM server description
		 *            
		 * @return A Description of ODM Server
		 */
		public static IloOdmServerDesc open(final URL serverURL)
				throws IloDeploymentException {
			return IloOdmServerDescImpl.open(serverURL);
		}

		/**
		 * Open the ODM Server description at the specified URL.
		 * 
		 * @param serverURLString
		 *            The URL of the ODM server description
		 *            
		 * @return A Description of ODM Server
		 */
		public static IloOdmServerDesc open(final String serverURLString)
				throws IloDeploymentException {
			try {
				// Delegates to the URL overload once the string parses.
				return open(new URL(serverURLString));
			} catch (MalformedURLException e) {
				// A malformed URL is reported with the original string as the message argument,
				// and the parse error is kept as the cause.
				throw IloServiceMessageCodes.CIVDM1050E_InvalidServerURL.new DeploymentException(
						e, new Object[] { serverURLString });
			}
		}
	}
}
