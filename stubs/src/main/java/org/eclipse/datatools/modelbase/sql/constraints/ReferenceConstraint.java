// Stand-in for the SQL model of the data tools platform (not on Maven Central): the members the code calls.
package org.eclipse.datatools.modelbase.sql.constraints;

import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.common.util.EList;

/** A constraint over some columns of its table. */
public interface ReferenceConstraint extends TableConstraint {
	EList<Column> getMembers();
}
