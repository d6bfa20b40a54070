// Stand-in for the SQL model of the data tools platform (not on Maven Central): the members the code calls.
package org.eclipse.datatools.modelbase.sql.tables;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;

public interface Table extends SQLObject {
	Schema getSchema();
	void setSchema(Schema value);
	/** The columns, contained by the table. */
	EList<Column> getColumns();
}
