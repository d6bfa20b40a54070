/*
 * Filters outbound site changes and returns 2 (skip) in two cases. The first is a site whose
 * organization has no plusgopenomuid. The second is an update to an existing site that changed
 * none of the fields in MUST_CHANGE_BEFORE_SEND. New or unmodified sites of organizations with a
 * uid return 1.
 */
package psdi.plusg.iface.app.site;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusGSiteInterfaceProcessor extends MicSetOut
{

	protected final String MUST_CHANGE_BEFORE_SEND[] = { "siteid", "orgid", "description", "active" };

	public PlusGSiteInterfaceProcessor() throws MXException, RemoteException
	{
		super();
	}

	public int checkBusinessRules(MboRemote mbo, MosDetailInfo dInfo, Map<String, Object> transMap) throws MXException, RemoteException
	{
		// 1 = process the data, 2 = do not process the data
		if (isOrganizationEnterpriseIDNotNull(mbo))
		{
			return 2;
		}

		int retVal = 1;
		INTEGRATIONLOGGER.debug("[PLUSG] Entering checkBusinessRules ");
		if (mbo.isModified() && !mbo.toBeAdded())
		{
			boolean mustBeSent = false;

			// The inner loop tests all four fields and advances i past the array length, so the
			// outer body runs once; mustBeSent is true if any listed field changed.
			for (int i = 0; MUST_CHANGE_BEFORE_SEND.length > i && !mustBeSent; i++)
			{
				for (String relevant_field : MUST_CHANGE_BEFORE_SEND)
				{
					if (mbo.isModified(relevant_field))
						mustBeSent = true;
					i++;
				}
			}

			if (!mustBeSent)
				retVal = 2;
		}
		INTEGRATIONLOGGER.debug("[PLUSG] Leaving checkBusinessRules ");
		return retVal;
	}

	// Returns true when the site's organization has no plusgopenomuid
	public boolean isOrganizationEnterpriseIDNotNull(MboRemote siteMbo) throws RemoteException, MXException
	{
		// The first record of the ORGANIZATION relationship is taken as the site's organization.
		MboSetRemote organizationMboSet = siteMbo.getMboSet("ORGANIZATION");
		MboRemote organizationMbo = organizationMboSet.getMbo(0);
		String plusgopenomuid = "plusgopenomuid";
		return organizationMbo.isNull(plusgopenomuid);
	}

}
