/*
 * Remote interface of the template set; PLUSGSHTEAMTEMPLATE equals the name PlusGShiftLogTemplate
 * passes to getMboSet.
 */
package psdi.plusg.app.plusglog;

import psdi.mbo.MboSetRemote;

public interface PlusGShiftLogTemplateSetRemote extends MboSetRemote {

	public static final String PLUSGSHTEAMTEMPLATE = "PLUSGSHTEAMTEMPLATE";

	 
}
