/*
 * Read-only view of an application config set. It adds locations for the application directory,
 * descriptors, settings, extended views, resources and studio extensions to the optimization
 * elements it extends. Two of its methods also return the extended views and the extension
 * configuration already loaded.
 */
package ilog.odm.dataproc.xml;

import ilog.odm.config.extensions.IloExtensionConfiguration;
import ilog.odm.config.resources.IloUninitializedConfigurationException;
import ilog.odm.config.views.IloViewDescriptionSet;
import ilog.odm.scenario.template.IloODMOptimElements;

import java.io.File;
import java.net.URL;
import java.util.Iterator;

public interface IloODMConfigElements extends IloODMOptimElements {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Path in zip archive to the config set.
	 */
	public static final String DEFAULT_PATH_IN_ARCHIVE = "configset.xml"; //$NON-NLS-1$

	File getOdmAppDir();

	URL getOdmAppURL();

	URL getRelationalModelDescURL();

	URL getDeploymentDescURL();
	
	URL getStudioDescURL();

	URL getStudioDefaultSettingsURL();

	URL getExtendedViewsURL();

	/**
	 * Throws when the extended views file exists but cannot be read.
	 */
	IloViewDescriptionSet getExtendedViews() throws IloUninitializedConfigurationException;

	/**
	 * Iterates over the URLs of every resource declared in the config set.
	 */
	Iterator<URL> getResourcesURLs();

	URL getStudioExtensionsURL();

	IloExtensionConfiguration getStudioExtensionConfig();

}
