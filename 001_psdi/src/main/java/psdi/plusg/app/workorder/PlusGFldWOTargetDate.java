package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.workorder.FldWOTargetDate;
import psdi.app.workorder.WOActivity;
import psdi.app.workorder.WORelease;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Sets the plusgtgtdatemod field of the WORKORDER when the target start or target completion dates
 * differ from the scheduled dates by more than the tolerance configured in the PLUSGTGTMINVALUE maxvar.
 */
public class PlusGFldWOTargetDate extends FldWOTargetDate {

	public PlusGFldWOTargetDate(MboValue value) {
		super(value);
	}
	
	public void action() throws MXException, RemoteException {
		
		// Activities and releases skip the check and go straight to the superclass.
		if (!(getMboValue().getMbo() instanceof WOActivity) && !(getMboValue().getMbo() instanceof WORelease))
		{
			PlusGWORemote wo = (PlusGWORemote) getMboValue().getMbo();
			
			// Check whether the matrix priority is empty.
			String priority = wo.getString("plusgmatrixprior");
			
			//This is the value configured in the maxvars for tolerance
			long tolerance = ((Mbo) wo).getMboServer().getMaxVar().getLong("PLUSGTGTMINVALUE", wo.getOrgSiteForMaxvar("PLUSGTGTMINVALUE")) * 60;
			//If a priority is set, check if any of the scheduled dates moved, if not, set modified to false
			if (priority != null && !priority.equals("")){
				Date originalStartDate = wo.getStartDate();
				Date targetStartDate = wo.getDate("targstartdate");
				Date originalFinishDate = wo.getFinishDate();
				Date targetFinishDate = wo.getDate("targcompdate");
				// If either target date is empty, the dates count as modified.
				if(targetStartDate!=null && targetFinishDate!=null) {
					//if dates are equal, then proceed with set modified to false
					long diffStartSeconds=0;
					long diffFinishSeconds=0;
					if(originalStartDate.equals(targetStartDate) && originalFinishDate.equals(targetFinishDate)){
						if (originalStartDate.equals(targetStartDate) && originalFinishDate.equals(targetFinishDate)){
							getMboValue("plusgtgtdatemod").setValue(false, 11L);
						}
					} else {
						// Both differences are whole minutes, compared against the maxvar value
						// times 60. For example, a maxvar of 2 gives 120, so a start moved by 90
						// minutes and a finish moved by 30 still count as unmodified.
						diffStartSeconds = (originalStartDate.getTime()-targetStartDate.getTime()) / 1000 / 60;
						diffFinishSeconds = (originalFinishDate.getTime()-targetFinishDate.getTime()) / 1000 / 60;
						//if abs value of difference is within tolerance, or PM generation is running, set false
						if( (Math.abs(diffStartSeconds) <= Math.abs(tolerance)) && Math.abs(diffFinishSeconds) <= Math.abs(tolerance)
								|| MXServer.getBulletinBoard().isPosted("PM.GeneratingWork"))
						{
							getMboValue("plusgtgtdatemod").setValue(false, 11L);
						} else {
							getMboValue("plusgtgtdatemod").setValue(true, 11L);
						}
					}//end check if dates changed
				} else {//target dates missing, set to true
					getMboValue("plusgtgtdatemod").setValue(true, 11L);
				}//end check if target dates are set
			}//end check if priority is null
		}
		super.action();
	}

}
