// Stand-in for the SQL model of the data tools platform (not on Maven Central): the members the code calls.
package org.eclipse.datatools.modelbase.sql.datatypes;

import org.eclipse.datatools.modelbase.sql.schema.impl.SQLModel;

public interface SQLDataTypesFactory {
	SQLDataTypesFactory eINSTANCE = SQLModel.factory();
	CharacterStringDataType createCharacterStringDataType();
	BooleanDataType createBooleanDataType();
	IntegerDataType createIntegerDataType();
	ApproximateNumericDataType createApproximateNumericDataType();
	DateDataType createDateDataType();
	TimeDataType createTimeDataType();
}
