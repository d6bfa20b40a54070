/*
 * Domain field that checks a policy's procedure number against PLUSGPROCEDURE. For non-zombie
 * records, the list holds procedures with an ACTIVE-mapped status that belong to the record's org
 * and site, to its org only, or to no org. Clearing the number clears procedureid.
 * setValueFromLookup rejects a lookup row from another site or org before the base lookup copies
 * values.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPolicyProcNum extends MAXTableDomain
{
	public PlusGFldPolicyProcNum(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		setRelationship("PLUSGPROCEDURE", "procnum = :procnum");
		if (!getMboValue().getMbo().isZombie())
		{
			try {
				// toExternalList expands the internal ACTIVE value into the external
				// PLUSGPROCSTATUS values placed inside in (...).
				setListCriteria("status in (" 
						+ MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("PLUSGPROCSTATUS", "ACTIVE", getMboValue().getMbo()) 
						+ ") and " 
						+ "((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or (orgid is null and siteid is null))");
			} catch ( RemoteException e ) {
				// A remote failure while building the criteria is rethrown as the system
				// remoteexception application error.
				throw new MXApplicationException("system", "remoteexception");
			}
		}
		String[] validate = {"procnum", "plusgprocedureid"};
		String[] aliases = {"procnum", "procedureid"};        
		setLookupKeyMapInOrder(aliases, validate);	}

	public void action() throws MXException, RemoteException
	{
		if (getMboValue().isNull())  {
			getMboValue().getMbo().setValueNull("procedureid");
		}
		super.action();
	}

	@Override
	public void setValueFromLookup(MboRemote owner) throws MXException, RemoteException
	{
		String ownerSiteOrg[] = owner.getSiteOrg();
		String ownerSiteId = ownerSiteOrg[0];
		String ownerOrgId = ownerSiteOrg[1];
		String currentOrgSiteId[] = getMboValue().getMbo().getSiteOrg();
		// Index 1 of getSiteOrg is the org, even though the variable is named as a site.
		String currentSiteId = currentOrgSiteId[1];
		// Throws if the owner has a site and its site/org pair differs, or the owner has an org
		// unlike the record's. For example, with record [S1, O1], owner [null, O1] passes, owner
		// [null, O2] throws and owner [null, null] passes.
		if (((ownerSiteId != null) && !ownerSiteId.equals(""))
				&& !Arrays.equals(currentOrgSiteId, ownerSiteOrg)
				|| ((ownerOrgId !=null) && !ownerOrgId.equals(""))
				&& !ownerOrgId.equals(currentSiteId))
		{
			String params[] = new String[2];
			params[0] = owner.getMboValueInfoStatic("procnum").getTitle();
			params[1] = owner.getMboValueData("procnum").getData();
			if (BidiUtils.isBidiEnabled())
			{
				params[0] = BidiUtils.buildAndPush("", "", params[0], owner
						.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(owner.getName(), "procnum",
						params[1], owner.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("system", "notvalid", params);
		}
		super.setValueFromLookup(owner);
	}
}
