package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGFldFailureModeJpnum extends MAXTableDomain
{	
    public PlusGFldFailureModeJpnum(MboValue mbv) throws MXException
    {
        super(mbv);
        String r = getMboValue().getAttributeName();
        setRelationship("JOBPLAN", "jpnum = :" + r);
        // Offers job plans at the record's site, at its org with no site, or with neither, and
        // only in an active status.
        setListCriteria("((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) and status in (" +
                        getTranslator().toExternalList("JOBPLANSTATUS", "ACTIVE") + ")");
        
        // The lookup fills both number and id so they stay paired.
        setLookupKeyMapInOrder(new String[] {"jpnum", "jobplanid"}, new String[] {"jpnum", "jobplanid"});
        
    }
    
    public void action() throws MXException, RemoteException
    {
        super.action();
        // Clearing the job plan also clears its task and id, since a task from the old plan would
        // no longer apply.
        if (getMboValue().isNull())
        {
        	getMboValue().getMbo().setValueNull("JPTASK");
        	getMboValue().getMbo().setValueNull("JOBPLANID");
        	// Task is read-only (flag 7) while no job plan is set
        	getMboValue("JPTASK").setFlag(READONLY , true);
        }else{
        	getMboValue("JPTASK").setFlag(READONLY  , false);            
        }
    }    
    
    /**
     * When a partial entry matches more than one plan, narrows by the record's org, then by its
     * site if still ambiguous. For example, 5 matches may become 2 in the org and then 1 at the
     * site. A single match or an empty org leaves the set unchanged, and a step that would leave
     * no match is undone.
     */
    public MboSetRemote smartFind(String smartFindField, String keystroke, boolean multipleAllowed) throws MXException, RemoteException
    {
    	MboSetRemote set = super.smartFind(smartFindField, keystroke, multipleAllowed);
        if(set != null && set.count() > 1)
        {
        	MboRemote mbo = getMboValue().getMbo();
        	String siteid = mbo.getString("siteid");
        	String orgid = mbo.getString("orgid");

        	if(orgid != null && !orgid.equals(""))
        	{
				set.setQbe("orgid", orgid);
				set.reset();
				if(set.count() == 0)
				{
					set.setQbe("orgid", "");
					set.reset();
				}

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
