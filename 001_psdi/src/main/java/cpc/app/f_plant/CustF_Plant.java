package cpc.app.f_plant;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

/**
 * Plant record: ORGID is never editable, and PLANTID only until the record is first saved.
 */
public class CustF_Plant extends CustomMbo implements CustF_PlantRemote {

	private static final long serialVersionUID = 1L;
	
	private static final String[] alwaysReadOnly = { "ORGID", "PLANTID" };

	/**
	 * Constructor
	 * @param ms the mbo set that this mbo belongs to
	 * @throws RemoteException 
	 */
	public CustF_Plant(MboSet ms) throws RemoteException	{
		super(ms);
	}

	/**
	 * Sets the read-only flags; PLANTID is editable only on new records.
	 * 
	 * @see psdi.mbo.Mbo#init()
	 * @throws MXException
	 */
	public void init() throws MXException {
		super.init();		
		setFieldFlag(alwaysReadOnly, MboConstants.READONLY, true);
		String[] beforeSaveReadOnly = { "PLANTID" };
		// Runs after the line above so that new records get PLANTID editable again.
		setFieldFlag(beforeSaveReadOnly, MboConstants.READONLY, !toBeAdded());
	}
}
