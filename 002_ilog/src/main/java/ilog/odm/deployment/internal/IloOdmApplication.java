/*
 * Extends the public application interface with project marker and file extension constants, plus
 * a factory whose overloads pick the implementation from the input: a pair of project directories
 * or a single .odmapp archive.
 */
package ilog.odm.deployment.internal;

import ilog.odm.deployment.IloDeploymentException;

import java.io.File;

/**
 * Interface representing ODM application
 *
 */
public interface IloOdmApplication extends ilog.odm.deployment.IloOdmApplication {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public static final String ECLIPSE_PROJECT = ".project";
	public static final String ECLIPSE_OPL_PROJECT = ".oplproject";
	public static final String ECLIPSE_ODME_PROJECT = ".odmeproject";

	public static final String ODM_DEPLOYMENT_SETTINGS_EXTENSION = ".odmds";
	public static final String ODM_APPLICATION_EXTENSION = ".odmapp";


	/**
	 * Factory class to create IloOdmApplication instances
	 */
	public static class Factory {
		public static IloOdmApplication load(File odmeProjectPath, File oplProjectPath) throws IloDeploymentException {
			return new IloOdmProjectDeployerImpl(odmeProjectPath, oplProjectPath);
		}
	
		/**
		 * Loading an archive parses its configset, default settings and relational model at once,
		 * so a bad archive fails here with IloDeploymentException.
		 */
		public static IloOdmApplication load(File odmApplicationFile) throws IloDeploymentException {
			return new IloOdmAppDeployerImpl(odmApplicationFile);
		}
	}


	IloOdmDeploymentSettings getDeploymentSettings(String settingsName) throws IloDeploymentException;

	IloOdmApplicationKey getKey() throws IloDeploymentException;
	
	/**
	 * 
	 * @return default settings name for an OdmApplication.
	 */
	String getDefaultSettingsName();

}
