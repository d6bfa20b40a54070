// Stand-in for the SQL model of the data tools platform (not on Maven Central): the members the code calls.
package org.eclipse.datatools.modelbase.sql.constraints;

import org.eclipse.datatools.modelbase.sql.tables.BaseTable;

/** Members of its table that point at another table (or at one of its unique constraints). */
public interface ForeignKey extends ReferenceConstraint {
	BaseTable getReferencedTable();
	void setReferencedTable(BaseTable value);
	UniqueConstraint getUniqueConstraint();
	void setUniqueConstraint(UniqueConstraint value);
}
