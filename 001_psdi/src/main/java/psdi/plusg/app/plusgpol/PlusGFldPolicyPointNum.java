/*
 * Domain field that checks a policy's measure point number against MEASUREPOINT. Lookup maps
 * pointnum, measurepointid and metername. getList narrows the choices to the record's org and site
 * when they are set. Clearing the number clears measurepointid, and a lookup row whose site and
 * org differ from the record's is rejected.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;
import java.util.Arrays;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPolicyPointNum extends MAXTableDomain
{
	public PlusGFldPolicyPointNum(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("MEASUREPOINT", "pointnum = :pointnum");
		String[] validate = { "pointnum", "measurepointid", "metername" };
		String[] aliases = { "pointnum", "measurepointid", "metername" };
		setLookupKeyMapInOrder(validate, aliases);
		// An invalid value raises measurement InvalidPointNum instead of the generic domain
		// message.
		this.setErrorMessage("measurement", "InvalidPointNum");
	}

	public void action() throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();
		if (getMboValue().isNull()) {
			mbo.setValueNull("measurepointid");
		}
		super.action();
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();
		// The criteria are rebuilt on every call and stay null when orgid is empty. For example,
		// with orgid and siteid both set they become orgid = :orgid and siteid = :siteid, and with
		// orgid alone just orgid = :orgid.
		String listCriteria = null;
		if (!mbo.isNull("orgid")) {
			listCriteria = " orgid = :orgid ";
			if (!mbo.isNull("siteid")) {
				listCriteria = listCriteria + " and siteid = :siteid ";
			}
		}
		this.setListCriteria(listCriteria);
		return super.getList();
	}

	@Override
	public void setValueFromLookup(MboRemote owner) throws MXException,
	RemoteException {
		String ownerSiteOrg[] = owner.getSiteOrg();
		String currObjSiteOrg[] = getMboValue().getMbo().getSiteOrg();
		String currSiteId = currObjSiteOrg[0];

		// The check runs only when the record has a site, and then both site and org must match.
		// For example, record [S1, O1] against lookup row [S2, O1] throws notvalid, while a record
		// without a site skips the check.
		if (((currSiteId != null) && !currSiteId.equals(""))
				&& !Arrays.equals(currObjSiteOrg, ownerSiteOrg)) {
			String params[] = new String[2];
			params[0] = owner.getMboValueInfoStatic("pointnum").getTitle();
			params[1] = owner.getMboValueData("pointnum").getData();
			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush("", "", params[0], owner
						.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(owner.getName(), "pointnum",
						params[1], owner.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("system", "notvalid", params);
		}

		super.setValueFromLookup(owner);
	}
}
