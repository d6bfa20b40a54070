package psdi.app.asset;

public class DepSchedPeriodsSet extends psdi.mbo.MboSet implements psdi.app.asset.DepSchedPeriodsSetRemote
{

	/**
	 * DepSchedPeriodsSet constructor comment.
	 * @param ms psdi.mbo.MboServerInterface
	 * @exception java.rmi.RemoteException The exception description.
	 */
	public DepSchedPeriodsSet(psdi.mbo.MboServerInterface ms) throws java.rmi.RemoteException
	{
		super(ms);
	}

	/**
	 * Creates a new DepSchedPeriods for this set.
     * @return psdi.mbo.Mbo
	 * @param ms MboSet
	 */
	protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
	{
		// Every row this set creates is a DepSchedPeriods, whose add() takes the schedule number
		// and organization from the owner.
		return new DepSchedPeriods(ms);
	}
}
