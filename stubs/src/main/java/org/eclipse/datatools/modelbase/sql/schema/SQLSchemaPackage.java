// Stand-in for the SQL model of the data tools platform (not on Maven Central): the members the code calls.
package org.eclipse.datatools.modelbase.sql.schema;

import org.eclipse.datatools.modelbase.sql.schema.impl.SQLModel;
import org.eclipse.emf.ecore.EPackage;

/** The SQL model: one package holding the schema, table, constraint and data type classes. */
public interface SQLSchemaPackage extends EPackage {
	String eNS_URI = "http:///org/eclipse/datatools/modelbase/sql/schema.ecore";
	SQLSchemaPackage eINSTANCE = SQLModel.init();
}
