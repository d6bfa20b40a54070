package ilog.odm.datasvc.impl.migration;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.IloRepositoryManager;

/**
 * This interface must be implemented in order to support data migration between 2 releases
 */
public interface IloSystemDataMigrator {

	/** Copyright statement. */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * The source and target versions name the two releases a migrator converts between. The target
	 * also selects the system schema catalog.
	 */
	public String getSourceVersion();

	public String getTargetVersion();

	/**
	 * Performs the actual data migration
	 * @param repository_manager the repository manager.
	 * @throws IloDataException
	 */
	public void migrate(IloRepositoryManager repository_manager) throws IloDataException;
}
