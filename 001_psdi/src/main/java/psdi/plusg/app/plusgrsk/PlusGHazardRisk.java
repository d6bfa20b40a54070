/*
 * Represents one hazard, optionally paired with a consequence, under a risk assessment or permit,
 * and manages its PLUSGHAZRISKPREC precaution rows. add and init tie the row to its owner, fill
 * the display fields hazardid and consqnum from PLUSGHAZ and PLUSGCONSQ, derive the mitigated rank
 * and priority, and lock fields by the owning assessment's status. save runs validateKey, which
 * rejects a hazard and consequence from different organizations or a pair repeated in the set.
 * delete, undelete and copyPrecautions carry the precaution rows along.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.app.safety.PrecautionRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.plusgcon.PlusGConsqRemote;
import psdi.plusg.app.plusgptw.PlusGPermitWorkRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGHazardRisk extends Mbo implements PlusGHazardRiskRemote {

	/**
	 * Locked by init for saved rows, after the status-driven flags.
	 */
	protected final String[] READONLY_AFTER_SAVE_FIELDS = {"hazardid"};
	/**
	 * Attributes skipped when the row is duplicated, matched without regard to case.
	 */
	protected final String[] NOT_DUPLICATE_FIELDS = {"plusghazriskid", "plusgriskassessid", "alarp"};
	
	public PlusGHazardRisk(MboSet ms) throws RemoteException {
		super(ms);

	}

	public void add() throws MXException, RemoteException {
        super.add();
        MboRemote mbo = getOwner();
        if (mbo != null) {
        	// Copies the owner's plusgriskassessid; a risk assessment owner is also told a
        	// component was added.
        	setValue("plusgriskassessid", mbo.getInt("plusgriskassessid"));
        	if (mbo instanceof PlusGRiskAssessRemote)
        		((PlusGRiskAssessRemote)mbo).componentAdded();
        }
	}
	
	public void init() throws MXException {
		super.init();
        MboRemote mbo = getOwner();
        if (mbo != null) {
        	if (mbo instanceof PlusGRiskAssessRemote || mbo instanceof PlusGPermitWorkRemote) {
        		try {
        			// Display fields are set without validation or access checks so loading a row
        			// fires no field validations; each is filled only when its key is set and the
        			// related row exists.
        			if (!getMboValue("hazarduid").isNull()) {
        				MboSetRemote hazSet = getMboSet("PLUSGHAZ");
        				if (hazSet.count() > 0)
        					setValue("hazardid", hazSet.getMbo(0).getString("hazardid"), MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
        			}
					if (!getMboValue("plusgconsqid").isNull()) {
						MboSetRemote consSet = getMboSet("PLUSGCONSQ");
						if (consSet.count() > 0)
							setValue("consqnum", consSet.getMbo(0).getString("consqnum"), MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
					}
					this.initMitigatedRiskRankAndRiskPriority();
				} catch (RemoteException e) {
					// init may only throw MXException, so remote failures are rewrapped as
					// system/remoteexception.
					throw new MXApplicationException("system", "remoteexception");
				}
			}
        	if (mbo instanceof PlusGRiskAssessRemote) {
				try {
					// Every PLUSGHAZRISK attribute gets READONLY equal to the assessment's
					// read-only status, so this loop both locks and unlocks; hazardid is locked
					// afterwards for saved rows, since the loop would otherwise unlock it on an
					// editable assessment.
					boolean maxAttRdOnly = ((PlusGRiskAssessRemote)mbo).isMboInReadOnlyStatus();
					MboSetRemote maxatt = getMboSet("$PLUSGHAZRISK_MAXATTRIBUTE", "MAXATTRIBUTE", "objectname = 'PLUSGHAZRISK'");
					for (int i=0;i<maxatt.count();i++) {
						setFieldFlag(maxatt.getMbo(i).getString("attributename"), MboConstants.READONLY, maxAttRdOnly);
					}
					if (!toBeAdded()) {
						setFieldFlag(READONLY_AFTER_SAVE_FIELDS, MboConstants.READONLY, true);
					}	
				} catch (RemoteException e) {
					throw new MXApplicationException("system", "remoteexception");
				}
        	}	
        }
	}

	protected void save() throws MXException, RemoteException {
		if (!toBeDeleted())
			this.validateKey();
		super.save();
	}

	/**
	 * Walks the whole set. This row gets only the organization check, rows marked for deletion are
	 * skipped, and every other row is compared with this one as a possible duplicate.
	 */
	public void validateKey() throws MXException, RemoteException {
		MboSetEnumeration msEnum = new MboSetEnumeration(this.getThisMboSet());
		while (msEnum.hasMoreElements()) {
			MboRemote mbo = msEnum.nextMbo();
			if (mbo == this || mbo.toBeDeleted()) {
				// The organization check runs only when a consequence is chosen: the hazard's and
				// consequence's orgid must match, or hazardConsqNotCompatible names both.
				if (mbo == this && !mbo.isNull("consqnum")) {
					String hazardOrgID = mbo.getString("PLUSGHAZ.orgid");
					String consqOrgID = mbo.getString("PLUSGCONSQ.orgid");
					if (!hazardOrgID.equals(consqOrgID)) {
						MboValue hadrdidvalue = getMboValue("hazardid");
						MboValue consqvalue = getMboValue("consqnum");
						String xyerrparam[] = {hadrdidvalue.getColumnTitle(), hadrdidvalue.getString(), consqvalue.getColumnTitle(), consqvalue.getString()};
						if (BidiUtils.isBidiEnabled()) {
							xyerrparam[0] = BidiUtils.buildAndPush("", "", xyerrparam[0],getUserInfo().getLangCode());
							xyerrparam[1] = BidiUtils.buildAndPush(getName(), "hazardid", xyerrparam[1],getUserInfo().getLangCode());
							xyerrparam[2] = BidiUtils.buildAndPush("", "", xyerrparam[2],getUserInfo().getLangCode());
							xyerrparam[3] = BidiUtils.buildAndPush(getName(), "consqnum", xyerrparam[3],getUserInfo().getLangCode());
						}
						throw new MXApplicationException("plusgrsk", "hazardConsqNotCompatible", xyerrparam);
					}
				}
				continue;
			}
			// Another live row clashes when both hazarduid and plusgconsqid match. Example: two
			// rows with hazard 5 and consequence 7 raise hazardConsqAlreadyExists; when this row
			// has no consqnum the message names only the hazard. Titles are bidi-wrapped with no
			// object name, values with this object and attribute.
			if (mbo.getInt("hazarduid") == this.getInt("hazarduid") && mbo.getInt("plusgconsqid") == this.getInt("plusgconsqid")) {
				MboValue hadrdidvalue = getMboValue("hazardid");
				MboValue consqvalue = getMboValue("consqnum");
			
				if (consqvalue.isNull()) {
					String xyerrparam[] = {hadrdidvalue.getColumnTitle(), hadrdidvalue.getString()};
					if (BidiUtils.isBidiEnabled()) {
						xyerrparam[0] = BidiUtils.buildAndPush("", "", xyerrparam[0],getUserInfo().getLangCode());
						xyerrparam[1] = BidiUtils.buildAndPush(getName(), "hazardid", xyerrparam[1],getUserInfo().getLangCode());
					}
					throw new MXApplicationException("plusgrsk", "hazardAlreadyExists", xyerrparam);
				}
				else {
					String xyerrparam[] = {hadrdidvalue.getColumnTitle(), hadrdidvalue.getString(), consqvalue.getColumnTitle(), consqvalue.getString()};
					if (BidiUtils.isBidiEnabled()) {
						xyerrparam[0] = BidiUtils.buildAndPush("", "", xyerrparam[0],getUserInfo().getLangCode());
						xyerrparam[1] = BidiUtils.buildAndPush(getName(), "hazardid", xyerrparam[1],getUserInfo().getLangCode());
						xyerrparam[2] = BidiUtils.buildAndPush("", "", xyerrparam[2],getUserInfo().getLangCode());
						xyerrparam[3] = BidiUtils.buildAndPush(getName(), "consqnum", xyerrparam[3],getUserInfo().getLangCode());
					}					
					throw new MXApplicationException("plusgrsk", "hazardConsqAlreadyExists", xyerrparam);
				}
			}
		}
	}
	

	public void initMitigatedRiskRankAndRiskPriority() throws RemoteException, MXException {
		// Without a consequence or mitigated likelihood, both derived fields are cleared.
		// Otherwise the first PLUSGCONSQMITRISKANDPRIOR row supplies the rank, and supplies the
		// priority only when it is above zero, so priority 0 becomes null; an empty set leaves
		// both unchanged.
		if (getMboValue("plusgconsqid").isNull() || getMboValue("mitlikelihood").isNull()) {
			setValueNull("mitriskrank");
			setValueNull("mitriskpriority");
		}
		else {
			MboSetRemote consRiskSet = getMboSet("PLUSGCONSQMITRISKANDPRIOR");
			if (consRiskSet.count() > 0) {
				setValue("mitriskrank", consRiskSet.getMbo(0).getString("riskrank"));
				if (consRiskSet.getMbo(0).getInt("riskpriority") > 0)
					setValue("mitriskpriority", consRiskSet.getMbo(0).getInt("riskpriority"));
				else
					setValueNull("mitriskpriority");
			}
		}
	}

	public void delete(long accessModifier) throws MXException, RemoteException {
		// Precautions are marked for deletion with their hazard, skipping access checks on the
		// child set.
		super.delete(accessModifier);
		getMboSet("PLUSGHAZRISKPREC").deleteAll(MboConstants.NOACCESSCHECK);
	}

	public void undelete() throws MXException, RemoteException {
		// Children are restored before the parent, the reverse of delete.
		getMboSet("PLUSGHAZRISKPREC").undeleteAll();
		super.undelete();
	}
	
	/**
	 * Adds one PLUSGHAZRISKPREC row per selected row of fromMboSet, copying precautionuid and
	 * precautionid; each selected row is cast to PrecautionRemote. On an MXException every row
	 * added so far is removed before rethrowing, so no partial copy is left.
	 */
	public void copyPrecautions(MboSetRemote fromMboSet) throws RemoteException, MXException {
		MboSetRemote hazRiskPrecaution = getMboSet("PLUSGHAZRISKPREC");
		Vector addedMbos = new Vector();
		Vector selMbosFromMboSet = fromMboSet.getSelection();
		try {
			for (Iterator<PrecautionRemote> it = selMbosFromMboSet.iterator(); it.hasNext();) {
				PrecautionRemote precaution = it.next();
				MboRemote precCon = hazRiskPrecaution.add();
				addedMbos.add(precCon);
				precCon.setFlag(1048576L, true);
				precCon.setValue("precautionuid", precaution.getInt("precautionuid"));
				precCon.setValue("precautionid", precaution.getString("precautionid"));
			}
		} catch (MXException e) {
			for (Iterator<MboRemote> it = addedMbos.iterator(); it.hasNext();) {
				hazRiskPrecaution.remove(it.next());
			}
			throw e;
		}
	}
	
	public boolean isMboInReadOnlyStatus() throws RemoteException, MXException{
		
		// Only a PlusGRiskAssess owner can make the row read-only; any other owner yields false.
		boolean maxAttRdOnly = false;
		MboRemote mbo = getOwner();
		
		if (mbo instanceof PlusGRiskAssess) {
			maxAttRdOnly = ((PlusGRiskAssess) mbo).isMboInReadOnlyStatus();
		}
		return maxAttRdOnly;
	}
	
	public MboSetRemote getRisksForConsequence() throws RemoteException, MXException {
		// Uses the first related consequence and returns null when none is found.
		PlusGConsqRemote consMbo = (PlusGConsqRemote) this.getMboSet("PLUSGCONSQ").getMbo(0);
		MboSetRemote consRiskSet = null;
		if (consMbo != null) {
			consRiskSet = consMbo.getRiskList();
		}
		return consRiskSet;
	}
	
	public void canDelete() throws MXException, RemoteException {
        MboRemote mbo = getOwner();
        if (mbo != null) {
        	if (mbo instanceof PlusGRiskAssessRemote) {
            	PlusGRiskAssess riskAssessment = (PlusGRiskAssess) mbo;
        		try {
        			// Deletion is refused while the assessment's internal status is ACTIVE or
        			// INACTIVE, ignoring case, with the displayed status as parameter; a
        			// RemoteException is only logged and the base canDelete still runs.
        			if (riskAssessment.getInternalStatus() != null) {
        				if (riskAssessment.getInternalStatus().equalsIgnoreCase("ACTIVE") ||
        					riskAssessment.getInternalStatus().equalsIgnoreCase("INACTIVE")) {
         					String dupStatus = riskAssessment.getString("status");
         					Object errorMsgParams[] = { dupStatus};
         					if (BidiUtils.isBidiEnabled()) {
         						errorMsgParams[0] = BidiUtils.buildAndPush("", "", (String) errorMsgParams[0],getUserInfo().getLangCode());
         					}
         					throw new MXApplicationException("plusgrsk", "RiskNoDelete", errorMsgParams);
        				}
        			}
        		} catch (RemoteException e) {
        			if (getMboLogger().isErrorEnabled()) {
        				getMboLogger().error(e.getMessage(),e);
        			}
        		}
        	}
        }
        super.canDelete();
	}
	
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
    {
        // Starts from the base decision and only widens it with NOT_DUPLICATE_FIELDS.
        boolean skip = super.skipCopyField(mvi);
        String thisattr = mvi.getAttributeName();
        for (int i = 0; i < NOT_DUPLICATE_FIELDS.length; i++) {
        	if (NOT_DUPLICATE_FIELDS[i].equalsIgnoreCase(thisattr)) {
        		skip = true;
        	}
        }
        return skip;
    }
}
