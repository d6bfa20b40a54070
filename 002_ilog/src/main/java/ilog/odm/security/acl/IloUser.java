/*
 * Names a user and exposes the list of roles assigned to it.
 */
package ilog.odm.security.acl;

import java.util.List;

public interface IloUser {
	
	String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	String getName();
	void setName(String value);
	
	List<IloRole> getRoles();
}
