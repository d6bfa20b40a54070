/*
 * Remote interface for the failure-mode set, declaring two string constants whose values match
 * their names.
 */
package psdi.plusg.app.location;

import psdi.mbo.MboSetRemote;

public abstract interface PlusGLocFailureModeSetRemote extends MboSetRemote
{
  public static final String PLUSGLOGBOOKTATUS = "PLUSGLOGBOOKTATUS";
  public static final String BOOKMARK = "BOOKMARK";
}
