/*
 * Target start/finish date field logic. action decides whether the current targets differ from the
 * dates the matrix priority implies and records the result in F_PLUSGTGTDATEMOD. validate rejects
 * a start later than the finish. getTargetStartDate and getTargetFinishDate derive their dates
 * from the current time plus the NUMRANGEDOMAIN range for the record's priority.
 */
package cpc.app.sr;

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

/**
 * Description: target start/finish date field
 */

public class FldTargetDate extends MboValueAdapter {

	public FldTargetDate(MboValue mbv) {
		super(mbv);
	}

	  /**
	   * The flag is set only when a priority exists. Either a target date is empty, or one differs
	   * from its computed date by more than the tolerance while the PM generation bulletin is not
	   * posted.
	   */
	  public void action() throws MXException, RemoteException
	    {
	        boolean mod = false;
	        SRRemote sr = (SRRemote)this.getMboValue().getMbo();
	        String prior = sr.getString("F_PLUSGMATRIXPRIOR");

	        MXServer.getMXServer().lookup("MAXVARS");
	        
	        long minValue = ((Mbo) sr).getMboServer().getMaxVar().getLong( "PLUSGTGTMINVALUE", sr.getOrgSiteForMaxvar("PLUSGTGTMINVALUE"));
	        // The tolerance is scaled by 60 to match the minute deltas below; a setting of 2
	        // allows 120 minutes.
	        minValue *= 60;
	        if(prior != null && !prior.equals(""))
	        {
	            Date targetStart = this.getMboValue("TARGETSTART").getDate();
	            Date targetFinish = this.getMboValue("TARGETFINISH").getDate();

	            Date targetStartDate = this.getTargetStartDate(sr);
	            Date targetFinishDate = this.getTargetFinishDate(sr);
	            if( targetStart == null || targetFinish == null)
	            {
	            	mod = true;
	            }else if(!targetStart.equals(targetStartDate) || !targetFinish.equals(targetFinishDate))
	            {
	            	// Deltas are whole minutes. Example: computed start 150 minutes after the
	            	// stored one gives 150, which exceeds a 120-minute tolerance.
	            	long startDelta =  (targetStartDate.getTime() - targetStart.getTime())/1000/60;
	            	long finishDelta = ( targetFinishDate.getTime() - targetFinish.getTime())/1000/60;
	            	
	            	if( (Math.abs(startDelta) > Math.abs(minValue))  || (Math.abs(finishDelta) > Math.abs(minValue) ) )
	            	{
	            		if(!MXServer.getBulletinBoard().isPosted("PM.GeneratingWork"))
		            	{
	            			mod = true; 
		            	}
	            	}
	            }
	        }
	        // Always written, so a previous true is reset to false when the dates fall back within
	        // tolerance.
	        this.getMboValue("F_PLUSGTGTDATEMOD").setValue(mod, 11L);
	        super.action();
	    }

	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();

		// Only a start after the finish is rejected; equal dates and any empty date pass.
		if(this.getMboValue().isNull()) {
			return;
		}
		MboValue mv1 = this.getMboValue("TARGETSTART");
		MboValue mv2 = this.getMboValue("TARGETFINISH");
		if(mv1.isNull() || mv2.isNull()) {
			return;
		}
		if(mv1.getDate().after(mv2.getDate())) {
			throw new MXApplicationException("workorder", "StartAfterFinish");
		}
	}

	/**
	 * Returns now plus rangeminimum hours with seconds and milliseconds cleared, or the stored
	 * TARGETSTART when no range matches the priority. Example: 1.5 hours adds 5400 seconds, giving
	 * now plus 90 minutes.
	 */
	public Date getTargetStartDate(MboRemote sr)throws RemoteException,MXException
	    {
	        Date startDate = sr.getDate("TARGETSTART");

	        MboSetRemote mboSet = sr.getMboSet("$PLUSGWOTARGETDATES", "NUMRANGEDOMAIN", 
	             "rangesegment =:f_plusgmatrixprior and domainid = 'PLUSGMATRIXPRIOR'");
	        
	        if(!mboSet.isEmpty())
	        {
	            MboRemote numrangedomain = mboSet.getMbo(0);
	            GregorianCalendar calendar = new GregorianCalendar();
	            Date now = new Date();
	            calendar.setTime(now);

	            float rangeValue = numrangedomain.getFloat("rangeminimum");
	            calendar.add(Calendar.SECOND,(int) (rangeValue * 60 * 60));
	            calendar.clear(Calendar.SECOND);
	            calendar.clear(Calendar.MILLISECOND);
	            startDate = calendar.getTime();
	        }    
	        return  startDate;     
	    }
	    
	/**
	 * Same as the start calculation but uses rangemaximum and falls back to the stored
	 * TARGETFINISH.
	 */
	public Date getTargetFinishDate(MboRemote sr)throws RemoteException,MXException
	{
	        Date finishDate = sr.getDate("TARGETFINISH");
	        MboSetRemote mboSet = sr.getMboSet("$PLUSGWOTARGETDATES", "NUMRANGEDOMAIN", 
	            "rangesegment =:f_plusgmatrixprior and domainid = 'PLUSGMATRIXPRIOR'");
	        
	        if(!mboSet.isEmpty())
	        {
	            MboRemote numrangedomain = mboSet.getMbo(0);

	            GregorianCalendar calendar = new GregorianCalendar();
	            Date now = new Date();
	            calendar.setTime(now);

	            float rangeValue = numrangedomain.getFloat("rangemaximum");
	            calendar.add(Calendar.SECOND,(int) (rangeValue * 60 * 60));
	            calendar.clear(Calendar.SECOND);
	            calendar.clear(Calendar.MILLISECOND);

	            finishDate =  calendar.getTime();
	        }
	        return  finishDate;
	}
	
}
