/*
 * Validates and looks up an asset's policy number against active policies in the record's scope,
 * and keeps the stored policy id in step. Clearing the number clears the id, and loading a record
 * with an id fills in the number. A lookup pick is refused when the policy's site or organization
 * does not fit the record.
 */
package psdi.plusg.app.asset;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldAssetPlusGPolicyNum extends MAXTableDomain {
	public PlusGFldAssetPlusGPolicyNum(MboValue paramMboValue)
			throws MXException {
		super(paramMboValue);
		setRelationship("PLUSGPOLICY", "policynum = :plusgpolicynum");
		SqlFormat localSqlFormat = null;
		// The status filter lists every external value that maps to ACTIVE in PLUSGPOLICYSTATUS.
		// The scope clause then admits global policies, organization-level policies of the
		// record's orgid, and site policies matching both its orgid and siteid.
		localSqlFormat = new SqlFormat("status in ("
				+ getTranslator().toExternalList(
						"PLUSGPOLICYSTATUS", "ACTIVE")
				+ ")");
		setListCriteria(localSqlFormat.format()
				+ " and ((orgid is null and siteid is null) or (orgid = :orgid and siteid is null) or (orgid = :orgid and siteid = :siteid))");
		// A lookup pick copies policynum into plusgpolicynum and plusgpolicyid into plusgpolicyid.
		setLookupKeyMapInOrder(new String[] { "plusgpolicynum", "plusgpolicyid" }, new String[] { "policynum", "plusgpolicyid" });
	}

	public void action() throws MXException, RemoteException {
		super.action();
		if (getMboValue().isNull()) {
			getMboValue().getMbo().setValueNull("plusgpolicyid");
		}
	}

	public void initValue() throws MXException, RemoteException {
		super.initValue();
		MboRemote localMboRemote1 = null;
		// Only a record with a stored policy id gets its number refreshed, taken from the first
		// PLUSGPOLICY record and only when that set is not empty.
		if (!getMboValue("plusgpolicyid").isNull()) {
			localMboRemote1 = getMboValue().getMbo();
			MboSetRemote localMboSetRemote = localMboRemote1
					.getMboSet("PLUSGPOLICY");
			if (!localMboSetRemote.isEmpty()) {
				localMboRemote1.setValue(getMboValue().getAttributeName(),
						localMboSetRemote.getMbo(0).getString(
								"policynum"), 3L | MboConstants.NOACTION);
			}
		}
	}
	
	public void setValueFromLookup(MboRemote paramMboRemote)
        throws MXException, RemoteException
    {
		String[] arrayOfString1 = paramMboRemote.getSiteOrg();
		String str1 = arrayOfString1[0];
		String str2 = arrayOfString1[1];
		
		String[] arrayOfString2 = getMboValue().getMbo().getSiteOrg();
        String str3 = arrayOfString2[1];
        
		// The pick is refused when its first site/org element is non-empty and the two arrays
		// differ, or when its second element is non-empty and differs from the record's second
		// element. A pick with both elements empty always passes.
		if (((str1 != null && !str1.equals("")) && !Arrays.equals(arrayOfString2, arrayOfString1))
				|| ((str2 != null && !str2.equals("")) && !str2.equals(str3))) {
			String polnum = paramMboRemote.getMboValueInfoStatic(
					"policynum").getTitle();
			String polnumValue = paramMboRemote.getMboValueData(
					"policynum").getData();
            Object[] params = { polnum, polnumValue };
            if (BidiUtils.isBidiEnabled())
            {
                params[0] = BidiUtils.buildAndPush("", "", (String) params[0], paramMboRemote.getUserInfo()
                        .getLangCode());
                params[1] = BidiUtils.buildAndPush(paramMboRemote.getName(), "policynum", (String) params[1],
                        paramMboRemote.getUserInfo().getLangCode());
            }
            throw new MXApplicationException("system", "notvalid", params);
		}
		super.setValueFromLookup(paramMboRemote);
    }
}
