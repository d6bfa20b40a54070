/*
 * Remote marker interface for the entry revision set; it adds no members.
 */
package psdi.plusg.app.plusglog;

import psdi.mbo.MboSetRemote;

public interface PlusGShiftLogEntryRevSetRemote extends MboSetRemote {

}
