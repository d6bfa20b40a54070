/*
 * Extends the work order activity so a new activity under a non-ticket owner takes criticality
 * flags and regulations from its location and asset. Start and finish dates come from
 * PlusGWOCommon, permit fields are left out of copies, and deletion is refused while related
 * records or permit-to-work rows point at it.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.workorder.WOActivity;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGWOActivity extends WOActivity implements psdi.plusg.app.workorder.PlusGWOActivityRemote {
	/**
	 * These attributes are matched case-insensitively in skipCopyField, so a duplicated activity
	 * starts without their values.
	 */
	protected final String NOT_DUPLICATE_FIELDS[] = { "plusgpermitrefno","plusgpermitworkid","plusgpass","plusgfixedmeasvalue","plusgactrequired" };

	public PlusGWOActivity(MboSet ms)throws MXException, RemoteException {
		super(ms);
	}

	public void add()throws MXException, RemoteException {
		super.add();
		MboRemote owner = getOwner();
		// With no owner, or an owner based on TICKET, the empty branch copies nothing.
		if(owner==null || owner.isBasedOn("TICKET")) {
		} else {

			if (!isNull("location")) {
				MboRemote location = getMboSet("LOCATION").getMbo(0);
				setValue("plusgsafetycrit", location.getBoolean("plusgsafetycrit"));
				setValue("plusgenvcrit", location.getBoolean("plusgenvcrit"));
				setValue("plusgcomcrit", location.getBoolean("plusgcomcrit"));
				// Location regulations are copied first. copyFieldRegulations only replaces rows
				// with the same refapp, so the later ASSET call keeps the LOCATION rows.
				copyFieldRegulations("LOCATION");
			}

			if (!isNull("assetnum")) {
				copyFieldRegulations("ASSET");
			}
		}
	}

	public void copyFieldRegulations(String refapp)
			throws MXException, RemoteException {
		new PlusGWOCommon().copyFieldRegulations(refapp, this);
	}

	public Date getStartDate()
			throws RemoteException, MXException {
		return new PlusGWOCommon().getStartDate(this);
	}

	public Date getFinishDate()
			throws RemoteException, MXException {
		return new PlusGWOCommon().getFinishDate(this);
	}

	public void init() throws MXException {
		super.init();
		try {
			// permitrefno is read-only unless PLUSGADDPERMITNUM is true for this org or site. init
			// only declares MXException, so a remote failure is rethrown as one.
			setFieldFlag("plusgpermitrefno", MboConstants.READONLY, !getMboServer().getMaxVar().getBoolean("PLUSGADDPERMITNUM", this.getOrgSiteForMaxvar("PLUSGADDPERMITNUM")));
		} catch(RemoteException rex) {
			throw new MXApplicationException("system", "remoteexception");
		}
	}

	@Override
	protected boolean skipCopyField(MboValueInfo mv) throws RemoteException, MXException {
		boolean skipCopyField = super.skipCopyField(mv);

		String attrName = mv.getAttributeName();
		// A match only turns skipping on, so a field the parent already skips stays skipped.
		for (int i = 0; i < NOT_DUPLICATE_FIELDS.length; i++) {
			if (NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(attrName)) {
				skipCopyField = true;
			}
		}

		return skipCopyField;
	}

	public void canDelete()
			throws MXException, RemoteException {
		super.canDelete();
		MboSetRemote pgrelatedrecordset = getMboSet("PLUSGRELATEDRECORD");
		if (!pgrelatedrecordset.isEmpty()) {
			throw new MXApplicationException("workorder", "WoNoDeleteRelatedRecord");
		}

		// Finds permit-to-work rows whose wotaskid equals this activity's workorderid.
		MboSetRemote perset = getMboSet("PLUSGPERMITWORK$", "PLUSGPERMITWORK", "wotaskid = :workorderid");
		if (!perset.isEmpty()) {
			throw new MXApplicationException("plusgsystem", "inUseByPermitToWork");
		}
	}
}
