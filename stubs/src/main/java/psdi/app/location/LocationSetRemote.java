/*
 * Stand-in for the maintenance host's remote interface of a set of location (object LOCATIONS) records.
 */
package psdi.app.location;

import psdi.mbo.MboSetRemote;

public interface LocationSetRemote extends MboSetRemote
{
	void setStoreroom() throws java.rmi.RemoteException;

}
