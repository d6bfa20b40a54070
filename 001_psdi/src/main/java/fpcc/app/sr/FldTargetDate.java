/*
 * Field class for a service request's target dates. action sets F_PLUSGTGTDATEMOD when the current
 * start or finish has moved from the dates that the matrix priority's range would give now by more
 * than the PLUSGTGTMINVALUE tolerance. validate rejects a start later than the finish.
 * getTargetStartDate and getTargetFinishDate rebuild the range-based dates from the current time,
 * and fall back to the stored dates only when no range row matches.
 */
package fpcc.app.sr;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.app.ticket.SRRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldTargetDate extends MboValueAdapter
{

	public FldTargetDate(MboValue mbv) 
	{
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException	
	{
		boolean mod = false;
		SRRemote sr = (SRRemote)getMboValue().getMbo();
		String priorityString = sr.getString("F_PLUSGMATRIXPRIOR");
		MXServer mxServer = MXServer.getMXServer();
		mxServer.lookup("MAXVARS");
		// Tolerance is read from the max variable for the record's org/site, then multiplied by 60
		// so it is in the same minute units as the variances below.
		long minVariance = ((Mbo)sr).getMboServer().getMaxVar().getLong("PLUSGTGTMINVALUE", sr.getOrgSiteForMaxvar("PLUSGTGTMINVALUE"));
		minVariance = minVariance * 60;
		
		// With no matrix priority, mod stays false and the flag is cleared.
		if(priorityString != null && !priorityString.equals(""))
		{
			Date targetStartDate = getMboValue("TARGETSTART").getDate();
			Date targetFinishDate = getMboValue("TARGETFINISH").getDate();
			
			// Dates calculated from the matrix priority
			Date oldStartDate = getTargetStartDate(sr);
			Date oldFinishDate = getTargetFinishDate(sr);
			
			
			if(targetStartDate != null && targetFinishDate != null)
			{
				if(!targetStartDate.equals(oldStartDate) || !targetFinishDate.equals(oldFinishDate))
				{
					// Differences in whole minutes; for example, a computed start of 10:00 and an
					// entered start of 12:30 give 150, which exceeds a tolerance of 2 × 60 = 120,
					// so mod becomes true.
					long startVariance = ((targetStartDate.getTime() - oldStartDate.getTime()) / 1000L / 60L);
					long finishVariance = ((targetFinishDate.getTime() - oldFinishDate.getTime()) / 1000L / 60L);
					if(Math.abs(startVariance) > Math.abs(minVariance) || Math.abs(finishVariance) > Math.abs(minVariance))
					{
						if(!MXServer.getBulletinBoard().isPosted("PM.GeneratingWork"))
						{
							mod = true;
						}
					}
				}
			} else {
				// A missing start or finish always counts as modified when a priority is set.
				mod = true;
			}
		}
		// The flag is written before the inherited action runs.
		getMboValue("F_PLUSGTGTDATEMOD").setValue(mod, 11L);
		super.action();
	}
	
	/**
	 * Both dates must be present to compare; an empty value on either side passes.
	 */
	public void validate() throws MXException, RemoteException
    {
        super.validate();
        if(getMboValue().isNull())
        {
            return;
        }
        MboValue targStart = getMboValue("TARGETSTART");
        MboValue targComplete = getMboValue("TARGETFINISH");
        if(targStart.isNull() || targComplete.isNull())
        {
            return;
        }
        if(targStart.getDate().after(targComplete.getDate()))
        {
            throw new MXApplicationException("workorder", "StartAfterFinish");
        } else
        {
            return;
        }
    }
	
	/**
	 * Unlike the helpers in the other field classes, a stored TARGETSTART does not stop the
	 * recomputation; when no range row exists the stored date comes back, and action then sees no
	 * change.
	 */
	public Date getTargetStartDate(MboRemote sr) throws RemoteException, MXException
	{
		Date dt = sr.getDate("TARGETSTART");
		
		MboSetRemote woTargetDateSet = sr.getMboSet("$PLUSGWOTARGETDATES","NUMRANGEDOMAIN", "rangesegment =:f_plusgmatrixprior and domainid = 'PLUSGMATRIXPRIOR'"); 
		
		if(!woTargetDateSet.isEmpty())
		{
			MboRemote rdMbo = woTargetDateSet.getMbo(0);
			GregorianCalendar calendar = new GregorianCalendar();
			Date currentDate = new Date();
			calendar.setTime(currentDate);
			float hours = rdMbo.getFloat("rangeminimum");
			calendar.add(Calendar.SECOND,(int)(hours*60*60));
			calendar.clear(Calendar.SECOND);
			calendar.clear(Calendar.MILLISECOND);
			dt = calendar.getTime(); 
		}
		return dt;   
	}
	
	/**
	 * Same as getTargetStartDate but adds the rangemaximum hours to the current time.
	 */
	public Date getTargetFinishDate(MboRemote sr) throws RemoteException, MXException
	{
		Date dt = sr.getDate("TARGETFINISH");
		
		MboSetRemote woTargetDateSet = sr.getMboSet("$PLUSGWOTARGETDATES","NUMRANGEDOMAIN", "rangesegment =:f_plusgmatrixprior and domainid = 'PLUSGMATRIXPRIOR'"); 
		
		if(!woTargetDateSet.isEmpty())
		{
			MboRemote rdMbo = woTargetDateSet.getMbo(0);
			GregorianCalendar calendar = new GregorianCalendar();
			Date currentDate = new Date();
			calendar.setTime(currentDate);
			float hours = rdMbo.getFloat("rangemaximum");
			calendar.add(Calendar.SECOND,(int)(hours*60*60));
			calendar.clear(Calendar.SECOND);
			calendar.clear(Calendar.MILLISECOND);
			dt = calendar.getTime(); 
		}
		return dt;   
	}


}
