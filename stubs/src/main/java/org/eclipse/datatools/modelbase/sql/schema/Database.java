// Stand-in for the SQL model of the data tools platform (not on Maven Central): the members the code calls.
package org.eclipse.datatools.modelbase.sql.schema;

import org.eclipse.emf.common.util.EList;

public interface Database extends SQLObject {
	String getVendor();
	void setVendor(String value);
	String getVersion();
	void setVersion(String value);
	EList<Schema> getSchemas();
}
