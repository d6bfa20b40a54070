package psdi.plusc.app.pluscds;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusCWODSPoint extends Mbo implements PlusCWODSPointRemote
{
	public PlusCWODSPoint(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	public MboRemote getMyInstrOwner() throws RemoteException, MXException
	{
		return getOwner() instanceof PlusCWODSInstrRemote ? getOwner() : null;
	}

	public void setDSRequiredStatus(boolean required) throws RemoteException, MXException
	{
		setValue("REQUIRED", required, 11L);
	}
}
