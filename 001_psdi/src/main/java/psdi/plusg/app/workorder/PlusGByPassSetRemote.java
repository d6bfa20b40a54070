/*
 * Remote interface for bypass work order sets; adds nothing to MboSetRemote.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGByPassSetRemote extends MboSetRemote
{

}
