package ilog.odm.security.acl;

import java.util.List;
import java.util.Map;

/**
 * Its name is the key used by the access controller's role map lookups.
 */
public interface IloRole {
	
	String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	String getName();
	void setName(String value);
	
	/**
	 * list of permission items 
	 */
	List<IloPermissionGroupDefinition> getPermissionGroupDefinitions();
	
	/**
	 * List of properties for this role
	 */
	Map<String, String> getProperties();
}
