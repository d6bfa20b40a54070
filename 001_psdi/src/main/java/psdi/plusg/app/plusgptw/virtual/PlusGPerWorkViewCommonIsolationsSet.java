/*
 * Non-persistent set whose getMboInstance creates PlusGPerWorkViewCommonIsolations objects, so
 * each added row takes its site and isolation point from the owner.
 */
package psdi.plusg.app.plusgptw.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class PlusGPerWorkViewCommonIsolationsSet extends NonPersistentMboSet implements NonPersistentMboSetRemote 
{
	public PlusGPerWorkViewCommonIsolationsSet(final MboServerInterface msi) throws MXException, RemoteException
	{
		super(msi);
	}

	@Override
	protected Mbo getMboInstance(final MboSet ms) throws MXException, RemoteException
	{
		return new PlusGPerWorkViewCommonIsolations(ms);
	}

}
