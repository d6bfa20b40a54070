// Stand-in for the SQL model of the data tools platform (not on Maven Central): the members the code calls.
package org.eclipse.datatools.modelbase.sql.constraints;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;

/** A constraint held by its table. */
public interface TableConstraint extends SQLObject {
	BaseTable getBaseTable();
	void setBaseTable(BaseTable value);
}
