package ilog.odm.datasvc.impl.migration;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloTransactionalSession;

/**
 * Last step of a data migration: rebuilds the tables of the current system catalog in place, so
 * that their indexes are made anew under the current naming.
 */
public class IloSystemDataMigratorRebuild extends IloDefaultSystemDataMigrator {

	public IloSystemDataMigratorRebuild(IloSystemModel system_model) {
		super(system_model);
	}

	@Override
	public void migrate(IloRepositoryManager repository_manager) throws IloDataException {
		IloTransactionalSession session = repository_manager.begin(1);
		try {
			for (IloSchema schema : getSystemSchemaCatalog().getTableSchemas()) {
				repository_manager.getSchemaManager().migrateSchema(session, schema, schema);
			}
			session.commit();
			session = null;
		} finally {
			if (session != null) {
				session.rollback();
			}
		}
	}

	@Override
	public String getSourceVersion() {
		return IloSystemModel.CURRENT_SYSTEM_DATA_VERSION;
	}

	@Override
	public String getTargetVersion() {
		return IloSystemModel.CURRENT_SYSTEM_DATA_VERSION;
	}
}
