package psdi.plusg.app.po;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <p>
 * This class is the Field/Domain ValueBean for PLUSGPOITEMCERT.PERTYPENUM. This
 * allows a lookup to the certificate types.
 * </p>
 */
public class PlusGFldPOItemCertPerTypeNum extends MAXTableDomain
{

	public PlusGFldPOItemCertPerTypeNum(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		// initialize the lookup
		setRelationship("PLUSGPERTYPE", "pertypenum = :pertypenum");
		// The certificate row's owner supplies org and site for the filter. They are read once,
		// when this field object is built.
		MboRemote po = getMboValue().getMbo().getOwner();

		// Filter
		String statuses = getTranslator().toExternalList("PLUSGPERTYPESTATUS", "ACTIVE");
		String categories = getTranslator().toExternalList("PLUSGPERTYPECAT", "CERTIFICATE");
		// Lists active types marked for material certificates that are system-wide, belong to the
		// owner's org with no site, or match both its org and site. Status and category go through
		// their external value lists, so synonyms also match.
		SqlFormat whereClause = new SqlFormat("status in (" + statuses + ") and category in (" + categories + ") and materialcert = :yes and ((orgid is null and siteid is null) or (orgid = :1 and siteid is null) or (orgid = :1 and siteid = :2))");
		// OrgId and Site
		whereClause.setObject(1, "PLUSGPERTYPE", "orgid", po.getString("orgid"));
		whereClause.setObject(2, "PLUSGPERTYPE", "siteid", po.getString("siteid"));

		setListCriteria(whereClause.format());
		// mapping between lookup attributes and field attributes
		setLookupKeyMapInOrder(new String[] { "pertypenum", "pertypeid" }, new String[] { "pertypenum", "plusgpertypeid" });
	}

	public void setValueFromLookup(MboRemote mboRemote, long mboRemoteLongId) throws MXException, RemoteException
	{
		Mbo mbo = getMboValue().getMbo();
		String attr = getMboValue().getAttributeName();
		try {
			// The checkpoint lets a rejected lookup put back the field's earlier value before the
			// exception is passed on.
			mbo.getMboValue(attr).takeCheckpoint();
			super.setValueFromLookup(mboRemote, mboRemoteLongId);
		} 
		catch (MXException e) {
			mbo.getMboValue(attr).rollbackToCheckpoint();
			throw e;
		}
	}

	public void action() throws MXException, RemoteException
	{
		super.action();

		/* clear the certificate type id when the number is cleared */
		if (getMboValue().isNull()) {
			getMboValue().getMbo().setValueNull("pertypeid");
		}
	}
	

	/**
	 *  only allow certificates defined within the same organizational structure of the owner PO line
	 */
	public void setValueFromLookup(MboRemote mboRemote) throws MXException, RemoteException
	{
		// getSiteOrg gives the site at index 0 and the org at index 1.
		String[] siteOrgPerType = mboRemote.getSiteOrg(); // get the SiteORg of the certificate
		String perTypeOrgid = siteOrgPerType[1];
		String perTypeSiteid = siteOrgPerType[0];
		String[] siteOrgOwner = getMboValue().getMbo().getOwner().getSiteOrg(); // get the organizational structure of the owner
		String ownerOrgid = siteOrgOwner[1];
		// A type with a site is rejected unless both its site and org equal the owner's. An
		// org-level type is rejected unless it is from the owner's org. A type with neither is
		// always accepted.
		if ((perTypeSiteid != null && !perTypeSiteid.equals("") && !Arrays.equals(siteOrgOwner, siteOrgPerType)) ||
			((perTypeOrgid != null && !perTypeOrgid.equals("")) && !(perTypeOrgid.equals(ownerOrgid))))
		{
			Object[] params = { mboRemote.getMboValueInfoStatic("pertypenum").getTitle(), mboRemote.getMboValueData("pertypenum").getData()};
			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush("", "", (String)params[0], mboRemote.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(mboRemote.getName(), "pertypenum", (String)params[1], mboRemote.getUserInfo().getLangCode());				}
			throw new MXApplicationException("system", "notvalid", params);
		}
		super.setValueFromLookup(mboRemote);
	}
}
