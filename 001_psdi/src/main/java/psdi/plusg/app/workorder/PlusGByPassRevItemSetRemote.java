/*
 * Remote interface for review item sets; adds nothing to MboSetRemote.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGByPassRevItemSetRemote extends MboSetRemote
{

}
