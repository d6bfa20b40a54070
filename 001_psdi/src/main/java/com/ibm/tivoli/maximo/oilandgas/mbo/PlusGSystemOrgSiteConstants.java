/*
 * Holds SQL where-clause fragments that scope list queries by organization and site. Each owner
 * form binds values through :PLUSGOWNER., and its plain twin drops that prefix so the binds read
 * the current record's own fields. PlusGFldBasicMeasurePoint uses PARENT_ANY_CHILD_SYSORGSITE when
 * its record has no owner.
 */
package com.ibm.tivoli.maximo.oilandgas.mbo;

/**
 * Purpose: Provide constants for the PlusG Solution
 * 
 * Functional Group: PlusG Framework
 */

public class PlusGSystemOrgSiteConstants
{
	public static final String PARENT_SYSORGSITE_OWNER = "(((:PLUSGOWNER.orgid is null or :PLUSGOWNER.orgid = '') and (:PLUSGOWNER.siteid is null or :PLUSGOWNER.siteid = '')) or (orgid = :PLUSGOWNER.orgid and (:PLUSGOWNER.siteid is null or :PLUSGOWNER.siteid = '')) or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))";
	/**
	 * Removing the prefix turns ":PLUSGOWNER.orgid" into ":orgid".
	 */
	public static final String PARENT_SYSORGSITE = PARENT_SYSORGSITE_OWNER.replace("PLUSGOWNER.", "");
	
	public static final String PARENT_ANY_CHILD_SYSORGSITE_OWNER = "((orgid is null and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid is null) or (orgid = :PLUSGOWNER.orgid and siteid = :PLUSGOWNER.siteid))";
	public static final String PARENT_ANY_CHILD_SYSORGSITE = PARENT_ANY_CHILD_SYSORGSITE_OWNER.replace("PLUSGOWNER.", "");
	
	public static final String PARENT_ANY_CHILD_ORG_OWNER = "((:PLUSGOWNER.orgid is null or :PLUSGOWNER.orgid = '') or (orgid = :PLUSGOWNER.orgid))";
	public static final String PARENT_ANY_CHILD_ORG = PARENT_ANY_CHILD_ORG_OWNER.replace("PLUSGOWNER.", "");

	/**
	 * This clause is true for every row, so it applies no organization or site filter.
	 */
	public static final String PARENT_SYSTEM = "1 = 1";
} // END of PlusGSystemOrgsiteConstants class
