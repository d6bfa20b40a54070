// Stand-in for the SQL model of the data tools platform (not on Maven Central): the members the code calls.
package org.eclipse.datatools.modelbase.sql.datatypes;

public interface TimeDataType extends PredefinedDataType {
}
