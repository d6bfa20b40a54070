/*
 * Remote interface of PlusGRegStatusSet, declaring nothing beyond MboSetRemote.
 */
package psdi.plusg.app.plusgreg;

import psdi.mbo.MboSetRemote;

public interface PlusGRegStatusSetRemote extends MboSetRemote
{

}
