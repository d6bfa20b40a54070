/*
 * PM-number reference field validated against PM records of the record's own site. A lookup pick
 * copies pmnum into plusgpmnumref, and notValidPM is the error for a failed check. Lookup rows
 * from another site or org are rejected, and several smartFind matches are narrowed by the
 * record's siteid.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldMOCReferencePMNum extends MAXTableDomain
{

	/**
	 * Constructor
	 */
	public PlusGFldMOCReferencePMNum(MboValue mbv)
	{
		super(mbv);

		String attrName = getMboValue().getAttributeName();
		// Validation and the lookup list both key on siteid, so only same-site PMs qualify.
		setRelationship("PM", "pmnum = :" + attrName + " and siteid = :siteid");
		setListCriteria("siteid = :siteid");
		
		String[] lookupKeyMap = new String[1]; 
		lookupKeyMap[0] = "plusgpmnumref";
		String[] lookupKeys = new String[1]; 
		lookupKeys[0] = "pmnum";
		setLookupKeyMapInOrder(lookupKeyMap, lookupKeys);
		
		this.setErrorMessage("plusgwo", "notValidPM");						
	}
	
	/**
	 * check for same orgid and siteid in lookup and new value. else throw exception. 
	 */
	public void setValueFromLookup(MboRemote am) throws MXException, RemoteException
	{
		String as[] = am.getSiteOrg();
		String s = as[0];
		String s2 = as[1];
		String[] thisMboSiteOrg	= getMboValue().getMbo().getSiteOrg();
		String sSite = thisMboSiteOrg[0];
		String sOrg	= thisMboSiteOrg[1];
		// Rejects when a site is set and the site/org pair differs, the org is set and differs, or
		// the site is set and differs; for example, a PM with no site but org B is rejected on a
		// record in org A.
		if((s!=null && !s.equals("") && !Arrays.equals(thisMboSiteOrg, as)) ||
		   (s2!=null && !s2.equals("") && !s2.equals(sOrg)) ||
		   (s!=null && !s.equals("") && !s.equals(sSite)) )
        {
			throw new MXApplicationException("plusgwo","notValidPM");
        }
		else
			super.setValueFromLookup(am);
	}
	
	/**
	 * Attempt to narrow search to remove warning message
	 */
	public MboSetRemote smartFind(String s, String s1, boolean flag) throws MXException, RemoteException
    {
		MboSetRemote aLookup = super.smartFind(s, s1, flag);
		// Narrows only for more than one match and a non-empty siteid; otherwise the result is
		// returned as is.
		if (aLookup!=null && aLookup.count()>1)
		{
			// check if more than 1 mbo that matches.
			String newQbe =null;
			String val = getMboValue().getMbo().getString("siteid");						
			if (val!=null && !val.equals(""))
				newQbe = val;
			if (newQbe!=null)
			{
				aLookup.setQbe("siteid", newQbe);
				aLookup.reset();
			}
		}
		return aLookup;		
    }	
}
