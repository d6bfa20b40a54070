package psdi.app.asset;

public class DepSchedPeriods extends psdi.mbo.Mbo implements psdi.app.asset.DepSchedPeriodsRemote
{
	/**
	 * DepSchedPeriods constructor comment.
	 * @param ms psdi.mbo.MboSet
	 * @exception java.rmi.RemoteException The exception description.
	 */
	public DepSchedPeriods(psdi.mbo.MboSet ms) throws java.rmi.RemoteException, psdi.util.MXException
	{
		super(ms);
	}

	/**
	 * Copies the schedule number and organization from the owning schedule.
	 */
	public void add() throws psdi.util.MXException, java.rmi.RemoteException
	{
		super.add();
		// The owner must be a depreciation schedule; any other owner type throws
		// ClassCastException here.
		DepSchedRemote depSchedRemote = (DepSchedRemote) this.getOwner();
		// These values come from the owner rather than from user input.
		this.setValue("DEPSCHEDNUM", depSchedRemote.getString("DEPSCHEDNUM"), NOVALIDATION_AND_NOACCESSCHECK);
		this.setValue("ORGID", depSchedRemote.getString("ORGID"), NOVALIDATION_AND_NOACCESSCHECK);      
	}
}
