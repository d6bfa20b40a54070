package psdi.plusc.app.pluscds;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * An instrument of a work order data sheet, with its calibration points.
 */
public class PlusCWODSInstr extends Mbo implements PlusCWODSInstrRemote
{
	public PlusCWODSInstr(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
