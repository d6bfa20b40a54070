package ilog.oplodm.ide;

import ilog.oplodm.util.IloReportHandler;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * <code>IloODMSIDEProject</code> is a convenience class that provides direct
 * access to the items of an ODM project. Per example,
 * <code>IloODMSIDEProject.getODMViews()</code> will return the view
 * definition item if any.
 * <dl>
 * <dt><b>Note</b></dt>
 * <dd>Relative paths are relative to the project directory, return by the
 * method <code>getProjectDir</code>.</dd>
 * </dl>
 *
 */
public interface IloODMSIDEProject {

	/**
	 * Constant copied into each implementing class, which can redeclare it.
	 */
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Returns the absolute path, given the relative path to the project
	 * directory.
	 */
	String makeAbsolute(String someFile);

	/**
	 * Returns an array of URLs corresponding to the array of argument paths.
	 * 
	 * @throws IllegalArgumentException
	 */
	public URL[] makeAbsolute(String[] relativePaths);

	/**
	 * The report handler for this project. See {@link IloReportHandler}.
	 */
	IloReportHandler getReportHandler();

	/**
	 * Returns the absolute path to the project directory.
	 */
	String getProjectDir();

	/**
	 * Returns the project directories.
	 */
	String[] getProjectDirectories();

	/**
	 * Returns the relational model project item.
	 */
	ProjectItem getODMRelationalModel();

	/**
	 * Returns the application data model project item.
	 */
	ProjectItem getODMApplicationDataModel();

	/**
	 * Returns the views project item.
	 */
	ProjectItem getODMViews();
	
	/**
	 * Returns the extended views project item.
	 */
	ProjectItem getODMExtendedViews();

	/**
	 * Returns the (java) extensions project item.
	 */
	ProjectItem getODMExtensionsConfig();

	/**
	 * Returns the decision process config project item.
	 */
	ProjectItem getODMDecisionProcessConfig();

	/**
	 * Returns the optimization project item.
	 */
	ProjectItem getODMOptim();

	/**
	 * Returns the mapping definition file of the project.
	 */
	ProjectItem getODMMapping();

	/**
	 * Returns the OPL model definition project item used for ODM.
	 */
	ProjectItem getOplModelForODM();

	/**
	 * Returns the OPL model project item specified by <br>
	 * <code>String name</code>.
	 */
	ProjectItem getOplModel(String name);

	/**
	 * Returns the OPL settings project item.
	 */
	ProjectItem getOplSettings();

	/**
	 * Returns the additional OPL models.
	 */
	ProjectItem[] getAdditionalOplModels();

	/**
	 * Returns the ODM run config, which can be <tt>null</tt>.
	 */
	@Deprecated
	RunConfiguration getODMRunConfig();

	/**
	 * Returns the default deployment settings, which is the item with its
	 * attribute "default" set to <tt>true</tt>.
	 * <p>
	 * If the given attribute is not set to true for any of the items, the
	 * first item is returned; if there is no item, <tt>null</tt> is returned.
	 */
	ProjectItem getDefaultDeploymentSettings();

	/**
	 * Returns the first non-default deployment settings, which is the first
	 * item whose attribute "default" is not set to <tt>true</tt>.
	 * <p>
	 * If there is no such item, <tt>null</tt> is returned.
	 * 
	 * @see #getDefaultDeploymentSettings
	 */
	ProjectItem getFirstNonDefaultDeploymentSettings();

	/**
	 * Returns the availables deployment settings in the associated ODM project.
	 */
	ProjectItem[] getAvailableDeploymentSettings();

	/**
	 * Returned by the deprecated getODMRunConfig, which may give null. A configuration has a name,
	 * a list of references to project items and a flag telling whether it is the default.
	 */
	public interface RunConfiguration {

		/**
		 * Returns the name of this run configuration element.
		 */
		String getName();

		/**
		 * Returns the references of this run configuration.
		 */
		List<Reference> getAllReferences();

		/**
		 * Check if this {@link RunConfiguration} is the default one.
		 */
		boolean isDefault();

	}

	/**
	 * Points at one project item used by a run configuration.
	 */
	public interface Reference {

		/**
		 * Get the referenced project item.
		 */
		ProjectItem getReferenced();

	}

	/**
	 * A project item, with the notion of relative or absolute path.
	 * 
	 * @see ilog.oplodm.ide.IloODMSIDEProject
	 */
	public interface ProjectItem {

		/**
		 * Returns the name of this project item.
		 */
		String getName();

		/**
		 * Returns the absolute path of this item.
		 */
		File getFile();

		/**
		 * Check if path is absolute or relative.
		 */
		boolean isAbsolute();

		/**
		 * Check if this item is a data item.
		 */
		boolean isDataItem();

		/**
		 * Check if this item is a model item.
		 */
		boolean isModelItem();

		/**
		 * Check if this item is a settings item.
		 */
		boolean isSettingsItem();

	}

}
