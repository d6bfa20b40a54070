package psdi.plusg.app.plusgrfw;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGRFW extends StatefulMbo implements PlusGRFWRemote {
	@Override
	public MboSetRemote getMboSet(String relationshipName1)
			throws MXException, RemoteException {
		if (isZombie()) {
			return super.getMboSet(relationshipName1);
		} else if (relationshipName1
						.equals("VALIDATE_DISPLAY_SEQUENCE_FUNCTION")) {
			return getMboSet(relationshipName1,"PLUSGRFW","orgid = :orgid and functn = :functn and displaysequence = :displaysequence");
		} else {
			return super.getMboSet(relationshipName1);
		}
	}

	public PlusGRFW(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * init() Should make rfwnum read only unless the mbo is to be added, and
	 * lock description and display sequence once the RFW is active or inactive.
	 */
	public void init() throws MXException {
		super.init();
		if (!toBeAdded()) {
			setFieldFlag("rfwnum", READONLY, true);
		}
		// display sequence is required
		setFieldFlag("displaysequence", REQUIRED, true);
		try{
			if (getInternalStatus() != null && (getInternalStatus().equalsIgnoreCase("ACTIVE") || getInternalStatus().equalsIgnoreCase("INACTIVE"))){
				setFieldFlag(new String[] { "description", "displaysequence" }, READONLY, true);
			}
		} catch (RemoteException e) {
			if (getMboLogger().isErrorEnabled()) {
				getMboLogger().error(e.getMessage(), e);
			}
		}

	}

	/*
	 * Defaults status to DRAFT and function to MAINTENANCE.
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		setValue("status", getTranslator().toExternalDefaultValue(
						"plusgrfwstatus", "DRAFT", this), NOACCESSCHECK
						| NOVALIDATION_AND_NOACTION);
		setValue("functn", getTranslator().toExternalDefaultValue(
						"plusgfunction", "MAINTENANCE", this), NOACCESSCHECK
						| NOVALIDATION_AND_NOACTION);

	}

	/**
	 * Special Validations - rfw should not be active and should not be used in
	 * Job Plans, Service Requests, Work Orders
	 */
	public void canDelete() throws MXException, RemoteException {
		super.canDelete();

		String rfwNum = getString("rfwnum");

		Object[] params = { rfwNum };

		if (BidiUtils.isBidiEnabled())
	        params[0] = BidiUtils.buildAndPush(getName(), "rfwnum", (String)params[0], getUserInfo().getLangCode());
		// RFW should not be active
		if (getInternalStatus().equalsIgnoreCase("ACTIVE"))
			throw new MXApplicationException("plusgrfw", "RfwNoDeleteActive",
					params);

		// rfw should not be used in job plan, wo, sr.
		MboSetRemote jobPlansSet = getMboSet("$jobplan" + rfwNum, "JOBPLAN",
				"plusgrfwid = :plusgrfwid");
		MboSetRemote woSet = getMboSet("$workorder" + rfwNum, "WORKORDER",
				"plusgrfwnum = :rfwnum and orgid = :orgid and plusgfunction = :functn");

		if (jobPlansSet.isEmpty() && woSet.isEmpty()) {
			MboSetRemote srSet = getMboSet("sr" + rfwNum, "SR",
					"plusgrfwid = :plusgrfwid");
			if (!srSet.isEmpty())
				throw new MXApplicationException("plusgrfw", "RfwUsedInSR",
						params);
		} else {
			throw new MXApplicationException("plusgrfw", "rfwexistintables",
					params);
		}

	}

	/**
	 * Delete PM Matrix List and document links along with RFW.
	 */
	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);

		// Delete the matrix ref for the RFW.
		MboSetRemote plusgRfwCritList = getMboSet("PLUSGMATRIXLIST");
		plusgRfwCritList.deleteAll(NOACCESSCHECK);

		// delete document associated with RFW
		MboSetRemote docs = getMboSet("DOCLINKS");
		docs.deleteAll(NOACCESSCHECK);
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		if (isModified())
			throw new MXApplicationException("plusgsystem", "mustSave");
		MboRemote copy = copy();
		getMboSet("DOCLINKS").copy(copy.getMboSet("DOCLINKS"));
		copy.setFieldFlag(new String[] { "ORGID", "FUNCTN" }, READONLY, true);
		getMboSet("PLUSGMATRIXLIST").copy(copy.getMboSet("PLUSGMATRIXLIST"));
		return copy;
	}

	protected boolean skipCopyField(MboValueInfo mboValInfo)
			throws RemoteException, MXException {
		boolean skip = false;
		if (mboValInfo.getName().equalsIgnoreCase("rfwnum")) {
			skip = true;
		}
		if (mboValInfo.getName().equalsIgnoreCase("status")) {
			skip = true;
		}
		if (mboValInfo.getName().equalsIgnoreCase("statusdate")) {
			skip = true;
		}
		if (mboValInfo.getName().equalsIgnoreCase("displaysequence")) {
			skip = true;
		}
		return skip;
	}

	// ---- Status manipulators ----//

	/**
	 * Status handler
	 */
	protected StatusHandler getStatusHandler() {
		return new PlusGRFWStatusHandler(this);

	}

	/**
	 * Status History
	 */
	protected MboSetRemote getStatusHistory() throws MXException,
			RemoteException {
		return getMboSet("PLUSGRFWSTATUSDM");
	}

	/**
	 * Status domain name
	 */
	public String getStatusListName() {
		return "PLUSGRFWSTATUS";
	}

	/**
	 * Changes the status and reports success or failure as a warning
	 */
	public void changeStatus(String newStatus, Date statusDate, String memo,
			long accessModifier) throws MXException, RemoteException {
		Object[] info = null;
		MboSet thisMbo = (MboSet)getThisMboSet();

		info = new Object[] { getString("RFWNUM"), newStatus };

		if (BidiUtils.isBidiEnabled()) {
	        info[0] = BidiUtils.buildAndPush(getName(), "rfwnum", (String)info[0], getUserInfo().getLangCode());
	        info[1] = BidiUtils.buildAndPush("", "", (String)info[1], getUserInfo().getLangCode());
		}

		boolean done = false;

		try {
			super.changeStatus(newStatus, statusDate, memo, accessModifier);
		} catch (Throwable t) {
			done = true;
			thisMbo.addWarning(new MXApplicationException("plusgrfw", "RFWStatusChangeFailure", info, t));
		}

		if (!done)
			thisMbo.addWarning(new MXApplicationException("plusgrfw", "RFWStatusChangeSuccess", info));
	}
}
