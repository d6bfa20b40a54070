/*
 * Domain field that checks a policy's regulation against PLUSGREGULATION. For non-zombie records,
 * the list holds ACTIVE-mapped regulations that belong to the record's org and site, to its org
 * only, or to no org. Clearing the field clears regulationid. A lookup row from another site or
 * org is rejected before the base lookup runs.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPolicyRegulationNum extends MAXTableDomain
{
    public PlusGFldPolicyRegulationNum(MboValue mbv) throws MXException
    {
        super(mbv);
        // The relationship binds to whatever attribute this field is attached to, compared against
        // the regulationid column.
        setRelationship("PLUSGREGULATION", "regulationid = :" + this.getMboValue().getAttributeName());

        if (!getMboValue().getMbo().isZombie()) {
            // toExternalList expands the internal ACTIVE value into the external PLUSGREGSTATUS
            // values placed inside in (...).
            this.setListCriteria("((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null)) and status in ("+getTranslator().toExternalList("PLUSGREGSTATUS", "ACTIVE")+")");
        }
        String[] validate = {"regulationnum", "regulationid"};
        String[] aliases = {"regulationid", "plusgregulationid"};        
        setLookupKeyMapInOrder(validate, aliases);
    }

    public void action() throws MXException, RemoteException
    {
        // Clears regulationid before the base action, so an emptied field leaves no stale link.
        if (getMboValue().isNull())  {
            getMboValue().getMbo().setValueNull("regulationid");
        }
        super.action();
    }
    
    public void setValueFromLookup(MboRemote owner) throws MXException, RemoteException
	{
    	String ownerSiteOrg[] = owner.getSiteOrg();
    	String ownerSiteId = ownerSiteOrg[0];
    	String ownerOrgId = ownerSiteOrg[1];
    	String currentOrgSiteId[] = getMboValue().getMbo().getSiteOrg();
    	// Index 1 of getSiteOrg is the org, even though the variable is named as a site.
    	String currentSiteId = currentOrgSiteId[1];
    	// Throws if the owner has a site and its site/org pair differs, or the owner has an org
    	// unlike the record's. For example, with record [S1, O1], owner [S1, O1] passes, owner
    	// [null, O2] throws and owner [null, null] passes.
    	if (((ownerSiteId != null) && !ownerSiteId.equals(""))
				&& !Arrays.equals(currentOrgSiteId, ownerSiteOrg)
				|| ((ownerOrgId !=null) && !ownerOrgId.equals(""))
				&& !ownerOrgId.equals(currentSiteId))
		{
			String params[] = new String[2];
			params[0] = owner.getMboValueInfoStatic("regulationid").getTitle();
			params[1] = owner.getMboValueData("regulationid").getData();
			if (BidiUtils.isBidiEnabled())
			{
				params[0] = BidiUtils.buildAndPush("", "", params[0], owner
						.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(owner.getName(), "regulationid",
						params[1], owner.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("system", "notvalid", params);
		}
    	super.setValueFromLookup(owner);
	}
}
