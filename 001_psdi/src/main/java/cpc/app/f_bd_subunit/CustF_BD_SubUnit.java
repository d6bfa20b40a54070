package cpc.app.f_bd_subunit;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;

/**
 * One sub-unit of a classification; it adds no logic to the custom record.
 */
public class CustF_BD_SubUnit extends CustomMbo implements CustF_BD_SubUnitRemote
{
	private static final long serialVersionUID = 1L;

	public CustF_BD_SubUnit(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
