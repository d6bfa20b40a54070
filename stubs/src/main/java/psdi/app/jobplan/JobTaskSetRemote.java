/*
 * Stand-in for the maintenance host's remote interface of a set of job plan task records.
 */
package psdi.app.jobplan;

import psdi.mbo.MboSetRemote;

public interface JobTaskSetRemote extends MboSetRemote
{
	boolean isValidTaskComponentKey(psdi.mbo.Mbo component) throws psdi.util.MXException, java.rmi.RemoteException;
}
