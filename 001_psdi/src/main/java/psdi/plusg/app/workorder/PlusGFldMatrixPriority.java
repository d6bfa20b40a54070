/*
 * Work-order version of the matrix-priority field. After the inherited action, on records that are
 * not activities, it recomputes plusgmpoverride by comparing the entered priority with the
 * record's computed matrix priority. It then either recomputes the target start and finish dates
 * or, while the PM.GeneratingWork bulletin is posted, only resets plusgtgtdatemod.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOActivity;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGFldMatrixPriority extends psdi.plusg.app.plusgrfw.PlusGFldMatrixPriority
{

    public PlusGFldMatrixPriority(MboValue mboValue)
        throws MXException, RemoteException
    {
        super(mboValue);
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        // Activities are skipped entirely, so the cast to PlusGWORemote below only runs on other
        // work orders.
        if (!(getMboValue().getMbo() instanceof WOActivity))
        {
            PlusGWORemote mbo = (PlusGWORemote)getMboValue().getMbo();
            if(getMboValue().isNull())
            {
            	getMboValue("plusgmpoverride").setValue(false, 11L);
            }
            String matPriority = "";
            // The entered value is compared as a string. The later isNull check keeps an empty
            // field from setting the override, whatever getInt returns.
            String workPriority = Integer.toString(mbo.getInt("plusgmatrixprior"));
            
            if(mbo.getMatrixPriority()!=null){
	            matPriority = mbo.getMatrixPriority().toString();	            
            }
            else
            {
            	getMboValue("plusgmpoverride").setValue(false, 11L);
            }
            // plusgmpoverride ends true when the field is set, a matrix priority is computed and the
            // entered priority's string form differs from it; for example, 3 against 3 gives false.
            if(!getMboValue().isNull() && mbo.getMatrixPriority()!=null && !workPriority.equals(matPriority))
            {
	            getMboValue("plusgmpoverride").setValue(true, 11L);            	
            }
            else
            {
            	getMboValue("plusgmpoverride").setValue(false, 11L);
            }
            if(!MXServer.getBulletinBoard().isPosted("PM.GeneratingWork"))
            {
	            // The dates are reset with null and read back, and the values the record then
	            // holds are copied into targcompdate and targstartdate.
	            mbo.setStartDate(null);
	            mbo.setFinishDate(null);
	            getMboValue("targcompdate").setValue(mbo.getFinishDate(), 11L);
	            getMboValue("targstartdate").setValue(mbo.getStartDate(), 11L);	            
            }else
            {
            	// During PM work generation the target dates are left alone, and only
            	// plusgtgtdatemod is set to false.
            	getMboValue("plusgtgtdatemod").setValue(false, 11L);
            }
        }
    }
}
