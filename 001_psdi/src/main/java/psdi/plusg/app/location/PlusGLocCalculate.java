/*
 * Calculation record that belongs to a location. add fills org and site from the owner and assigns
 * the next calcnum, and copying skips the fields named in NOT_DUPLICATE_FIELDS. Behaviour comes
 * from PlusGMboBehaviorFactory, which is set to use the main record's status.
 */
package psdi.plusg.app.location;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.CommonUtil;
import psdi.util.MXException;

public class PlusGLocCalculate extends PlusGBasicStatelessMbo implements PlusGLocCalculateRemote
{

	protected final String READONLY_AFTER_SAVE_FIELDS[] = new String[]{"",""};
	/**
	 * skipCopyField compares these names without regard to case, so the case they are written in
	 * does not matter.
	 */
	protected final String NOT_DUPLICATE_FIELDS[] = new String[]{"LOCATIONSID", "VALIDATED", "VALIDATEDDATE", "VALIDATEBYID", "VALIDATEBY","CALCNOTE", "CALCVALUE", "MEASUREUNITID", "MEASUREUNIT"};

	public PlusGLocCalculate(MboSet calcSet)
		throws RemoteException
	{
		super(calcSet);
    setFactoryClass(new PlusGMboBehaviorFactory());
    setUseMainRecordStatusForBehavior(true);

	}
	
	@Override
	protected void setAttributesBehavior() {
	}

	@Override
	protected void setDuplicableRelationships() {
	}

	@Override
	protected void setAttributeDependency() {
	}

	@Override
	protected void save() throws MXException, RemoteException {
		super.save();
	}

	/**
	 * Copies org and site from the owner and generates the next calc number.
	 */
	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		setValue("orgid", getOwner().getString("orgid"), NOACCESSCHECK);
		setValue("siteid", getOwner().getString("siteid"), NOACCESSCHECK);
		// max returns a double, which is truncated to int here. With existing calcnums 10 and 20,
		// topNum is 20, and getNextTaskID derives the next number from it and the TASKSEED and
		// TASKINTERVAL settings.
		int topNum = (int) getThisMboSet().max("calcnum");
		String nextTaskID = CommonUtil.getNextTaskID(topNum, "TASKSEED", "TASKINTERVAL", getOrgSiteForMaxvar("TASKSEED"));
		setValue("calcnum", nextTaskID, NOVALIDATION_AND_NOACCESSCHECK);
	}
	
	public void init() throws MXException {
		super.init();
	}
	
	/*
	 * Skips the fields listed in NOT_DUPLICATE_FIELDS when copying.
	 */	
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws  RemoteException, MXException {
		// A field the parent already skips stays skipped. Otherwise the attribute is skipped if it
		// matches any listed name.
		boolean skipCopyField = super.skipCopyField(mvi);
		if(!skipCopyField) {
			String name = mvi.getAttributeName();
			for(int i=0; !skipCopyField && i < NOT_DUPLICATE_FIELDS.length; i++) {
			    if(NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(name)){
			    	skipCopyField = true;
					break;
				}
			}
		}
		return skipCopyField;
	}
}
