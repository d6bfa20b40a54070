/*
 * Remote interface for the location review item set, adding no members.
 */
package psdi.plusg.app.location;

import psdi.mbo.MboSetRemote;

public abstract interface PlusGLocRevItemSetRemote extends MboSetRemote
{
}
