/*
 * Field class for the request-for-work number on a service request, whose lookup lists records in
 * ACTIVE status for the record's organisation or for no organisation. When the number changes,
 * action enables F_PLUSGMATRIXPRIOR only when both this field and F_ASSETLOCPRIORITY are set. It
 * copies the matrix index and matrix priority that the linked record's matrix gives for the
 * asset/location priority. When a priority is found, it fills the target dates from the priority's
 * range hours and resets F_PLUSGTGTDATEMOD. Otherwise it clears the priority and resets the
 * override flag.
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
import psdi.util.MXException;

public class FldF_PlusgRFWNum extends MAXTableDomain
{
	public FldF_PlusgRFWNum(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		String attrname = getMboValue().getAttributeName();
		// Relationship keyed on this attribute's own name, so the domain validates against
		// PLUSGRFW.rfwnum.
		setRelationship("PLUSGRFW", "rfwnum = :" + attrname);
		// Status values are listed through their external synonyms of the internal ACTIVE value,
		// so renamed status codes still match.
		setListCriteria("(orgid=:orgid or orgid is null) and status in (" + getTranslator().toExternalList("PLUSGRFWSTATUS", "ACTIVE") + ")");
		
		String myTable[] =
        { 
            "f_plusgrfwnum"
        };
        String myDomain[] =
        { 
            "rfwnum"
        };
        setLookupKeyMapInOrder(myTable, myDomain);
	}
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		
		// Guards against a value with no owning record; everything below casts that record to
		// SRRemote.
		if(getMboValue().getMbo() != null)
		{
			SRRemote sr = (SRRemote)getMboValue().getMbo();
			MboValue mval = getMboValue();
			
			// The priority can be edited only when both the work number and the asset/location
			// priority are present; for example, clearing either one makes it read-only.
			if(!mval.isNull() && !getMboValue("F_ASSETLOCPRIORITY").isNull())
			{
				sr.setFieldFlag("F_PLUSGMATRIXPRIOR", READONLY, false);
			} else {
				sr.setFieldFlag("F_PLUSGMATRIXPRIOR", READONLY, true);
			}

			// The index and the priority each run their own matrix lookup against the same filter
			// on F_ASSETLOCPRIORITY.
			Integer matrixIndex = getMatrixIndex(sr);
			if(matrixIndex != null)
			{
				sr.setValue("F_PLUSGMATRIXINDEX", matrixIndex.intValue(), NOACCESSCHECK);
			} else {
				sr.setValueNull("F_PLUSGMATRIXINDEX", NOACCESSCHECK);
			}			
			
			Integer matrixPrior = getMatrixPriority(sr);
			
			if(matrixPrior != null)
			{

				// Skips validation and access checks, so the matrix value is written even while
				// the field is read-only.
				sr.setValue("F_PLUSGMATRIXPRIOR", matrixPrior.intValue(), NOVALIDATION_AND_NOACCESSCHECK);
				// The dates are not cleared first, so the helpers keep existing target dates and
				// only fill empty ones from the new priority.
				sr.setValue("TARGETFINISH", getFinishDate(sr), 11L);
				sr.setValue("TARGETSTART", getStartDate(sr), 11L);
				// Dates just derived from the matrix do not count as modified.
				sr.setValue("F_PLUSGTGTDATEMOD", false, 11L);
				
			} else {
				// With no matrix match there is nothing to override, so the override flag goes
				// back to false.
				sr.setValueNull("F_PLUSGMATRIXPRIOR", NOACCESSCHECK);
				sr.setValue("F_PLUSGMPOVERRIDE", false, NOACCESSCHECK);
			}
			
		}
	}
	
	
	/**
	 * Same path as getMatrixPriority but returns matrixindex; it returns null when there is no
	 * linked record, the matrix is empty, or no row matches the asset/location priority.
	 */
	public Integer getMatrixIndex(MboRemote sr) throws MXException, RemoteException
	{
		MboSetRemote rfwSet = sr.getMboSet("F_PLUSGRFW");
		if (!rfwSet.isEmpty())
		{
			MboRemote parent = rfwSet.getMbo(0);
			MboSetRemote matrix = parent.getMboSet("PLUSGMATRIXLIST");
			if (!matrix.isEmpty())
			{
				matrix.setWhere("assetlocpriority = " + sr.getInt("F_ASSETLOCPRIORITY"));
				matrix.reset();
				rfwSet.reset();
				if (!matrix.isEmpty())
				{
					return new Integer(matrix.getMbo(0).getInt("matrixindex"));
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
	
	public Integer getMatrixPriority(MboRemote sr) throws MXException, RemoteException
	{
		MboSetRemote rfwSet = sr.getMboSet("F_PLUSGRFW");
		if (!rfwSet.isEmpty())
		{
			MboRemote parent = rfwSet.getMbo(0);
			MboSetRemote matrix = parent.getMboSet("PLUSGMATRIXLIST");
			if (!matrix.isEmpty())
			{
				matrix.setWhere("assetlocpriority = " + sr.getInt("F_ASSETLOCPRIORITY"));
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
	 * Returns the stored TARGETSTART, or now plus the rangeminimum hours of the segment in
	 * F_PLUSGMATRIXPRIOR, trimmed to whole minutes; it returns null when neither exists.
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
				calendar.add(Calendar.SECOND,(int)(hours*60*60));
				calendar.clear(Calendar.SECOND);
				calendar.clear(Calendar.MILLISECOND);
				dt = calendar.getTime(); 
			}
		}
		return dt;   
	}
	
	/**
	 * Mirror of getStartDate using rangemaximum; for example, 8.0 hours from 09:15:42 gives
	 * 17:15:00.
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
