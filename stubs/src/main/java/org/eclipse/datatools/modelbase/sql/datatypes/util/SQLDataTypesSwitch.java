// Stand-in for the SQL model of the data tools platform (not on Maven Central): the members the code calls.
package org.eclipse.datatools.modelbase.sql.datatypes.util;

import org.eclipse.datatools.modelbase.sql.datatypes.BooleanDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DateDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntegerDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.NumericalDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.TimeDataType;
import org.eclipse.emf.ecore.EObject;

/** Calls the case of the type, then of its super types, until one answers (then defaultCase). */
public class SQLDataTypesSwitch {

	public Object doSwitch(EObject object) {
		Object result = null;
		if (object instanceof BooleanDataType) result = caseBooleanDataType((BooleanDataType) object);
		if (result == null && object instanceof IntegerDataType) result = caseIntegerDataType((IntegerDataType) object);
		if (result == null && object instanceof NumericalDataType) result = caseNumericalDataType((NumericalDataType) object);
		if (result == null && object instanceof CharacterStringDataType)
			result = caseCharacterStringDataType((CharacterStringDataType) object);
		if (result == null && object instanceof DateDataType) result = caseDateDataType((DateDataType) object);
		if (result == null && object instanceof TimeDataType) result = caseTimeDataType((TimeDataType) object);
		return result == null ? defaultCase(object) : result;
	}

	public Object caseBooleanDataType(BooleanDataType object) { return null; }
	public Object caseIntegerDataType(IntegerDataType object) { return null; }
	public Object caseNumericalDataType(NumericalDataType object) { return null; }
	public Object caseCharacterStringDataType(CharacterStringDataType object) { return null; }
	public Object caseDateDataType(DateDataType object) { return null; }
	public Object caseTimeDataType(TimeDataType object) { return null; }
	public Object defaultCase(EObject object) { return null; }
}
