/*
 * After this field changes on a work order, recomputes the matrix index and priority through the
 * PlusGWORemote methods and stores them. When a priority results, the target dates are reset to
 * the computed start and finish. WOActivity records are skipped.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGFldFunction extends MboValueAdapter
{
    public PlusGFldFunction(MboValue mbv)
        throws MXException, RemoteException
    {
        super(mbv);
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        // Any record other than a WOActivity must implement PlusGWORemote, or the cast below
        // fails.
        if(!(getMboValue().getMbo() instanceof psdi.app.workorder.WOActivity)){
	        PlusGWORemote wo = (PlusGWORemote)getMboValue().getMbo();
	        Integer matrixIndex = wo.getMatrixIndex();
	        // A null index clears plusgmatrixindex instead of keeping an old value.
	        if(matrixIndex != null)
	            wo.setValue("plusgmatrixindex", matrixIndex.intValue(), NOACCESSCHECK);
	        else
	            wo.setValueNull("plusgmatrixindex", NOACCESSCHECK);
	        Integer matrixPri = wo.getMatrixPriority();
	        // Priority and target dates are set only when a priority exists and the
	        // PM.GeneratingWork flag is not posted on the bulletin board. The computed finish and
	        // start dates replace the targets, and plusgtgtdatemod is reset to false.
	        if(matrixPri != null && MXServer.getBulletinBoard().isPosted("PM.GeneratingWork") == false)
	        {
	            wo.setValue("plusgmatrixprior", matrixPri.intValue(), NOVALIDATION_AND_NOACCESSCHECK);
	            wo.setValue("targcompdate", wo.getFinishDate(), 11L);
	            wo.setValue("targstartdate", wo.getStartDate(), 11L);
	            wo.setValue("plusgtgtdatemod", false, 11L);
	        } else
	        {
	            // With no priority, or while that flag is posted, the priority is cleared and
	            // plusgmpoverride is set false; the target dates are left as they were.
	            wo.setValueNull("plusgmatrixprior", NOACCESSCHECK);
	            wo.setValue("plusgmpoverride", false, NOACCESSCHECK);
	        }
        }
    }
}
