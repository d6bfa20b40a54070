/*
 * Remote interface for the hand-over revision set, holding only two string constants.
 */
package psdi.plusg.app.plusglog;

import psdi.mbo.MboSetRemote;

public interface PlusGShiftLogHandOverRevSetRemote extends MboSetRemote
{
public static final String BOOKMARK = "BOOKMARK";
public static final String PLUSGLOGBOOKTATUS = "PLUSGLOGBOOKTATUS";
	
}
