/*
 * Financial control set whose factory method returns PlusGFinControl, so records handled through
 * it are checked for risk assessment and certification use before deletion.
 */
package psdi.plusg.app.financial;

import java.rmi.RemoteException;

import psdi.app.financial.FinControlSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGFinControlSet extends FinControlSet implements PlusGFinControlSetRemote
{

	public PlusGFinControlSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	@SuppressWarnings("rawtypes")
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGFinControl(ms);
	}
}
