/*
 * Base for system data migrators bound to one IloSystemModel. It builds the system schema catalog
 * for the target version, adapts an application catalog to that version, and creates JDBC prepared
 * statements on a transactional session's connection. Subclasses supply the source and target
 * versions and the migrate step, which can use these helpers.
 */
package ilog.odm.datasvc.impl.migration;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.sql.IloObjectManagerImpl;
import ilog.odm.datasvc.persist.sql.IloObjectManagerWrapper;

import java.sql.PreparedStatement;

public abstract class IloDefaultSystemDataMigrator implements IloSystemDataMigrator {

	/** Copyright statement. */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final IloSystemModel _systemModel;
	private IloSchemaCatalog     _systemSchemaCatalog;

	public IloDefaultSystemDataMigrator(IloSystemModel system_model) {
		_systemModel = system_model;
	}

	/**
	 * Built lazily on the first call from getTargetVersion and then cached, so a later change in
	 * the target version does not rebuild it.
	 */
	protected IloSchemaCatalog getSystemSchemaCatalog() {
		if (_systemSchemaCatalog == null) {
			_systemSchemaCatalog = _systemModel.createSystemSchemaCatalog(getTargetVersion());
		}
		return _systemSchemaCatalog;
	}

	/**
	 * Performs all the adaptations to the application schema catalog corresponding to the system model included in the target version.
	 * 
	 * @param app_catalog
	 * @throws IloDataException
	 */
	protected void adaptApplicationSchemaCatalog(IloSchemaCatalog app_catalog) throws IloDataException {
		_systemModel.adaptApplicationSchemaCatalog(getTargetVersion(), app_catalog);
	}

	/**
	 * The session's object manager must be an IloObjectManagerWrapper around an
	 * IloObjectManagerImpl. Otherwise either cast raises ClassCastException.
	 */
	protected PreparedStatement createPreparedStatement(IloTransactionalSession session, String statement) throws IloDataException {
		IloObjectManagerWrapper object_manager_wrapper = (IloObjectManagerWrapper) session.getRepositoryManager().getObjectManager();
		IloObjectManagerImpl object_manager = (IloObjectManagerImpl) object_manager_wrapper.getWrappedObjectManager();
		return object_manager.createPreparedStatement(session.getConnection(), statement);
	}
}
