/*
 * Shared constants for the standard action set; REVITEM holds the object name PLUSGSTDACTREVIT,
 * the entity that PlusGStdActRevItemSet implements.
 */
package psdi.plusg.app.plusgsta;

import psdi.mbo.MboSetRemote;

/**
 * Constants for the entity: PLUSGSTDACT.
 * 
 * 
 */
public interface PlusGStdActSetRemote extends MboSetRemote
{
	public static final String DOCLINKS = "DOCLINKS";
	public static final String WORKLOG = "WORKLOG";
	public static final String COMMLOG = "COMMLOG";
	public static final String REVITEM = "PLUSGSTDACTREVIT";
}
