package psdi.plusc.app.pluscds;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A data sheet of a work order (the calibration data of its instruments).
 */
public class PlusCWODS extends Mbo implements PlusCWODSRemote
{
	public PlusCWODS(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
