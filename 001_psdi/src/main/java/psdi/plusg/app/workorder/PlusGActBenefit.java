package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGActBenefit extends Mbo implements PlusGActBenefitRemote
{

	/**
	 * Public constructor for Mbo.
	 * 
	 * @param mboset
	 * @throws RemoteException
	 */
	public PlusGActBenefit(MboSet mboset) throws RemoteException
	{
		super(mboset);
	}

	/**
	 * A new benefit takes wonum from a WORKORDER owner. With any other owner, or none, wonum is
	 * not set.
	 */
	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote parentMbo = getOwner();
		if(parentMbo!=null && parentMbo.isBasedOn("WORKORDER")){
			setValue("wonum", parentMbo.getString("wonum"), NOACCESSCHECK);
		}
	}

	/**
	 * Makes the benefit number and id read-only once the record is saved.
	 * 
	 * @throws MXException
	 */
	public void init() throws MXException
	{
		super.init();
		// Only saved rows are locked; new rows stay editable.
		if (!toBeAdded())
		{			
			setFieldFlag(new String[]
			{"bennum", "plusgbenefitid"}, READONLY, true);
		}
	}
}
