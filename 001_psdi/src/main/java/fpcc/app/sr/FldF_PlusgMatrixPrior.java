/*
 * Field class for the matrix priority of a service request, whose lookup lists the
 * PLUSGMATRIXPRIOR range segments of NUMRANGEDOMAIN. When the priority changes, action compares it
 * with the priority that the record's F_PLUSGRFW matrix gives for its asset/location priority, and
 * sets F_PLUSGMPOVERRIDE when the two differ. It then clears and recomputes the target start and
 * finish dates from the segment's range hours. getMatrixPriority finds the matrix value, and
 * getStartDate and getFinishDate build the dates; both date helpers keep any date already present,
 * so action must clear the dates before calling them.
 */
package fpcc.app.sr;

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
        
        // NUMRANGEDOMAIN is also the relationship the date helpers query, so org-level rows or
        // rows with no org both count.
        setRelationship("NUMRANGEDOMAIN", "(domainid = 'PLUSGMATRIXPRIOR') and (orgid = :orgid or orgid is null)");
        setListCriteria("domainid = 'PLUSGMATRIXPRIOR'");
		
        // Maps this attribute to the domain's rangesegment, so picking a row copies its segment
        // number into the field.
        String myTable[] =
        { 
            getMboValue().getAttributeName()
        };
        String myDomain[] =
        { 
            "rangesegment"
        };
        setLookupKeyMapInOrder(myTable, myDomain);
        
	}
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		
		SRRemote sr = (SRRemote)getMboValue().getMbo();
		String matrixIntString = "";
		// Kept as text to compare with the matrix value; for example, an entered 2 against a
		// matrix value of 3 compares "2" with "3" and sets the flag.
		String matrixPriorString = Integer.toString(sr.getInt("F_PLUSGMATRIXPRIOR"));		

		if(getMatrixPriority(sr) != null)
		{
			matrixIntString = getMatrixPriority(sr).toString();
		} else {
			getMboValue("F_PLUSGMPOVERRIDE").setValue(false, 11L);
		}
		
		// A priority that differs from the matrix's marks the record as overridden. With no matrix
		// match the string stays empty and the flag is left false.
		if(matrixIntString.length() > 0 && !matrixPriorString.equals(matrixIntString))
		{
			getMboValue("F_PLUSGMPOVERRIDE").setValue(true, 11L);
		} else {
			getMboValue("F_PLUSGMPOVERRIDE").setValue(false, 11L);
		}
		// Target dates are only recalculated when work is not being generated from a PM
		if(!MXServer.getBulletinBoard().isPosted("PM.GeneratingWork"))
		{
			// Nulling first forces getFinishDate and getStartDate to compute fresh dates; if no
			// range row matches the segment, both return null and the dates stay empty.
			sr.setValueNull("TARGETFINISH");
			sr.setValueNull("TARGETSTART");
			getMboValue("TARGETFINISH").setValue(getFinishDate(sr), 11L);
			getMboValue("TARGETSTART").setValue(getStartDate(sr), 11L);
		} else {
			getMboValue("F_PLUSGTGTDATEMOD").setValue(false, 11L);
		}
		
	}
	
	/**
	 * Follows the first F_PLUSGRFW record to its PLUSGMATRIXLIST and returns the matrixpriority of
	 * the first row that matches the record's asset/location priority, or null when any step finds
	 * nothing.
	 */
	public Integer getMatrixPriority(MboRemote rfw) throws MXException, RemoteException
	{
		MboSetRemote rfwSet = rfw.getMboSet("F_PLUSGRFW");
		if (!rfwSet.isEmpty())
		{
			MboRemote parent = rfwSet.getMbo(0);
			MboSetRemote matrix = parent.getMboSet("PLUSGMATRIXLIST");
			// An empty unfiltered matrix returns null without building a filter.
			if (!matrix.isEmpty())
			{
				// For example, F_ASSETLOCPRIORITY 4 gives the clause "assetlocpriority = 4", and
				// reset makes the set requery with it.
				matrix.setWhere("assetlocpriority = " + rfw.getInt("F_ASSETLOCPRIORITY"));
				matrix.reset();
				rfwSet.reset();
				if (!matrix.isEmpty())
				{
					return new Integer(matrix.getMbo(0).getInt("matrixpriority"));
				} else
				{
					return null;
				}
			} else
			{
				return null;
			}
		} else
		{
			return null;
		}
	}	
	
	/**
	 * Returns the stored TARGETSTART when set; otherwise it returns now plus the segment's
	 * rangeminimum hours, or null when no range row matches.
	 */
	public Date getStartDate(MboRemote tk) throws RemoteException, MXException
	{
		Date dt = tk.getDate("TARGETSTART");
		if(dt == null)
		{
			MboSetRemote woTargetDateSet = tk.getMboSet("$PLUSGWOTARGETDATES","NUMRANGEDOMAIN", "rangesegment =:f_plusgmatrixprior and domainid = 'PLUSGMATRIXPRIOR'"); 
			if(!woTargetDateSet.isEmpty())
			{
				MboRemote rdMbo = woTargetDateSet.getMbo(0);
				GregorianCalendar calendar = new GregorianCalendar();
				Date currentDate = new Date();
				calendar.setTime(currentDate);
				float hours = rdMbo.getFloat("rangeminimum");
				// Hours become whole seconds, and any fraction is cut by the int cast; for
				// example, 1.5 hours adds 5400 s, so 10:20:37 becomes 11:50:37, and the two clears
				// below make it 11:50:00.
				calendar.add(Calendar.SECOND,(int)(hours*60*60));
				calendar.clear(Calendar.SECOND);
				calendar.clear(Calendar.MILLISECOND);
				dt = calendar.getTime(); 
			}
		}
		return dt;   
	}
	
	/**
	 * Same as getStartDate but uses rangemaximum, so the finish ends up later than the start
	 * whenever the maximum exceeds the minimum.
	 */
	public Date getFinishDate(MboRemote tk) throws RemoteException, MXException
	{
		Date dt = tk.getDate("TARGETFINISH");
		if(dt == null)
		{
			MboSetRemote woTargetDateSet = tk.getMboSet("$PLUSGWOTARGETDATES","NUMRANGEDOMAIN", "rangesegment =:f_plusgmatrixprior and domainid = 'PLUSGMATRIXPRIOR'"); 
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
		}
		return dt;   
	}
}
