// Stand-in for the SQL model of the data tools platform (not on Maven Central): the members the code calls.
package org.eclipse.datatools.modelbase.sql.tables;

import org.eclipse.datatools.modelbase.sql.schema.impl.SQLModel;

public interface SQLTablesFactory {
	SQLTablesFactory eINSTANCE = SQLModel.factory();
	PersistentTable createPersistentTable();
	Column createColumn();
}
