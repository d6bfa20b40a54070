// Stand-in for the SQL model of the data tools platform (not on Maven Central): the members the code calls.
package org.eclipse.datatools.modelbase.sql.datatypes;

/** A type of the SQL standard, named by its primitive type. */
public interface PredefinedDataType extends DataType {
	PrimitiveType getPrimitiveType();
	void setPrimitiveType(PrimitiveType value);
}
