package ilog.odm.datasvc.impl.migration;

import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.persist.model.IloMetaModel;
import ilog.odm.datasvc.persist.model.IloMetaModelV1;

/**
 * Migration from data storage V1 to V2: the Column table of the meta model gets the pk_index
 * column. The system catalog is the same in both versions.
 */
public class IloSystemDataMigratorV1V2 extends IloSystemDataMigratorV0V1 {

	public IloSystemDataMigratorV1V2(IloSystemModel system_model) {
		super(system_model);
	}

	@Override
	protected IloSchemaCatalog getSourceMetaCatalog() {
		return IloMetaModelV1.getMetaSchemaCatalog();
	}

	@Override
	protected IloSchemaCatalog getTargetMetaCatalog() {
		return IloMetaModel.getMetaSchemaCatalog();
	}

	@Override
	public String getSourceVersion() {
		return "1";
	}

	@Override
	public String getTargetVersion() {
		return "2";
	}
}
