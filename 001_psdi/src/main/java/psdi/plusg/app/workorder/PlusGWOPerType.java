/*
 * Work order permit type record. On add it takes the owner's workorderid, and on add and init
 * permitrefno is made read-only or editable from the PLUSGADDPERMITNUM setting. init locks the
 * whole record when the owner status is INPRG, COMP or CLOSE, and locks pertypenum once the record
 * is stored. Copies drop permitrefno, and deletion is refused while permit-to-work links exist.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGWOPerType extends Mbo implements
		PlusGWOPerTypeRemote {

	/**
	 * init makes these fields read-only on records that are not being added.
	 */
	protected final String READONLY_AFTER_SAVE_FIELDS[]= {
			"pertypenum"
		};


	public PlusGWOPerType(MboSet mboset) throws RemoteException {
		super(mboset);
	}

	public void add() throws psdi.util.MXException,
			java.rmi.RemoteException {
		super.add();

		setValue("workorderid", getOwner().getInt("workorderid"));

		setReadOnlyFields();
	}

	public void init() throws MXException {
		super.init();
		try {

			setReadOnlyFields();

			MboRemote gwo = getOwner();
			// The instanceof test limits the status check to owners other than another permit type
			// record.
			if(gwo!=null && !(gwo instanceof PlusGWOPerType) ) {

				String wostatus = gwo.getString("status");
				// Statuses are compared after translation to internal values, so synonyms of these
				// statuses also lock the record.
				if(getTranslator().toInternalString("WOSTATUS", wostatus, gwo).equalsIgnoreCase("INPRG") || getTranslator().toInternalString("WOSTATUS", wostatus, gwo).equalsIgnoreCase("COMP") || getTranslator().toInternalString("WOSTATUS", wostatus, gwo).equalsIgnoreCase("CLOSE")) {
					setFlag(MboConstants.READONLY,true);
				}
			}

			if(!toBeAdded()) {
				setFieldFlag(READONLY_AFTER_SAVE_FIELDS, MboConstants.READONLY, true);
			}
		} catch(RemoteException rex) {
			throw new MXApplicationException("system", "remoteexception");
		}
	}

	@Override
	protected boolean skipCopyField(MboValueInfo mv) throws RemoteException, MXException {
		String mvAttrName = mv.getAttributeName();
		if ("PERMITREFNO".equals(mvAttrName)) {
			return true;
		}
		return super.skipCopyField(mv);
	}

	protected void setReadOnlyFields() throws RemoteException, MXException {
		// permitrefno is editable only when PLUSGADDPERMITNUM is true for this org or site.
		setFieldFlag("permitrefno", MboConstants.READONLY, !getMboServer().getMaxVar().getBoolean("PLUSGADDPERMITNUM", this.getOrgSiteForMaxvar("PLUSGADDPERMITNUM")));
	}

	public void canDelete() throws psdi.util.MXException,
			java.rmi.RemoteException {
		MboSetRemote ptwset = getMboSet("PLUSGWOPERTYPEPTW");
		if(!ptwset.isEmpty()) {

			// The error names this permit type, the owner's wonum and the permit number of the
			// first linked permit-to-work.
			String pertypenum = getString("PERTYPENUM");
			String wonum = this.getOwner().getString("WONUM");
			MboSetRemote ptws = ptwset.getMbo(0).getMboSet("PLUSGPERMITWORK");
			String permitworknum = ptws.getMbo(0).getString("PERMITWORKNUM");

			Object[] params = {pertypenum, wonum, permitworknum};

			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush("", "", (String) params[0], this.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush("", "", (String) params[1], this.getUserInfo().getLangCode());
				params[2] = BidiUtils.buildAndPush("", "", (String) params[2], this.getUserInfo().getLangCode());
			}

			throw new MXApplicationException("plusgwo", "cannotDeletePerType", params);
		}
		super.canDelete();
	}
}
