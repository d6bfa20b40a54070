package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Set of depreciation schedule history rows. Each row snapshots a schedule's settings at the time
 * of a change.
 */
public class DepSchedHistorySet extends psdi.mbo.MboSet implements psdi.app.asset.DepSchedHistorySetRemote
{

	/**
	 * DepSchedHistorySet constructor comment.
	 * @param ms psdi.mbo.MboServerInterface
	 * @exception java.rmi.RemoteException The exception description.
	 */
	public DepSchedHistorySet(psdi.mbo.MboServerInterface ms) throws java.rmi.RemoteException
	{
		super(ms);
	}

	/**
	 * Creates a new DepSchedHistory for this set.
     * @return psdi.mbo.Mbo
	 * @param ms MboSet
	 */
	protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
	{
		return new DepSchedHistory(ms);
	}
	
	/*
	 * Adds a history record copying the schedule's settings; a history type is required.
	 */
	public DepSchedHistoryRemote createDepSchedHistory(DepSchedRemote depSched, String histType) throws MXException, RemoteException
	{
		String[] copyFields = new String[]{"CALCDAY","CREATEGLTRANS","DEPRECIATIONNUM","DEPSCHEDNUM","EXPECTEDLIFE","EXPECTEDLIFEUOM","FINANCIAL","GLCREDITACCT","GLDEBITACCT","METERNAME","METERNAME","METHOD","ORGID","PERIODS","PERIODTYPE","RATIO","METERSTART","STARTDATE"};
		// The row is appended before the type is checked, so it already exists in the set when a
		// null type is rejected.
		DepSchedHistoryRemote mbo =(DepSchedHistoryRemote) this.addAtEnd();
		for (String field : copyFields)
		{
			// Every value is read and written as a string, whatever the field's type.
			mbo.setValue(field, depSched.getString(field), 74L);
		}
		// The change date comes from the set's owner, not the schedule, so this set must have an
		// owner.
		mbo.setValue("CHANGEDATE", mbo.getOwner().getDate("CHANGEDATE"), 74L);
		
		if(null != histType){
			// The type goes on the owner record, not on the new history row.
			mbo.getOwner().setValue("HISTORYTYPE", histType, 74L);
		}
		if(null == histType){
			throw new MXApplicationException("t", "t");
		}
		return mbo;
	}	
}
