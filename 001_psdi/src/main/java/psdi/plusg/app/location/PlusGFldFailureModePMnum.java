/*
 * PM number field for failure modes, validated against PM by pmnum and looked up among active PMs
 * visible to the record. action clears the stored pmuid when the number is emptied. smartFind
 * narrows ambiguous partial matches by org and then site, while initValue only calls the base
 * class.
 */
package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGFldFailureModePMnum extends MAXTableDomain
{	
    public PlusGFldFailureModePMnum(MboValue mbv) throws MXException
    {
        super(mbv);
        String r = getMboValue().getAttributeName();
        setRelationship("PM", "pmnum = :" + r);
        // A PM is visible if it is at the record's site, is org-level in its org, or is global
        // with neither org nor site, and only statuses that translate to ACTIVE are listed.
        setListCriteria("((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) and status in (" +
                        getTranslator().toExternalList("PMSTATUS", "ACTIVE") + ")");
        
        // A lookup copies both pmnum and pmuid, so the number and its id stay paired.
        setLookupKeyMapInOrder(new String[] {"pmnum", "pmuid"}, new String[] {"pmnum", "pmuid"});
    }
    
    public void initValue() throws MXException, RemoteException
    {
    	super.initValue();
    }
    
    public void action() throws MXException, RemoteException
    {
        super.action();
        if (getMboValue().isNull())
        {
        	getMboValue().getMbo().setValueNull("pmuid");
        }
    }    
    
    /**
     * Narrows as the job plan field does: by org first, then by site, and only while more than one
     * PM still matches; a step that would leave no match is undone.
     */
    public MboSetRemote smartFind(String smartFindField, String keystroke, boolean multipleAllowed) throws MXException, RemoteException
    {
    	MboSetRemote set = super.smartFind(smartFindField, keystroke, multipleAllowed);
        // Narrowing runs only when more than one PM matches, and a record without an org gets no
        // narrowing at all, not even by site.
        if(set != null && set.count() > 1)
        {
        	MboRemote mbo = getMboValue().getMbo();
        	String siteid = mbo.getString("siteid");
        	String orgid = mbo.getString("orgid");

        	if(orgid != null && !orgid.equals(""))
        	{
				set.setQbe("orgid", orgid);
				set.reset();
				// Clearing the org QBE restores the earlier matches, so this step never leaves the
				// user with an empty list.
				if(set.count() == 0)
				{
					set.setQbe("orgid", "");
					set.reset();
				}

				// The site step runs only if more than one match survives the org step; for
				// example, 4 matches may become 2 in the org and then 1 at the site.
				if(set != null && set.count() > 1 
				   && siteid != null && !siteid.equals(""))
				{
					set.setQbe("siteid", siteid);
					set.reset();
					if(set.count() == 0)
					{
						set.setQbe("siteid", "");
						set.reset();
					}
				}
        	}
        }
        return set;
    }
}
