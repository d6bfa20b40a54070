package psdi.plusc.app.pm;

import java.rmi.RemoteException;

import psdi.app.pm.PMSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusCPMSet extends PMSet implements PlusCPMSetRemote
{
	public PlusCPMSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusCPM(ms);
	}
}
