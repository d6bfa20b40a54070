/*
 * Validates F_PLUSGMATRIXPRIOR against NUMRANGEDOMAIN range segments of domain PLUSGMATRIXPRIOR.
 * getMatrixPriority follows F_PLUSGRFW to its PLUSGMATRIXLIST row for the request's asset
 * priority. action compares that matrix priority with the stored one to set F_PLUSGMPOVERRIDE, and
 * recomputes TARGETFINISH unless PM.GeneratingWork is posted. getStartDate and getFinishDate add
 * the segment's rangeminimum or rangemaximum hours to the current time.
 */
package cpc.app.sr;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.app.ticket.SRRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldF_PlusgMatrixPrior extends MAXTableDomain {

    public FldF_PlusgMatrixPrior(MboValue mbv) {
    	
        super(mbv);
        // Segments tied to the record's org and segments with no org both validate.
        setRelationship("NUMRANGEDOMAIN", "(domainid = 'PLUSGMATRIXPRIOR') and (orgid = :orgid or orgid is null)");
        setListCriteria("domainid = 'PLUSGMATRIXPRIOR'");
        String[] target = {getMboValue().getAttributeName()};
        String[] source = {"rangesegment"};
        setLookupKeyMapInOrder(target, source);
    }
    
	public void action() throws MXException, RemoteException  {
		
        super.action();
		SRRemote sr = (SRRemote)super.getMboValue().getMbo();
		
		String currentPrioText = "";
		String oldPrioText = Integer.toString(sr.getInt("F_PLUSGMATRIXPRIOR"));

		// With no matrix priority, currentPrioText stays "" and the flag is left false.
		if ( getMatrixPriority(sr) != null ){
			currentPrioText = getMatrixPriority(sr).toString();
		} else {
			getMboValue("F_PLUSGMPOVERRIDE").setValue(false,11L);			
		}

		// a priority differing from the matrix value counts as a manual override
		if (currentPrioText.length() > 0 && !oldPrioText.equals(currentPrioText)){
			getMboValue("F_PLUSGMPOVERRIDE").setValue(true,11L);
		} else {
			getMboValue("F_PLUSGMPOVERRIDE").setValue(false,11L);			
		}
		
		
		// While work generation is posted, the finish date stays as is and only F_PLUSGTGTDATEMOD
		// is cleared.
		if (!MXServer.getBulletinBoard().isPosted("PM.GeneratingWork")){
			// getFinishDate returns any stored date, so clearing it first forces a recomputation
			// from the range.
			sr.setValueNull("TARGETFINISH");
			getMboValue("TARGETFINISH").setValue( getFinishDate(sr) , 11L);
		}else{
			getMboValue("F_PLUSGTGTDATEMOD").setValue(false,11L);
		}
		
	    
	}


	public Integer getMatrixPriority(MboRemote sr)throws MXException, RemoteException {
			MboSetRemote rfwSet = sr.getMboSet("F_PLUSGRFW");
			if(!rfwSet.isEmpty()){
				MboRemote rfwMbo = rfwSet.getMbo(0);
				MboSetRemote matrixListSet = rfwMbo.getMboSet("PLUSGMATRIXLIST");
				if(!matrixListSet.isEmpty()){
					// The list is re-queried for the request's asset priority. For example,
					// priority 2 gives "assetlocpriority = 2".
					matrixListSet.setWhere("assetlocpriority = " + sr.getInt("F_ASSETLOCPRIORITY"));
					matrixListSet.reset();
					rfwSet.reset();
					if(!matrixListSet.isEmpty()){
						// The first matching row's matrixpriority is returned. No RFW, no matrix
						// rows, or no row for the asset priority all return null.
						return new Integer(matrixListSet.getMbo(0).getInt("matrixpriority"));
					}
				}
			}
		return null;	
	}
	
	public Date getStartDate(MboRemote sr)throws RemoteException, MXException{
		// A TARGETSTART that is already stored is returned unchanged.
		Date startDate = sr.getDate("TARGETSTART");
		if(startDate == null){
			// :f_plusgmatrixprior is bound from the request, so the segment used is the current
			// matrix priority.
			MboSetRemote targetDateSet = sr.getMboSet("$PLUSGWOTARGETDATES",
										"NUMRANGEDOMAIN",
										"rangesegment =:f_plusgmatrixprior and domainid = 'PLUSGMATRIXPRIOR'");
			if(!targetDateSet.isEmpty()){
				MboRemote rangeMbo = targetDateSet.getMbo(0);
				GregorianCalendar calendar = new GregorianCalendar();
				Date now = new Date();
				calendar.setTime(now);
				float hours = rangeMbo.getFloat("rangeminimum");
				// Hours become seconds before adding, so 1.5 hours adds 5400 seconds. Seconds and
				// milliseconds are then zeroed, leaving a whole minute.
				calendar.add(Calendar.SECOND,(int)(hours*60*60));
				calendar.clear(Calendar.SECOND);
				calendar.clear(Calendar.MILLISECOND);
				startDate = calendar.getTime();
			}
		}
		return startDate;	
	}
	
	public Date getFinishDate(MboRemote sr)throws RemoteException, MXException{
		Date finishDate = sr.getDate("TARGETFINISH");
		if(finishDate == null){
			MboSetRemote targetDateSet = sr.getMboSet("$PLUSGWOTARGETDATES",
										"NUMRANGEDOMAIN",
										"rangesegment =:f_plusgmatrixprior and domainid = 'PLUSGMATRIXPRIOR'");
			if(!targetDateSet.isEmpty()){
				MboRemote rangeMbo = targetDateSet.getMbo(0);
				GregorianCalendar calendar = new GregorianCalendar();
				Date now = new Date();
				calendar.setTime(now);
				// For a rangemaximum of 24, the finish date is 86400 seconds from now, truncated
				// to the minute.
				float hours = rangeMbo.getFloat("rangemaximum");
				calendar.add(Calendar.SECOND,(int) (hours*60*60));
				calendar.clear(Calendar.SECOND);
				calendar.clear(Calendar.MILLISECOND);
				finishDate = calendar.getTime();
			}
		}
		// The result is null when there is neither a stored date nor a matching range segment.
		return finishDate;	
	}
}
