package ilog.odm.datasvc.internal;

import ilog.odm.datasvc.IloConcurrentChangeConflictsSet;
import ilog.odm.datasvc.IloConcurrentChangeUpdatesSet;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDifferencesSet;
import ilog.odm.datasvc.IloRepositoryChangeListener;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenarioExtensionContext;
import ilog.odm.datasvc.IloScenarioListener;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

/**
 * The internal representation of IloScenario for this implementation of the Data
 * Service.
 **
 */
public interface IloScenario extends ilog.odm.datasvc.IloScenario, IloLockable, IloSharable {

	/**
	 * Also lockable and sharable, so a scenario carries locks, sync state and a last modifier.
	 */
	@SuppressWarnings("hiding")
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public void delete() throws IloDataException;

	public void addRepositoryChangeListener(IloRepositoryChangeListener listener);

	public void removeRepositoryChangeListener(IloRepositoryChangeListener listener);

	public boolean updateFromRepository();

	public IloConcurrentChangeConflictsSet getConcurrentChangeConflicts();

	public IloConcurrentChangeUpdatesSet getConcurrentChangeUpdates();

	public void acknowledgeUpdates();

	public IloDifferencesSet getScenarioDiff(ilog.odm.datasvc.IloScenario secondScenario);

	public void addListener(IloScenarioListener listener);

	public void removeListener(IloScenarioListener listener);

	public boolean isInBulkModifications();

	public IloScenarioExtensionContext getScenarioExtensionContext();

	public boolean isDeleted();

	public boolean checkInSync();
	
	/**
	 * Declared in IloSharable as well; one implementation method serves both declarations.
	 */
	public boolean isInSync();

	public boolean areDataInSync();

	/**
	 * Checks whether the data of this scenario are loaded or not.
	 * @return a boolean indicating whether the data of this scenario are loaded or not.
	 */ 
	public boolean areDataLoaded() ;

	public boolean hasErrors();
	
	public boolean hasWarnings();
	
	public IloDataService.ConcurrencyMode getConcurrencyMode();

	public void revertFromRepository(ilog.odm.datasvc.IloScenario base, Collection<ilog.odm.datasvc.IloSchema> schemas);

	public IloTable getTable(String tableName) throws IloRuntimeDataException;

	/**
	 * Returns the report of issues for a table from a validation operation
	 * @return the report.
	 */
	public IloIssuesReport getIssuesReport();

	public IloLock addLock(int descriptionCode) throws IloDataException;

	public IloLock addLock(int descriptionCode, boolean exclusiveWrite) throws IloDataException;

	/**
	 * @return The current version of this scenario
	 */
	public Long getVersion();
	
	/**
	 * @return The current version of the tables container of this scenario (not of the tables)
	 */
	public Long getTablesVersion();
	
	/**
	 * Returns the version of a table.
	 * 
	 * @param tableName The name of the table 
	 * @return The version of this table, possibly null
	 */
	public Long getTableVersion(String tableName);
	
	@SuppressWarnings("deprecation")
	public void exportAsScenarioSet(File file) throws IloDataException;
	
	public static class As {
		/**
		 * Unchecked cast: a scenario of another implementation throws ClassCastException; null is
		 * returned as null.
		 */
		public static IloScenario internal(ilog.odm.datasvc.IloScenario scenario) {
			return (IloScenario) scenario;
		}
		
		/**
		 * Lazy view over it: each next() casts, so a foreign element fails there rather than here,
		 * and remove() removes through the wrapped iterator. A null iterator fails only on first
		 * use.
		 */
		public static Iterator<IloScenario> iterator(final Iterator<ilog.odm.datasvc.IloScenario> it) {
			return new Iterator<IloScenario>() {
				@Override
				public void remove() {
					it.remove();
				}
				
				@Override
				public IloScenario next() {
					return As.internal(it.next());
				}
				
				@Override
				public boolean hasNext() {
					return it.hasNext();
				}
			};
		}
	}
}
