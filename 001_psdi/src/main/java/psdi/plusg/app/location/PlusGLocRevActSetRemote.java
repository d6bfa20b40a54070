/*
 * Remote interface for the location review action set, adding no members.
 */
package psdi.plusg.app.location;

import psdi.mbo.MboSetRemote;

public abstract interface PlusGLocRevActSetRemote extends MboSetRemote
{
}
