/*
 * Remote interface for the location certificate set, adding no methods.
 */
package psdi.plusg.app.location;

import psdi.mbo.MboSetRemote;

public interface PlusGLocCertSetRemote extends MboSetRemote
{

}
