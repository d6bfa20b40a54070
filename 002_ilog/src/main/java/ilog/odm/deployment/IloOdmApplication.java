package ilog.odm.deployment;

import java.io.File;
import java.util.Set;

/**
 * Represents an ODM application
 * 
 * <p>
 * An ODM Application represents an decision making application as defined in
 * one or several ODM projects (ODME and OPL).
 * <p>
 * An application is identified by a an id and a version. The application
 * {@link #getKey()}'s method returns this identifying pair.
 * 
 * 
 */
public interface IloOdmApplication {

	/**
	 * Gets the pair id/version for this application
	 * 
	 * @return the pair id/version for this application
	 * @throws IloDeploymentException
	 */
	public IloOdmApplicationKey getKey() throws IloDeploymentException;

	/**
	 * Gets the names of deployment settings which are available on this
	 * application
	 * 
	 * @return the names of deployment settings which are available on this
	 *         application
	 * @throws IloDeploymentException
	 *             will happen while fetching meta-data to fill-in settings
	 */
	public Set<String> getDeploymentSettingsNames()
			throws IloDeploymentException;

	/**
	 * Gets a deployment setting suitable for this pair ODM application/Server
	 * by using its name
	 * 
	 * @param name
	 *            the name of the deployment setting
	 * @return a deployment setting
	 */
	public IloOdmDeploymentSettings getDeploymentSettings(String name)
			throws IloDeploymentException;

	/**
	 * Removes an existing deployment settings definition
	 * 
	 * @param settings
	 *            the deployment settings to remove
	 * @throws IloDeploymentException
	 */
	public void removeDeploymentSettings(IloOdmDeploymentSettings settings)
			throws IloDeploymentException;

	/**
	 * The fully qualified name is needed because this public interface has the same simple name as
	 * the implementation it delegates to.
	 */
	public static class Factory {
		/**
		 * Loads an application from an ODM project and links it with a OPL
		 * project
		 * 
		 * 
		 * @param odmeProjectPath
		 * @param oplProjectPath
		 * @return the loaded IloOdmApplication
		 * @throws IloDeploymentException
		 */
		public static IloOdmApplication load(File odmeProjectPath,
				File oplProjectPath) throws IloDeploymentException {
			// The loaded application combines the ODME project with the OPL project. Both paths
			// are passed through unchanged.
			return ilog.odm.deployment.internal.IloOdmApplication.Factory
					.load(odmeProjectPath, oplProjectPath);
		}

		/**
		 * Loads an application from an ODM Application xml file
		 * 
		 * 
		 * @param odmApplicationFile
		 * @return the loaded IloOdmApplication
		 * @throws IloDeploymentException
		 *             thrown if unable to read the file or to process its XML
		 */
		public static IloOdmApplication load(File odmApplicationFile)
				throws IloDeploymentException {
			// Reading or XML-processing failures surface as IloDeploymentException.
			return ilog.odm.deployment.internal.IloOdmApplication.Factory
					.load(odmApplicationFile);
		}

	}

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
}
