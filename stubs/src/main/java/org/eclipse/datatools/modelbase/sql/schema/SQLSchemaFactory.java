// Stand-in for the SQL model of the data tools platform (not on Maven Central): the members the code calls.
package org.eclipse.datatools.modelbase.sql.schema;

import org.eclipse.datatools.modelbase.sql.schema.impl.SQLModel;

public interface SQLSchemaFactory {
	SQLSchemaFactory eINSTANCE = SQLModel.factory();
	Database createDatabase();
	Schema createSchema();
}
