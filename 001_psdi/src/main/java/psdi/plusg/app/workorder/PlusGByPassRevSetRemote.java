/*
 * Remote interface for PlusGByPassRev sets; adds nothing to MboSetRemote.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGByPassRevSetRemote extends MboSetRemote
{

}
