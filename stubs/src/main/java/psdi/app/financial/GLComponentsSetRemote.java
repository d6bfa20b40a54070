/*
 * Stand-in for the maintenance host's remote interface of the set of general ledger components.
 */
package psdi.app.financial;

import java.rmi.RemoteException;

import psdi.mbo.GLFormat;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface GLComponentsSetRemote extends MboSetRemote
{
	GLFormat getGLFormat(String orgId) throws MXException, RemoteException;

	void findValidComponents(int segment, String[] segmentValues, boolean all, boolean fromCOA, String orgId)
			throws MXException, RemoteException;
}
