/*
 * Business object for a failure-mode row that belongs to an owning record. On add, it takes ORGID,
 * SITEID and ASSETUID from the owner and derives a LINENUMBER from the highest one already in its
 * set. The constructor installs a behavior factory and makes behavior follow the main record's
 * status. When a row is copied, skipCopyField leaves out ASSETUID.
 */
package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.CommonUtil;
import psdi.util.MXException;

public class PlusGAssFailureMode extends PlusGBasicStatelessMbo implements PlusGAssFailureModeRemote {

	protected final String[] READONLY_AFTER_SAVE_FIELDS = new String[] {
			""
			,""
	};

	/**
	 * Matched ignoring case in skipCopyField. It holds a single field, so only the asset link is
	 * left out of a copy.
	 */
	protected final String[] NOT_DUPLICATE_FIELDS = new String[] {
			 "ASSETUID"
	};

	public PlusGAssFailureMode(MboSet ms) throws RemoteException {
		super(ms);
		
		// Set Factory
		setFactoryClass( new PlusGMboBehaviorFactory() );
		setUseMainRecordStatusForBehavior( true );	
	}

	// -------------------------------------------------------------
    //                    Basic MBO Override
    // -------------------------------------------------------------
	protected void setAttributeDependency() {
	}
	
	protected void setAttributesBehavior() {
	}
	
	protected void setDuplicableRelationships() {
	}
	
	protected void save() throws MXException, RemoteException
	{
		super.save();

	}
	
	public void add() throws MXException, RemoteException {
		super.add();
		setValue("ORGID", getOwner().getString("ORGID"),NOACCESSCHECK);
		setValue("SITEID", getOwner().getString("SITEID"),NOACCESSCHECK);
		// Set without validation, so the row points at the owner's ASSETUID. This is also the one
		// field skipCopyField excludes.
		setValue("ASSETUID", getOwner().getString("ASSETUID"),NOVALIDATION_AND_NOACCESSCHECK);
		// Example: if the set's lines are 10 and 20, then 20, cast to int, goes to
		// CommonUtil.getNextTaskID with the TASKSEED and TASKINTERVAL settings for this org or
		// site.
		setValue("LINENUMBER",CommonUtil.getNextTaskID((int)getThisMboSet().max("LINENUMBER"), "TASKSEED", "TASKINTERVAL", this.getOrgSiteForMaxvar("TASKSEED")),NOVALIDATION_AND_NOACCESSCHECK);

	}

	public void init() throws MXException {
		super.init();
		// this will be called when the set is populated and loaded from the table.
	}

	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		boolean skip = super.skipCopyField(mvi);
		if (!skip)
		{
			String thisField = mvi.getAttributeName();
			// The loop ends at the first case-insensitive match. Fields the parent skips are not
			// checked at all.
			for (int i = 0; !skip && i<NOT_DUPLICATE_FIELDS.length; i++)
			{
				if (NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(thisField))
				{
					skip = true;
				}
			}
		}
		return skip;
	}

}
