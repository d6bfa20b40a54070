/*
 * Creates rows for the scenario row factory by wrapping each requested table schema in a new
 * persistent row that has a fresh id.
 */
package ilog.odm.datasvc.persist.data;

import ilog.odm.scenario.IloRowFactory;
import ilog.odm.scenario.data.IloRow;
import ilog.odm.scenario.data.IloSchema;
import ilog.odm.scenario.data.IloSchemaImpl;

public class IloPersistentRowFactory implements IloRowFactory.RowMaker {
	public IloRow makeNewRow(IloSchema tableSchema) {
		return new IloPersistentRowImpl((IloSchemaImpl)tableSchema);
	}
}
