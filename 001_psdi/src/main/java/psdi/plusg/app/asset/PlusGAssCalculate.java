/*
 * Business object for a calculation row that belongs to an owning record. On add, it copies ORGID
 * and SITEID from the owner and derives a CALCNUM from the highest CALCNUM already in its set. The
 * constructor installs a behavior factory and makes behavior follow the main record's status. When
 * a row is duplicated, skipCopyField leaves out the fields in NOT_DUPLICATE_FIELDS, so the copy
 * starts without them.
 */
package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.CommonUtil;
import psdi.util.MXException;

public class PlusGAssCalculate extends PlusGBasicStatelessMbo implements PlusGAssCalculateRemote {

	protected final String[] READONLY_AFTER_SAVE_FIELDS = new String[] {
			""
			,""
	};

	/**
	 * Attribute names matched ignoring case in skipCopyField. They cover the asset link, the
	 * validation fields and the calculated value with its unit.
	 */
	protected final String[] NOT_DUPLICATE_FIELDS = new String[] {
			 "ASSETUID"
			 ,"VALIDATED"
			 ,"VALIDATEDDATE"
			 ,"VALIDATEBYID"
			 ,"VALIDATEBY"
			 ,"CALCNOTE"
			 ,"CALCVALUE"
			 ,"MEASUREUNITID"
			 ,"MEASUREUNIT"
	};

	public PlusGAssCalculate(MboSet ms) throws RemoteException {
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
		// The set's maximum CALCNUM is cast to int, which drops any fraction. For rows holding 10
		// and 20, the value 20 goes to CommonUtil.getNextTaskID with the TASKSEED and TASKINTERVAL
		// settings for this org or site.
		setValue("CALCNUM",CommonUtil.getNextTaskID((int)getThisMboSet().max("CALCNUM"), "TASKSEED", "TASKINTERVAL", this.getOrgSiteForMaxvar("TASKSEED")),NOVALIDATION_AND_NOACCESSCHECK);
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
			// Fields the parent already skips are returned without checking the list. Once a name
			// matches, skip turns true and the loop stops.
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
