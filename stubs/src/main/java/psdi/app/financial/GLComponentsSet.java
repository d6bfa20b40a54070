/*
 * Stand-in for the maintenance host's set of general ledger components (GLCOMPONENTS: ORGID,
 * GLORDER, COMPVALUE, COMPTEXT, ACTIVE): the valid components of a segment are the active ones of
 * the organisation at that segment (the chart of accounts does not narrow them).
 */
package psdi.app.financial;

import java.rmi.RemoteException;

import psdi.mbo.GLFormat;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class GLComponentsSet extends MboSet implements GLComponentsSetRemote
{
	public GLComponentsSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Mbo(ms);
	}

	public GLFormat getGLFormat(String orgId) throws MXException, RemoteException
	{
		return new GLFormat(new String[0], orgId);
	}

	public void findValidComponents(int segment, String[] segmentValues, boolean all, boolean fromCOA, String orgId)
			throws MXException, RemoteException
	{
		SqlFormat sqf = new SqlFormat(getUserInfo(), "orgid = :1 and glorder = :2 and active = :yes");
		sqf.setObject(1, "GLCOMPONENTS", "ORGID", orgId);
		sqf.setInt(2, segment);
		setWhere(sqf.format());
	}
}
