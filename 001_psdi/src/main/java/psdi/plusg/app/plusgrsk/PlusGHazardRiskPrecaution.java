/*
 * Represents one precaution under a hazard-risk row. add copies the parent's plusghazriskid. init
 * fills precautionid from PLUSGPRECAUTION and sets read-only flags from the parent's status and
 * the grandparent risk assessment's internal status. save calls validateKey to reject a second row
 * with the same key in the set. Deletion is refused while the grandparent assessment is ACTIVE or
 * INACTIVE, and copying skips the key and action-by group fields.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGHazardRiskPrecaution extends Mbo implements PlusGHazardRiskPrecautionRemote {

	/**
	 * Locked for saved rows after the status-driven flags, so they stay read-only even when the
	 * parent is editable.
	 */
	protected final String[] READONLY_AFTER_SAVE_FIELDS = {"precautionid", "ACTIONBYGROUPID", "ACTIONBYGROUP"};
	protected final String[] NOT_DUPLICATE_FIELDS = {"plusghazriskprecid", "plusghazriskid", "ACTIONBYGROUPID", "ACTIONBYGROUP"};
	/**
	 * Written in upper case because init upper-cases each attribute name before looking it up;
	 * these confirmation fields keep their flags while the assessment is ACTIVE.
	 */
	protected final String[] NOT_READONLY_FIELDS = {"PLUSGPRECONFIRM", "PLUSGPRECONFIRMBY", "PLUSGPRECAUTIONCOM"};

	public PlusGHazardRiskPrecaution(MboSet ms) throws RemoteException {
		super(ms);

	}

	public void add() throws MXException, RemoteException {
        super.add();
        MboRemote mbo = getOwner();
        if (mbo != null) {
        	setValue("plusghazriskid", mbo.getInt("plusghazriskid"));
        }
	}
	
	public void init() throws MXException {
		super.init();
        MboRemote mbo = getOwner();
        if (mbo instanceof PlusGHazardRiskRemote) {
        	try {
        		if (!getMboValue("precautionuid").isNull()) {
        			MboSetRemote hazSet = getMboSet("PLUSGPRECAUTION");
        			if (hazSet.count() > 0)
        				setValue("precautionid", hazSet.getMbo(0).getString("precautionid"), 11L);
        		}
        		
        		MboSetRemote maxatt = getMboSet("$PLUSGHAZRISKPREC_MAXATTRIBUTE", "MAXATTRIBUTE", "objectname = 'PLUSGHAZRISKPREC'");
        		PlusGRiskAssessRemote riskAssessment = (PlusGRiskAssessRemote) ((PlusGHazardRiskRemote)mbo).getOwner();
        		List<String> list=Arrays.asList(NOT_READONLY_FIELDS);
        		// Outside ACTIVE, every attribute's READONLY follows the parent's
        		// isMboInReadOnlyStatus. In ACTIVE, the confirmation fields are left untouched by
        		// this loop and all others still follow the parent. Example: an ACTIVE assessment
        		// whose parent reports read-only locks precautionid but leaves PLUSGPRECONFIRM as
        		// it was.
        		if (!"ACTIVE".equals(riskAssessment.getInternalStatus())) {
        			for (int i=0;i<maxatt.count();i++) {
        				setFieldFlag(maxatt.getMbo(i).getString("attributename"), MboConstants.READONLY, ((PlusGHazardRiskRemote)mbo).isMboInReadOnlyStatus());
        			}
        		}else{
        			for(int i=0;i<maxatt.count();i++){
        				if(!list.contains(maxatt.getMbo(i).getString("attributename").toUpperCase())){
        				setFieldFlag(maxatt.getMbo(i).getString("attributename"), MboConstants.READONLY, ((PlusGHazardRiskRemote)mbo).isMboInReadOnlyStatus());
        				}
        			}
        		}
				if (!toBeAdded()) {
					setFieldFlag(READONLY_AFTER_SAVE_FIELDS, MboConstants.READONLY, true);
				}	
			} catch (RemoteException e) {
				// init may only throw MXException, so remote failures are rewrapped.
				throw new MXApplicationException("system", "remoteexception");
			}
		}
	}

	protected void save() throws MXException, RemoteException {
		this.validateKey();
		super.save();
	}
	
	public void validateKey() throws MXException, RemoteException {
		MboSetEnumeration msEnum = new MboSetEnumeration(this.getThisMboSet());
		while (msEnum.hasMoreElements()) {	
			MboRemote mbo = msEnum.nextMbo();
			// Any other row that PlusGCommon.compareMbos reports as equal on the set's key
			// attributes is a duplicate; the message names the parent hazard's hazardid through
			// its PLUSGHAZ relationship, read as stored data.
			if (mbo != this && PlusGCommon.compareMbos(this, getMboSetInfo().getKeyAttributes(), mbo, getMboSetInfo().getKeyAttributes())) {
				MboRemote hazRiskMbo = getOwner();
				String hazardText = hazRiskMbo.getMboValueInfoStatic("PLUSGHAZ.hazardid").getTitle();
				String hazardid = hazRiskMbo.getMboValueData("PLUSGHAZ.hazardid").getData();
				Object xyerrparam[] = { hazardText, hazardid };
				if (BidiUtils.isBidiEnabled()) {
					xyerrparam[0] = BidiUtils.buildAndPush("", "", (String) xyerrparam[0],getUserInfo().getLangCode());
					xyerrparam[1] = BidiUtils.buildAndPush(hazRiskMbo.getName(), "PLUSGHAZ.hazardid", (String) xyerrparam[1],hazRiskMbo.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgrsk", "precautionAlreadyExists", xyerrparam);
			}
		}
	}
	
	public void canDelete() throws MXException, RemoteException {
        MboRemote mbo = getOwner();
        if (mbo != null) {
        	MboRemote LOTOmbo = mbo.getOwner();
        	if (LOTOmbo != null ) {
            	if (LOTOmbo instanceof PlusGRiskAssessRemote) {
                	PlusGRiskAssess riskAssessment = (PlusGRiskAssess) LOTOmbo;
            		try {
            			if (riskAssessment.getInternalStatus() != null) {
            				// The check looks two levels up, at the hazard risk's own owner; a
            				// RemoteException is logged and the base canDelete still runs.
            				if (riskAssessment.getInternalStatus().equalsIgnoreCase("ACTIVE") ||
            					riskAssessment.getInternalStatus().equalsIgnoreCase("INACTIVE")) {
            					String dupStatus = riskAssessment.getString("status");
            					Object errorMsgParams[] = { dupStatus};
            					if (BidiUtils.isBidiEnabled()) {
            						errorMsgParams[0] = BidiUtils.buildAndPush("", "", (String) errorMsgParams[0],getUserInfo().getLangCode());
            					}
            					throw new MXApplicationException("plusgrsk", "PrecautionNoDelete", errorMsgParams);
            				}
            			}
            		} catch (RemoteException e) {
            			if (getMboLogger().isErrorEnabled()) {
            				getMboLogger().error(e.getMessage(),e);
            			}
            		}
            	}	
        	}
        }
        super.canDelete();
	}
	
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
    {
        // Adds the ids and action-by group attributes to the base skip decision, compared without
        // regard to case.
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
