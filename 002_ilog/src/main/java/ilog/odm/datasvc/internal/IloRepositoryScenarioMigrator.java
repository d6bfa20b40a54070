/*
 * Internal scenario migrator that describes a migration as a set of commands. Each command is a
 * mapping that names a source schema and its columns, a target schema and its columns, and the
 * columns filled from default values. The target scenario and the tables holding default values
 * are passed in when the commands are requested.
 */
package ilog.odm.datasvc.internal;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloScenarioMigrator;
import ilog.odm.datasvc.IloTableContainer;

import java.util.Collection;
import java.util.List;

public interface IloRepositoryScenarioMigrator extends IloScenarioMigrator {

	@SuppressWarnings("hiding")
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public interface IloRepositoryMigrationCommands {
		public Collection<IloRepositoryMigrationMapping> getRepositoryMappings();
	}

	/**
	 * Source and target column lists are given separately. Default-value columns come from the
	 * defaultValuesTables passed to getMigrationCommands.
	 */
	public interface IloRepositoryMigrationMapping {
		public ilog.odm.datasvc.IloSchema getSourceSchema();
		public List<ilog.odm.datasvc.IloColumn> getSourceColumns();
		public ilog.odm.datasvc.IloSchema getTargetSchema();
		public List<ilog.odm.datasvc.IloColumn> getTargetColumns();
		public List<ilog.odm.datasvc.IloColumn> getDefaultValueColumns();
	}

	/**
	 * This overload is deprecated; it differs only in the extra IloDataServiceContext argument.
	 */
	@Deprecated
	public IloRepositoryScenarioMigrator.IloRepositoryMigrationCommands getMigrationCommands(ilog.odm.datasvc.IloScenario toScenario, IloTableContainer defaultValuesTables, IloDataServiceContext dsContext) throws IloDataException ;

	public IloRepositoryScenarioMigrator.IloRepositoryMigrationCommands getMigrationCommands(ilog.odm.datasvc.IloScenario toScenario, IloTableContainer defaultValuesTables) throws IloDataException ;

}
