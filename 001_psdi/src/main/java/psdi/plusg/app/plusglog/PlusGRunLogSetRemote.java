/*
 * Remote interface for run log sets; it adds no methods to the plain set remote interface.
 */
package psdi.plusg.app.plusglog;

import psdi.mbo.MboSetRemote;

public interface PlusGRunLogSetRemote extends MboSetRemote
{

}
