package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.app.site.SiteServiceRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.ProfileRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * 
 * FldTkCommodityGroup
 * 
 * The domain for the commoditygroup, which also sets the list criteria to filter
 * a list of values.
 * 
 * The list shows top-level service commodities and, when a site is known
 * (from the ticket or the user's insert site), only those of the site's item set.
 * 
 * 
 */
public class FldTkCommodityGroup extends MAXTableDomain {
	public FldTkCommodityGroup(MboValue mbv) throws MXException,
			RemoteException {
		super(mbv);

		setRelationship("COMMODITIES", "commodity = :commoditygroup");
		// Only commodities whose service type is the external value of BOTH or PROVIDE are listed.
		String type[] = { "BOTH", "PROVIDE" };
		String typeCodes = getTranslator().toExternalList("SERVICETYPE",
				type, mbv.getMbo());
		
        try
	     {
        	// The site comes from the ticket. When it is blank, the user's insert site is used.
        	String SiteId = getMboValue("siteid").getString();
	        if (SiteId == null || SiteId.isEmpty()) 
		    {
	            // Fall back to the user's insert site.
	        	ProfileRemote profile = this.getMboValue().getMbo().getProfile();
            	SiteId = profile.getInsertSite();
			}
	        if (SiteId != null && !SiteId.isEmpty()) {
	        	// The item set is found through the site's organization, so the list holds only
	        	// groups of that item set.
	        	SiteServiceRemote siteService = (SiteServiceRemote)MXServer.getMXServer().lookup("SITE");
            	String org = siteService.getOrgForSite(SiteId, this.getMboValue().getMbo().getUserInfo());
	            String ItemSetId=siteService.getItemSetIdForOrg(this.getMboValue().getMbo().getUserInfo(),org);
	            setListCriteria("parent is null and isservice=:yes and servicetype in ("
					+ typeCodes + ")" + " and itemsetid = '" +ItemSetId+"'");
	        } else {
	        	setListCriteria("parent is null and isservice=:yes and servicetype in ("
						+ typeCodes + ")");
	        }
         } catch (MXException mxe)
	     {
	        	// If the site or item set lookup throws, the list falls back to the criteria
	        	// without the item set, and the field still builds.
	        	setListCriteria("parent is null and isservice=:yes and servicetype in ("
						+ typeCodes + ")");
	     }
		String[] target = { "commoditygroup" };
		String[] source = { "commodity" };
		setLookupKeyMapInOrder(target, source);
		setErrorMessage("commodity", "invalidgroup");
	}

	/**
	 * Clearing the group clears the commodity. A commodity that is not a child of the new group is
	 * cleared too, and one that is a child stays.
	 */
	public void action() throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();
		if (mbo.isNull("commoditygroup"))
			mbo.setValueNull("commodity", 11L);
		else if (!mbo.isNull("commodity")) {
			// Clear the commodity when it does not belong to the new group
			SqlFormat where = new SqlFormat(mbo, "parent=:1 and commodity=:2");
			where.setObject(1, "COMMODITIES", "PARENT", mbo.getString("commoditygroup"));
			where.setObject(2, "COMMODITIES", "COMMODITY", mbo.getString("commodity"));
			MboSetRemote commset = mbo.getMboSet("$$ticket-commodity",
					"COMMODITIES", where.format());
			if (commset == null || commset.isEmpty()) {
				mbo.setValueNull("commodity", 11L);

			}

		}
	}
}
