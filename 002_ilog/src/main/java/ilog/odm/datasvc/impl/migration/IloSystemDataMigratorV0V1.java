package ilog.odm.datasvc.impl.migration;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.persist.IloRepositoryManager;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloMetaModelV0;
import ilog.odm.datasvc.persist.model.IloMetaModelV1;

/**
 * Migration from data storage V0 to V1: the tables of the catalogs' meta model (Schema and
 * Column) get the columns that V1 adds (naming, key_index, derived). The system catalog is the
 * same in both versions.
 */
public class IloSystemDataMigratorV0V1 extends IloDefaultSystemDataMigrator {

	public IloSystemDataMigratorV0V1(IloSystemModel system_model) {
		super(system_model);
	}

	protected IloSchemaCatalog getSourceMetaCatalog() {
		return IloMetaModelV0.getMetaSchemaCatalog();
	}

	protected IloSchemaCatalog getTargetMetaCatalog() {
		return IloMetaModelV1.getMetaSchemaCatalog();
	}

	/**
	 * Migrates each table of the meta model, all in one transaction.
	 */
	@Override
	public void migrate(IloRepositoryManager repository_manager) throws IloDataException {
		IloTransactionalSession session = repository_manager.begin(1);
		try {
			for (IloSchema schema : getSourceMetaCatalog().getTableSchemas()) {
				repository_manager.getSchemaManager().migrateSchema(session, schema,
						getTargetMetaCatalog().getTableSchema(schema.getId()));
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
		return "0";
	}

	@Override
	public String getTargetVersion() {
		return "1";
	}
}
