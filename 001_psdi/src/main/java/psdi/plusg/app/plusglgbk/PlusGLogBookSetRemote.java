/*
 * Remote interface for the log book set, holding two string constants.
 */
package psdi.plusg.app.plusglgbk;

import psdi.mbo.MboSetRemote;

public interface PlusGLogBookSetRemote extends MboSetRemote
{

	 public static final String BOOKMARK = "BOOKMARK";
	 public static final String PLUSGLOGBOOKTATUS = "PLUSGLOGBOOKTATUS";
}
