package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOPriority;
import psdi.app.workorder.WOActivity;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * PlusGFldWOPriority intercepts all updates to the PRIORITY field of WORKORDER. For work orders that are
 * not activities it copies the matrix index and the matrix priority into the plusgmatrixindex and
 * plusgmatrixprior fields of the WO record (or clears them when there is no value), and sets
 * plusgmpoverride and plusgtgtdatemod to false. There is also some logic to set plusgmatrixprior
 * to be read only for the given circumstances.
 */
public class PlusGFldWOPriority extends FldWOPriority {

	public PlusGFldWOPriority(MboValue value) {
		super(value);
	}

	

	public void action() throws MXException, RemoteException
	{
		// The matrix fields are only copied for work orders that are not activities, but the
		// plusgmatrixprior flag below is updated for every record.
		if (!(getMboValue().getMbo() instanceof WOActivity)) {
			// When the user changes the priority of the Work Order, plusgmatrixindex
			// and plusgmatrixprior are set to the values currently given by the matrix.
			PlusGWORemote wo = (PlusGWORemote) getMboValue().getMbo();
			Integer index = wo.getMatrixIndex();
			
			// Additional security: if null, set null:
			if (index != null) {
				// A null matrix index or priority clears the stored field, so a stale matrix value
				// never survives a priority change.
				wo.setValue("plusgmatrixindex", index.intValue(), NOVALIDATION_AND_NOACCESSCHECK);
			} else {
				wo.setValueNull("plusgmatrixindex", NOACCESSCHECK);				
			}
			
			Integer priority = wo.getMatrixPriority();
			if (priority != null) {
				wo.setValue("plusgmatrixprior", priority.intValue(), NOVALIDATION_AND_NOACCESSCHECK);
			}else
			{
				wo.setValueNull("plusgmatrixprior", NOACCESSCHECK);

			}
			
			// This code sets the Override field to "False" and the
			// plusgtgtdatemod field to "False".
			getMboValue("plusgmpoverride").setValue(false, 11L);
			getMboValue("plusgtgtdatemod").setValue(false, 11L);
		}
		
		/*
		 * The plusgmatrixprior is read only while the priority or the plusgrfwnum has no value. 
		 */
		MboValue priorityMV = getMboValue("plusgmatrixprior");
		priorityMV.setFlag(READONLY, getMboValue().isNull() || getMboValue("plusgrfwnum").isNull());
		// The superclass runs last, after the matrix fields and flags have already been written.
		super.action();
	}

}
