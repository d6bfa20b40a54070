/*
 * Set whose factory builds a PlusGShiftLog for each row, adding no other behavior to MboSet.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGShiftLogSet extends MboSet implements PlusGShiftLogSetRemote
{
	public PlusGShiftLogSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGShiftLog(ms);
	}
}
