/*
 * Holds one asset or location line of a work order. It is filled from its owner on add and gets
 * the owner's wonum again on save. Validation demands an asset or location together with a
 * standard action or job plan, and writes to five dotted schedule paths are rejected. The record
 * turns read-only when its child work order is closed, completed or cancelled, and deletion is
 * refused while the owner is in a read-only status or locked.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.BidiUtils;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGWOAsset extends Mbo implements PlusGWOAssetRemote {

	public PlusGWOAsset(MboSet mboset)throws MXException, RemoteException {
		super(mboset);
	}

	public void add()throws MXException, RemoteException {
		// Ties the line to the owning work order by wonum and stamps the insert org and site,
		// skipping validation and access checks.
		setValue("wonum", getOwner().getString("wonum"), NOVALIDATION_AND_NOACCESSCHECK);
		setValue("orgid", getInsertOrganization(), NOVALIDATION_AND_NOACCESSCHECK);
		setValue("siteid", getInsertSite(), NOVALIDATION_AND_NOACCESSCHECK);
	}

	protected void save()throws MXException, RemoteException {
		MboRemote owner = getOwner();
		if (owner instanceof PlusGWORemote) {
			// Re-copies wonum right before saving so the row carries the owner's number.
			setValue("wonum", owner.getString("wonum"));
		}
		super.save();
	}

	public void setValue(String s, String s1, long l)throws MXException, RemoteException {
		String temp = s;
		// Splitting on a literal dot turns "plusgworkorder.schedstart" into relationship
		// "plusgworkorder" and attribute "schedstart".
		String[] temp1 = temp.split("[.]");

		if (temp.equalsIgnoreCase("plusgmasterpm.nextdate")||
				temp.equalsIgnoreCase("plusgworkorder.schedstart")||
				temp.equalsIgnoreCase("plusgworkorder.schedfinish")||
				temp.equalsIgnoreCase("plusgworkorder.actstart")||
				temp.equalsIgnoreCase("plusgworkorder.actfinish")) {

			Mbo upd_mbo = (Mbo) getMboSet(temp1[0]).getMbo(0);
			// The access error, naming the field's column title, is raised only when the
			// relationship finds a record. Otherwise the value goes on to the normal setValue.
			if (upd_mbo != null) {
				Object[] params = {upd_mbo.getMboValue(temp1[1]).getColumnTitle()};
				String sFieldName = (String) params[0];
				if(BidiUtils.isBidiEnabled()) {
					params[0] = sFieldName = BidiUtils.buildAndPush("","", sFieldName, getUserInfo().getLangCode());
				}
				throw new MXAccessException("access", "field", params);
			}
		}
		super.setValue(s, s1, l);
	}

	public void appValidate()throws MXException, RemoteException {
		super.appValidate();

		// The pmnum and childwonum checks run first, so those rows get a message naming the PM or
		// child work order.
		if (!isNull("pmnum") && isNull("assetnum") && isNull("location")) {
			Object[] params = {getString("pmnum")};
			String pmnum = params[0].toString();
			if(BidiUtils.isBidiEnabled()) {
				pmnum = BidiUtils.buildAndPush(getName(),"pmnum", pmnum,getUserInfo().getLangCode());
			}
			throw new MXApplicationException("plusgwo", "selectAssetLocJPToPM", new Object[]{pmnum});
		}
		if (!isNull("childwonum") && isNull("assetnum") && isNull("location")) {
			Object[] params = {getString("childwonum")};
			String childwonum = params[0].toString();
			if(BidiUtils.isBidiEnabled()) {
				childwonum = BidiUtils.buildAndPush(getName(), "childwonum", childwonum ,getUserInfo().getLangCode());
			}

			throw new MXApplicationException("plusgwo", "selectAssetLocJPToWO", new Object[]{childwonum});
		}
		// The three alternatives cover every case except both groups being filled. For example,
		// assetnum with empty plusgstdactid and jpnum hits the second and throws, while assetnum
		// plus jpnum passes.
		if (isNull("assetnum") && isNull("location") && isNull("plusgstdactid") && isNull("jpnum")
				|| (!isNull("assetnum") || !isNull("location")) && isNull("plusgstdactid") && isNull("jpnum")
				|| isNull("assetnum") && isNull("location") && (!isNull("plusgstdactid") || !isNull("jpnum"))) {
			throw new MXApplicationException("plusgwo", "selectAssetStdAction");
		}
	}

	public void init()throws MXException {
		super.init();
		try {
			if (isNull("childwonum")) {
				return;
			}
			MboSetRemote woSet = getMboSet("$wo", "workorder", "wonum = :childwonum");
			woSet.reset();
			if (woSet.isEmpty()) {
				return;
			}
			String woStstus = woSet.getMbo(0).getString("status");
			// The status is translated to its internal value, so any synonym of CLOSE, COMP or CAN
			// makes the record read-only.
			if (getTranslator().toInternalString("WOSTATUS", woStstus, this).equalsIgnoreCase("CLOSE") || getTranslator().toInternalString("WOSTATUS", woStstus, this).equalsIgnoreCase("COMP") || getTranslator().toInternalString("WOSTATUS", woStstus, this).equalsIgnoreCase("CAN")) {
				setFlag(READONLY, true);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void canDelete() throws psdi.util.MXException, java.rmi.RemoteException {

		MboRemote woparent = getOwner();
		// The read-only status check runs before the lock check, and only for a PlusGWORemote
		// owner.
		if (woparent instanceof PlusGWORemote) {
			PlusGWORemote pgwoobj = (PlusGWORemote) woparent;
			if (((PlusGWORemote) woparent).isMboInReadonlyStatus()) {
				String wostatus = pgwoobj.getString("status");
				if (BidiUtils.isBidiEnabled()) {
					wostatus = BidiUtils.buildAndPush(pgwoobj.getName(), "status", wostatus, pgwoobj.getUserInfo().getLangCode());
				}

				throw new MXApplicationException("plusgwoasset", "modifyWorkPackageNotAllowed", new Object[]{wostatus});
			}
		}

		if (getOwner().getBoolean("plusglock")) {
			throw new MXApplicationException("plusgwo", "cannotDeleteWOAsset");
		}

		super.canDelete();
	}

	@Override
	protected boolean skipCopyField(MboValueInfo mv) throws RemoteException, MXException {
		String mvAttrName = mv.getAttributeName();
		// This is an exact, case-sensitive match, so a copied line starts without a child work
		// order.
		if ("CHILDWONUM".equals(mvAttrName)) {
			return true;
		}
		return super.skipCopyField(mv);
	}
}
