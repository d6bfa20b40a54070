/*
 * Presents a scenario being migrated by pairing an IloScenarioImpl with an IloTableContainer.
 * Table and schema queries go to the container, while name, status flags, modification details,
 * existing locks and concurrency mode come from the wrapped scenario. An issues report is built
 * once over the container when the object is created. Modification brackets do nothing. Sync,
 * refresh, listener, lock-changing, version and repository operations throw
 * UnsupportedOperationException, so callers may use only the read paths.
 */
package ilog.odm.datasvc.impl.migration;

import ilog.odm.datasvc.IloConcurrentChangeConflictsSet;
import ilog.odm.datasvc.IloConcurrentChangeUpdatesSet;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDifferencesSet;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloRepositoryChangeListener;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenarioExtensionContext;
import ilog.odm.datasvc.IloScenarioListener;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.impl.IloIssuesReportImpl;
import ilog.odm.datasvc.impl.IloScenarioImpl;
import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.datasvc.internal.IloIssuesReport;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.datasvc.internal.IloTable;
import ilog.odm.datasvc.internal.IloUser;

import java.io.File;
import java.util.Collection;
import java.util.Date;

public abstract class IloAbtractMigratedScenario implements IloScenario {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Wrapped scenario that answers the identity, status and lock queries; it is set once and
	 * never replaced.
	 */
	private final IloScenarioImpl _scenario;
	/**
	 * Holds the tables and schema catalog that this scenario exposes; the issues report is built
	 * over it too.
	 */
	private final IloTableContainer _container;
	private final IloIssuesReport _issuesReport;

	public IloAbtractMigratedScenario(IloScenarioImpl scenario,
			IloTableContainer container) {
		super();
		this._scenario = scenario;
		this._container = container;
		// Built once here, so getIssuesReport hands back the same report on every call.
		this._issuesReport = new IloIssuesReportImpl(this._container);
	}

	public IloScenarioImpl getScenario() {
		return this._scenario;
	}

	public IloTableContainer getTableContainer() {
		return this._container;
	}

	/**
	 * Begin and end calls do nothing, so code that brackets its edits still runs. No state is
	 * kept, so isInBulkModifications stays false and getModificationUserData stays null even after
	 * beginModifications(data).
	 */
	@Override
	public void beginModifications() throws IloDataException {
	}

	@Override
	public void beginModifications(Object data) throws IloDataException {
	}

	/**
	 * Output cannot be cleared on a migrated scenario; the call always throws.
	 */
	public void clearOutput() throws IloDataException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void endModifications() {
	}

	@Override
	public void acknowledgeUpdates() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IloConcurrentChangeConflictsSet getConcurrentChangeConflicts() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IloConcurrentChangeUpdatesSet getConcurrentChangeUpdates() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IloDifferencesSet getScenarioDiff(ilog.odm.datasvc.IloScenario scenario) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ilog.odm.datasvc.IloScenarioExtensionContext getScenarioExtensionContext() {
		return this._scenario.getScenarioExtensionContext();
	}

	/**
	 * The container's table is cast to the internal IloTable type, so a table of any other type
	 * raises ClassCastException here.
	 */
	@Override
	public IloTable getTable(String id) throws IloRuntimeDataException {
		return (IloTable) this._container.getTable(id);
	}

	@Override
	public Collection<ilog.odm.datasvc.IloTable> getTables() {
		return this._container.getTables();
	}

	/**
	 * Sync and load state cannot be queried; each of these checks throws instead of returning a
	 * value.
	 */
	@Override
	public boolean isInSync() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean areDataInSync() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean areDataLoaded() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean areLocksInSync() {
		throw new UnsupportedOperationException();
	}

	public void refresh() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Scenario listeners cannot be registered or removed, so no change events are ever delivered
	 * from this object.
	 */
	@Override
	public void addListener(IloScenarioListener listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeListener(IloScenarioListener listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isInBulkModifications() {
		return false;
	}

	@Override
	public Object getModificationUserData() {
		return null;
	}

	@Override
	public void revertFromRepository() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void setName(String name) throws IloDataException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Concurrency mode is taken from the wrapped scenario, not the container.
	 */
	@Override
	public IloDataService.ConcurrencyMode getConcurrencyMode() {

		return this._scenario.getConcurrencyMode();
	}

	/**
	 * The catalog comes from the container rather than the wrapped scenario, so it describes the
	 * same tables that getTable and getTables return.
	 */
	@Override
	public IloSchemaCatalog getSchemaCatalog() {
	  return this.getTableContainer().getSchemaCatalog();
	}

	@Override
	public boolean isDeleted() {
		return this._scenario.isDeleted();
	}

	@Override
	public boolean isModified() {
		return this._scenario.isModified();
	}

	@Override
	public boolean hasErrors() {
		return this._scenario.hasErrors();
	}

	@Override
	public boolean hasWarnings() {
		return this._scenario.hasWarnings();
	}

	@Override
	public Date getLastModificationDate() {
		return this._scenario.getLastModificationDate();
	}

	@Override
	public IloUser getLastModifier() {
		return this._scenario.getLastModifier();
	}

	@Override
	public String getPersistentID() {
		return this._scenario.getPersistentID();
	}

	@Override
	public boolean updateFromRepository() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getName() {
		return this._scenario.getName();
	}

	@Override
	public IloIssuesReport getIssuesReport() {
		return this._issuesReport;
	}

	@Override
	public void addRepositoryChangeListener(
			IloRepositoryChangeListener listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeRepositoryChangeListener(
			IloRepositoryChangeListener listener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isUsed() {
		return this._scenario.isUsed();
	}

	@Override
	public void exportAsScenarioSet(File destination) throws IloDataException {
		throw new UnsupportedOperationException();
	}

	/**
	 * No lock can be added through this object, whatever overload is used, although getLocks still
	 * reports the wrapped scenario's existing locks.
	 */
	@Override
	public ilog.odm.datasvc.internal.IloLock addLock(int type)
			throws IloDataException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ilog.odm.datasvc.internal.IloLock addLock(int type, int action_code)
			throws IloDataException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ilog.odm.datasvc.internal.IloLock addLock(int type, boolean persistent)
			throws IloDataException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Existing locks are read from the wrapped scenario; only reading is supported.
	 */
	@Override
	public Collection<ilog.odm.datasvc.IloLock> getLocks() {
		return this._scenario.getLocks();
	}

	@Override
	public ilog.odm.datasvc.internal.IloLock addLock(int type, int action_code,
			boolean persistent) throws IloDataException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void transferLockOwnership(ilog.odm.datasvc.internal.IloLock lock,
			IloUser user) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void refreshLocks() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeLock(IloLock lock) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean checkInSync() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void revertFromRepository(ilog.odm.datasvc.IloScenario scenario,
			Collection<IloSchema> oldSchemas) {
		throw new UnsupportedOperationException();
	}

	/**
	 * No version numbers are tracked, so the lock, scenario and table version getters all throw.
	 */
	@Override
	public Long getLockVersion() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Long getVersion() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Long getTablesVersion() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Long getTableVersion(String id) {
		throw new UnsupportedOperationException();
	}

}
