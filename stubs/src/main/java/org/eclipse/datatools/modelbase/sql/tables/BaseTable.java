// Stand-in for the SQL model of the data tools platform (not on Maven Central): the members the code calls.
package org.eclipse.datatools.modelbase.sql.tables;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.emf.common.util.EList;

public interface BaseTable extends Table {
	/** The constraints, contained by the table. */
	EList<TableConstraint> getConstraints();
	/** The foreign keys among the constraints. */
	EList<ForeignKey> getForeignKeys();
	/** The primary key among the constraints, or null. */
	PrimaryKey getPrimaryKey();
}
