/*
 * Remote interface for the failure-mode set; its two string constants each hold their own name.
 */
package psdi.plusg.app.asset;

import psdi.mbo.MboSetRemote;

public interface PlusGAssFailureModeSetRemote  extends MboSetRemote
{
	public static final String BOOKMARK  = "BOOKMARK";
	public static final String PLUSGLOGBOOKTATUS = "PLUSGLOGBOOKTATUS";
}
