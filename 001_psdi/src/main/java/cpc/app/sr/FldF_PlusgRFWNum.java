/*
 * Field domain for a service request's RFW number. The constructor ties the field to PLUSGRFW
 * records by rfwnum, limits the lookup to active records in the request's organization or with no
 * organization, and copies the picked rfwnum back into f_plusgrfwnum. On change, action sets
 * whether the matrix priority is read-only, then looks up the matrix row for the request's
 * asset/location priority to fill the matrix index and priority. A found priority also fills
 * TARGETFINISH through getFinishDate; otherwise the priority is cleared and its override flag
 * reset. getStartDate and getFinishDate turn the priority's hour range into a date offset from
 * now.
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
import psdi.util.MXException;

public class FldF_PlusgRFWNum extends MAXTableDomain
{

	public FldF_PlusgRFWNum(MboValue newMboValue) throws MXException, RemoteException
	{
		super(newMboValue);
		String myName;
		myName = getMboValue().getAttributeName();
		// The relationship binds to whatever attribute this domain is attached to, so it does not
		// depend on the field's name.
		setRelationship("PLUSGRFW", "rfwnum = :"+myName);
		// The status list is built through the translator, so every external value synonymous with
		// ACTIVE is accepted.
		setListCriteria("(orgid=:orgid or orgid is null) and status in ("+getTranslator().toExternalList("PLUSGRFWSTATUS", "ACTIVE")+")");
		String from[] =
		{
			"f_plusgrfwnum"
		}, to[] =
		{
			"rfwnum"
		};
		setLookupKeyMapInOrder(from, to);
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		if(getMboValue().getMbo() != null)
		{
			SRRemote sr = (SRRemote)getMboValue().getMbo();
			MboValue locationPriority = getMboValue();
			// Matrix priority is read-only unless both the RFW number and the asset/location priority are set
			if (locationPriority.isNull() || getMboValue("F_ASSETLOCPRIORITY").isNull())
			{
				sr.setFieldFlag("F_PLUSGMATRIXPRIOR", READONLY, true);
			}
			else
			{
				sr.setFieldFlag("F_PLUSGMATRIXPRIOR", READONLY, false);
			}
			// Index and priority are looked up separately; each is null when there is no RFW
			// record, no matrix rows, or no row for the asset/location priority.
			Integer matrixIndex = getMatrixIndex(sr);
			if (matrixIndex != null)
			{
				sr.setValue("F_PLUSGMATRIXINDEX", matrixIndex.intValue(), NOACCESSCHECK);
			}
			else
			{
				sr.setValueNull("F_PLUSGMATRIXINDEX", NOACCESSCHECK);
			}
			Integer matrixPriority = getMatrixPriority(sr);
			if (matrixPriority != null)
			{
 				sr.setValue("F_PLUSGMATRIXPRIOR", matrixPriority.intValue(), NOVALIDATION_AND_NOACCESSCHECK);
 				// getFinishDate keeps an existing TARGETFINISH and only computes one when it is
 				// null.
 				sr.setValue("TARGETFINISH", getFinishDate(sr), 11L);
 				sr.setValue("F_PLUSGTGTDATEMOD", false, 11L);
			}
			else
			{					
				sr.setValueNull("F_PLUSGMATRIXPRIOR", NOACCESSCHECK);
				sr.setValue("F_PLUSGMPOVERRIDE", false, NOACCESSCHECK);
			}
		}
	}
	
	public Integer getMatrixIndex(MboRemote sr) throws MXException, RemoteException
	{
		Integer ret = null;
		MboSetRemote rfwSet = sr.getMboSet("F_PLUSGRFW");
		if (!rfwSet.isEmpty())
		{
			MboRemote rfw = rfwSet.getMbo(0);
			MboSetRemote matrixSet = rfw.getMboSet("PLUSGMATRIXLIST");
			if (!matrixSet.isEmpty())
			{	
				// Narrowing the related set and resetting it requeries the matrix rows, so the
				// next isEmpty reflects only the row for this asset/location priority.
				matrixSet.setWhere("assetlocpriority = "+sr.getInt("F_ASSETLOCPRIORITY"));
				matrixSet.reset();
				rfwSet.reset();
				if (!matrixSet.isEmpty())
				{
					ret = new Integer(matrixSet.getMbo(0).getInt("matrixindex"));
				}	
			}
		}

		return ret;
	}
	
	public Integer getMatrixPriority(MboRemote sr) throws MXException, RemoteException
	{
		Integer ret = null;
		MboSetRemote rfwSet = sr.getMboSet("F_PLUSGRFW");
		if (!rfwSet.isEmpty())
		{
			MboRemote rfw = rfwSet.getMbo(0);
			MboSetRemote matrixSet = rfw.getMboSet("PLUSGMATRIXLIST");
			if (!matrixSet.isEmpty())
			{	
				matrixSet.setWhere("assetlocpriority = "+sr.getInt("F_ASSETLOCPRIORITY"));
				matrixSet.reset();
				rfwSet.reset();
				if (!matrixSet.isEmpty())
				{
					ret = new Integer(matrixSet.getMbo(0).getInt("matrixpriority"));
				}	
			}
		}

		return ret;
	}

	public Date getStartDate(MboRemote sr) throws RemoteException, MXException
	{
		Date ret = sr.getDate("TARGETSTART");
		if (ret == null)
		{
			// Only the first range row whose segment equals the request's matrix priority is used.
			MboSetRemote wotargetdate = sr.getMboSet("$PLUSGWOTARGETDATES","NUMRANGEDOMAIN","rangesegment =:f_plusgmatrixprior and domainid = 'PLUSGMATRIXPRIOR'");
			if (!wotargetdate.isEmpty())
			{
				MboRemote targetdate = wotargetdate.getMbo(0);		
				GregorianCalendar cal = new GregorianCalendar();
				Date date = new Date();
				cal.setTime(date);
				// range values are in hours
				float val = targetdate.getFloat("rangeminimum");
				// For example, a rangeminimum of 1.5 hours adds 5400 seconds; the cast drops any
				// fractional second, and seconds and milliseconds are then cleared so the date
				// falls on the minute.
				cal.add(Calendar.SECOND, (int)(val*60*60));
				cal.clear(Calendar.SECOND);
				cal.clear(Calendar.MILLISECOND);
				ret = cal.getTime();
			}
		}
		return ret;
	}

	public Date getFinishDate(MboRemote sr) throws RemoteException, MXException
	{
		Date ret = sr.getDate("TARGETFINISH");
		if (ret == null)
		{
			MboSetRemote wotargetdate = sr.getMboSet("$PLUSGWOTARGETDATES","NUMRANGEDOMAIN","rangesegment =:f_plusgmatrixprior and domainid = 'PLUSGMATRIXPRIOR'");
			if (!wotargetdate.isEmpty())
			{
				MboRemote targetdate = wotargetdate.getMbo(0);		
				GregorianCalendar cal = new GregorianCalendar();
				Date date = new Date();
				cal.setTime(date);
				// range values are in hours
				float val = targetdate.getFloat("rangemaximum");
				// For example, a rangemaximum of 4 hours sets the finish 14400 seconds after now,
				// truncated to the minute.
				cal.add(Calendar.SECOND, (int)(val*60*60));
				cal.clear(Calendar.SECOND);
				cal.clear(Calendar.MILLISECOND);
				ret = cal.getTime();
			}
		}
		return ret;
	}

}
