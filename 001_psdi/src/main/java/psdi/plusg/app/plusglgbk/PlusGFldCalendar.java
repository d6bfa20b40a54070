/*
 * Domain for the calendar field of a GL/BK record: it relates to the calendar table by calnum and
 * orgid, shows only calendars of the record's organization, and rejects a picked calendar whose
 * organization differs from the record's.
 */
package psdi.plusg.app.plusglgbk;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldCalendar extends psdi.mbo.MAXTableDomain
{
	public PlusGFldCalendar(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		setRelationship("calendar", "calnum=:calnum and orgid=:orgid");	
		// On lookup, orgid and calnum of the chosen calendar are copied into the same-named
		// fields, in that order.
		setLookupKeyMapInOrder(new String[] {"orgid", "calnum"}, 
      new String[] { "orgid", "calnum"});
      
	}
	
	public MboSetRemote getList() throws MXException, RemoteException
	{
		
		// The :orgid binding takes the current record's orgid, so the list holds only calendars of
		// that organization.
		String listcriteria = "orgid=:orgid";
	    setListCriteria(listcriteria);
		return super.getList();	
            
	}
	
	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException
	{
		// Compare organizations of the GL/BK and the calendar
		String lookupMboSite = mbo.getSiteOrg()[1];
		// Element 1 of getSiteOrg is compared for both records; a null or empty value on the
		// chosen calendar skips the check.
		String thisMboSite = getMboValue().getMbo().getSiteOrg()[1];
		if (lookupMboSite != null &&
			!lookupMboSite.equals("") &&
			 !lookupMboSite.equals(thisMboSite))
		{
			// Set up the message parms
			String[] paramAr = {mbo.getMboValueInfoStatic("calnum").getTitle(),
								mbo.getMboValueData("calnum").getData()
			};
			
			if (BidiUtils.isBidiEnabled())
                        {
                          paramAr[0] = BidiUtils.buildAndPush("","",paramAr[0],mbo.getUserInfo().getLangCode());
                          paramAr[1] = BidiUtils.buildAndPush(mbo.getName(),"calnum",paramAr[1],mbo.getUserInfo().getLangCode());
                        }			
			// The message carries the calnum title and the chosen calnum, and the field keeps its
			// old value.
			throw new MXApplicationException ("system", "notvalid", paramAr);
		}
		super.setValueFromLookup(mbo);
	}
	
}
