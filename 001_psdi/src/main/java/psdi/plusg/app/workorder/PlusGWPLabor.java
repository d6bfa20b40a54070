package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import psdi.app.workorder.WPLabor;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Extension of WPLabor to be able to extrapolate the qualification field from
 * the workplan labor to the workorder labor
 *
 */
public class PlusGWPLabor extends WPLabor implements PlusGWPLaborRemote {

	public PlusGWPLabor(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	public void copyPlan(MboRemote plan) throws MXException, RemoteException {
		// The qualification is copied only when the plan has one. A null plan value is not written
		// over the labor's value here.
		if(!plan.isNull("plusgqualificationuid")) {
			this.setValue("plusgqualificationuid", plan.getString("plusgqualificationuid"), NOACCESSCHECK);
		}
		super.copyPlan(plan);
	}

	/**
	 * Adds the qualification (if any) to the wolabor records
	 */
	public void updateAssignments(String attrname, String assignmentvalue) throws MXException, RemoteException {
		super.updateAssignments(attrname, assignmentvalue);
		List assignments = this.findAssignments();
		String qualification = null;
		for(Iterator it = assignments.iterator(); it.hasNext();) {
			MboRemote mbo = (MboRemote) it.next();
			if(!mbo.toBeDeleted()) {
				// Only a laborcode change pushes the qualification to the assignments. Assignments
				// marked for deletion are skipped.
				if(attrname.equalsIgnoreCase("laborcode")) {
					mbo.setValue("plusgqualificationuid", this.getMboValue("plusgqualificationuid").getString(),NOACCESSCHECK);
				}
			}
		}
	}	
}
