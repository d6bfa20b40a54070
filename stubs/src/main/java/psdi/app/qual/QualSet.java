/*
 * Stand-in for the maintenance host's set of qualification records.
 */
package psdi.app.qual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class QualSet extends MboSet implements QualSetRemote
{
	public QualSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Qual(ms);
	}
}
