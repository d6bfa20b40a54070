// Stand-in for the SQL model of the data tools platform (not on Maven Central): the members the code calls.
package org.eclipse.datatools.modelbase.sql.tables;

import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public interface Column extends SQLObject {
	Table getTable();
	/** The type, contained by the column. */
	DataType getDataType();
	void setDataType(DataType value);
	/** Whether a foreign key of the column's table has the column among its members. */
	boolean isPartOfForeignKey();
}
