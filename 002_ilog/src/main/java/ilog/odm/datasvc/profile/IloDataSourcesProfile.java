package ilog.odm.datasvc.profile;

import ilog.odm.datasvc.IloGlobalDataMigrator;
import ilog.odm.datasvc.IloScenarioMigrator;

import java.util.Collection;

/**
 * Supplies information relative to the data importers and exporters used by the data service.
 * <p> The importers and exporters are the hosted data migration classes at start-up time. They
 * are extra pluggable classes to enrich the data service built-in capabilities of import/export/update data.
 * <p> Some of these hosted data migration classes should be imposed by the data service runtime in the importers
 * list or for the exporters used to generate agents (for now, data checkers are imposed but not exporters).
 * <p> The specific method {@link IloDataSourcesProfile#getScenarioMigrator()} defines the scenario migrator class.
 * It should be overridden by the application profile when custom scenario migration (import/export) is implemented
 * by the data migration plug-in, rather than relying on data service built-in to import/export the data. 
 */
public interface IloDataSourcesProfile {
	
	/**
	 * The collections are raw types, so element types are not checked when compiled. Each getter
	 * may return null for "none", and callers need to handle that separately from an empty
	 * collection.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software Co. 2005,2012";
	
	/**
	 * Returns the hosted scenario data updater profiles.
	 * <code>null</code> means no scenario data updater.
	 * @return The current hosted scenario data updater profiles, maybe <code>null</code>
	 */
	Collection getScenarioUpdaterProfiles();

	/**
	 * Returns the hosted global data updater profiles.
	 * <code>null</code> means no global data updater.
	 * @return The current hosted global data updater profiles, maybe <code>null</code>
	 */
	Collection getGlobalDataUpdaterProfiles();

	/**
	 * Returns the hosted scenario data exporters profiles.
	 * <code>null</code> means no scenario data exporter.
	 * @return The current hosted scenario data exporter profiles, maybe <code>null</code>
	 */
	Collection getScenarioExporterProfiles();
	/**
	 * Gets the profile of the scenario data checkers.
	 * <code>null</code> means no scenario data checkers.
	 * @return The profiles of the current scenario data checkers, maybe <code>null</code>
	 */
	Collection getScenarioDataCheckers();
	/**
	 * Gets the host scenario migrator class, if used to export the scenarios.
	 * <code>null</code> means scenario migration is done by the data service itself.
	 * @return The host scenario migrator class, maybe <code>null</code>
	 */
	IloScenarioMigrator getScenarioMigrator();
	/**
	 * Gets the host global data migrator class, if used to export the global data catalog.
	 * <code>null</code> means global data migration is done by the data service itself.
	 * @return The host global data migrator class, maybe <code>null</code>
	 */
	IloGlobalDataMigrator getGlobalDataMigrator();

}
