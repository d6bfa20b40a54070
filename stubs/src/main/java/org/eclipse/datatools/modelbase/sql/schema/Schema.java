// Stand-in for the SQL model of the data tools platform (not on Maven Central): the members the code calls.
package org.eclipse.datatools.modelbase.sql.schema;

import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;

/** A schema: its database and tables (both ends kept in step, neither contains the other). */
public interface Schema extends SQLObject {
	Database getDatabase();
	void setDatabase(Database value);
	EList<Table> getTables();
}
