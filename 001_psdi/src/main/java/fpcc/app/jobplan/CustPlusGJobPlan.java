/*
 * Extends the job plan record to keep its linked F_WORK_REQUEST rows tied to the plan. Saving a
 * new plan stamps its JPNUM into each linked row's OWNER_ID before the inherited save runs.
 * Duplicating a plan gives the copy one new link row per existing link. Spare parts can be copied
 * into JOBMATERIAL using a fixed column mapping.
 */
package fpcc.app.jobplan;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.jobplan.PlusGJobPlan;
import psdi.util.MXException;

public class CustPlusGJobPlan extends PlusGJobPlan implements CustPlusGJobPlanRemote {

	private static final long serialVersionUID = 1L;

	public CustPlusGJobPlan(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Only new plans are touched; links added before the plan number was final get the current
	 * JPNUM, and this must happen before super.save() runs.
	 */
	protected void save() throws MXException, RemoteException {
		if (isNew()) {
			MboSetRemote workRequestSet = getMboSet("F_WORK_REQUEST");
			if (workRequestSet != null && !workRequestSet.isEmpty()) {
				for (int i = 0; i < workRequestSet.count(); i++) {
					MboRemote workRequest = workRequestSet.getMbo(i);
					workRequest.setValue("OWNER_ID", getString("JPNUM"));
				}
			}
		}

		// call super.
		super.save();
	}

	/**
	 * Attributes are paired by position: ItemNum, ItemSetID, f_subunit and f_mi go to ItemNum,
	 * ItemSetID, jm4 and jm6, so both arrays must keep the same length and order.
	 */
	public void copySparePartsToJPMatSet(MboSetRemote sparePartSet) throws MXException, RemoteException {
		String[] srcAttributes = { "ItemNum", "ItemSetID", "f_subunit", "f_mi" };
		String[] destAttributes = { "ItemNum", "ItemSetID", "jm4", "jm6" };
		MboSetRemote jpmatSet = getMboSet("JOBMATERIAL");
		jpmatSet.copy(sparePartSet, srcAttributes, destAttributes);
	}

	/**
	 * After the inherited duplicate, one row is added to the copy's F_WORK_REQUEST set per row in
	 * this plan's set, with only WORK_REQUESTID carried over; three links give three new rows.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		MboRemote newMboRemote = super.duplicate();
		MboSetRemote sourceSet = this.getMboSet("F_WORK_REQUEST");
        
        MboSetRemote targetSet = newMboRemote.getMboSet("F_WORK_REQUEST");
        
        for (int i = 0;i < sourceSet.count();i++) {
        	MboRemote source = sourceSet.getMbo(i);
        	MboRemote target = targetSet.add();
            target.setValue("WORK_REQUESTID", source.getString("WORK_REQUESTID"));
        }
		
		
		
		
		return newMboRemote;
	}

	/**
	 * Adds one F_WORK_REQUEST row per selected source row, taking WORK_REQUESTID from the source's
	 * VALUE and setting OWNER_ID to this plan's jpnum and OWNER_TABLE to JOBPLAN; an empty
	 * selection adds nothing.
	 */
	private void copyWorkRequest(MboSetRemote sourceSets) throws MXException, RemoteException {
		System.out.println("mbo ==> " + this);
		String s0 = "JOBPLAN";
		String s1 = this.getString("jpnum");
		System.out.println("s0 ==> " + s0);
		System.out.println("s1 ==> " + s1);
		Vector vec = sourceSets.getSelection();
		System.out.println("vec ==> " + vec.size());
		MboSetRemote targetSets = this.getMboSet("F_WORK_REQUEST");
		System.out.println("targetSets ==> " + targetSets.count());
		for (int i = 0; i < vec.size(); i++) {
			MboRemote source = (MboRemote) vec.get(i);
			MboRemote target = targetSets.add();
			System.out.println("value ==> " + source.getString("VALUE"));
			target.setValue("WORK_REQUESTID", source.getString("VALUE"));
			target.setValue("OWNER_ID", s1);
			target.setValue("OWNER_TABLE", s0);
		}
	}
}
