/*
 * Remote set interface that adds no members of its own to MboSetRemote.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGWOStdActSetRemote extends MboSetRemote
{
}
