/*
 * Domain field that checks a policy's failure code against top-level FAILURELIST rows, with an
 * optional org filter. Lookup maps failurecode and failurelist back into failurecodenum and
 * failurelist. Clearing the field also clears failurelist, and a lookup row from another
 * organization is rejected.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPolicyFailureCodeNum extends MAXTableDomain
{
	public PlusGFldPolicyFailureCodeNum(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("FAILURELIST", "failurecode = :failurecodenum");
		// Only rows with no parent, that is top-level codes, are offered.
		setListCriteria("parent is null");
		// Adds orgid = :orgid to the list only when condition "1" on orgid applies.
		addConditionalListWhere("orgid","1", "orgid = :orgid");
		String[] validate = {"failurecodenum", "failurelist"};
		String[] aliases = {"failurecode", "failurelist"};        
		setLookupKeyMapInOrder(validate, aliases);

	}
	public void action()
			throws MXException, RemoteException
			{
		// Clears the dependent failurelist before the base action, so an emptied code leaves no
		// stale list link.
		if (getMboValue().isNull())  {
			getMboValue().getMbo().setValueNull("failurelist");
		}
		super.action();
			}

	/**
	 * Validate where conditions for FAILURECODE
	 * for ORGID
	 */
	@Override
	public void setValueFromLookup(MboRemote owner)
			throws MXException, RemoteException
			{
		String orgId = owner.getSiteOrg()[1];
		String currentOrg = getMboValue().getMbo().getSiteOrg()[1];
		// The check is skipped when the record has no org. For example, a record in org A and a
		// lookup row in org B throw notvalid, while matching orgs go on to the base lookup.
		if ((currentOrg != null) && !currentOrg.equals("") && !orgId.equals(currentOrg))
		{
			String params[] = new String[2];
			params[0] = owner.getMboValueInfoStatic("failurecode").getTitle();
			params[1] = owner.getMboValueData("failurecode").getData();
			if (BidiUtils.isBidiEnabled())
			{
				params[0] = BidiUtils.buildAndPush("", "", params[0], owner.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(owner.getName(), "failurecode", params[1], owner.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("system", "notvalid", params);
		}
		super.setValueFromLookup(owner);
			}
}
