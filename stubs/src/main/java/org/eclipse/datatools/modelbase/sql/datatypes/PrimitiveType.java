// Stand-in for the SQL model of the data tools platform (not on Maven Central): the members the code calls.
package org.eclipse.datatools.modelbase.sql.datatypes;

/** The primitive types that the code names. */
public enum PrimitiveType {
	CHARACTER_VARYING_LITERAL, BOOLEAN_LITERAL, INTEGER_LITERAL, BIGINT_LITERAL, DOUBLE_PRECISION_LITERAL, DATE_LITERAL,
	TIME_LITERAL, TIMESTAMP_LITERAL
}
