package psdi.plusc.app.pluscds;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * A calibration point of an instrument of a work order data sheet.
 */
public interface PlusCWODSPointRemote extends MboRemote
{
	/** The instrument the point belongs to, null when the point is not read through one. */
	public MboRemote getMyInstrOwner() throws RemoteException, MXException;

	/** Whether a data sheet is still required for the point. */
	public void setDSRequiredStatus(boolean required) throws RemoteException, MXException;
}
