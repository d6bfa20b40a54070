/*
 * Remote interface for the status history set, adding nothing to MboSetRemote.
 */
package psdi.plusg.app.plusglgbk;

import psdi.mbo.MboSetRemote;

public interface PlusGLogBookStatusSetRemote extends MboSetRemote
{

}
