package ilog.odm.datasvc.profile;

import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.data.IloVersionInfo;

/**
 * Supplies information relative to the data service usage.
 * <p>
 */
public interface IloDataServiceProfile {
	
	/**
	 * Interface constants are implicitly public static final. Implementations cannot override this
	 * value, only hide it with a field of their own.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software Co. 2005,2012";
	
	/**
	 * Gets the application version information.
	 * @return The application info
	 */
	IloVersionInfo getApplicationVersion();
	/**
	 * Gets the persistence schema defining the classes and properties policies for persistence.
	 * @return The persistence schema catalog
	 */
	IloSchemaCatalog getSchemaProfile();
	/**
	 * Gets the repository access profile
	 * @return The access to the repository information
	 */
	IloRepositoryAccessProfile getRepositoryAccessProfile();
	/**
	 * Gets the information relative to the global data and scenario data used by the data service.
	 * @return The data sources profile
	 */
	IloDataSourcesProfile getDataSourcesProfile();

}
