/*
 * Stand-in for the maintenance host's remote interface of a meter record.
 */
package psdi.app.meter;

import psdi.mbo.MboRemote;

public interface MeterRemote extends MboRemote
{
	boolean isContinuous() throws psdi.util.MXException, java.rmi.RemoteException;
}
