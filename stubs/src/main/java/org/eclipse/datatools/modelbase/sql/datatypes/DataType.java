// Stand-in for the SQL model of the data tools platform (not on Maven Central): the members the code calls.
package org.eclipse.datatools.modelbase.sql.datatypes;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public interface DataType extends SQLObject {
}
