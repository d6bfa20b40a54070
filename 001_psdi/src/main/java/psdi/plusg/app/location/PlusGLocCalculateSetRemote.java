/*
 * Remote interface for the location calculation set, with no added methods.
 */
package psdi.plusg.app.location;

import psdi.mbo.MboSetRemote;

public interface PlusGLocCalculateSetRemote extends MboSetRemote
{

}
