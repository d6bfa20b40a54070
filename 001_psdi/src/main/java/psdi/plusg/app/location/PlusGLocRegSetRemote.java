/*
 * Remote interface for the location regulation set, adding no members.
 */
package psdi.plusg.app.location;

import psdi.mbo.MboSetRemote;

public abstract interface PlusGLocRegSetRemote extends MboSetRemote
{
  
}
