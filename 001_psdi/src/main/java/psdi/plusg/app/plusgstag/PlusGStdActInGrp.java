/*
 * Membership row that links one standard action to a group. On add it takes the group id from its
 * owner, and once saved its action number is locked. canDelete refuses removal while the owning
 * group is ACTIVE or INACTIVE, or while any listed module still references this group and action
 * pair.
 */
package psdi.plusg.app.plusgstag;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusGStdActInGrp extends Mbo implements PlusGStdActInGrpRemote {
		
	public PlusGStdActInGrp(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote parentMbo = getOwner();
		// A row added without an owner is left with no group id from this method.
		if (parentMbo != null) {
			setValue("plusgstdactgrpid", parentMbo.getInt("plusgstdactgrpid"));
		}
	}
	@Override
	public void init() throws MXException {
		super.init();
		// Only saved rows lock stdactnum, so the number can still be entered while the row is new.
		if (!toBeAdded()) {
			setFieldFlag(READONLY_AFTER_SAVE_FIELDS, MboConstants.READONLY, true);
		}
	}

	/**
	 * The field that init locks once the row has been saved.
	 */
	protected final String[] READONLY_AFTER_SAVE_FIELDS= {"stdactnum"};
	@Override
	public void canDelete() throws MXException, RemoteException {
		super.canDelete();
		try {
			MboRemote parent = getOwner();
			// The check relies on the group's isMboInReadOnlyStatus; for example, a row under an
			// ACTIVE group throws stdActNoDelete with the group's displayed status as its
			// parameter. Rows whose owner is not a group skip this check.
			if (parent != null && parent instanceof PlusGStdActGrpRemote) {
				PlusGStdActGrpRemote plusgStdActGrp = (PlusGStdActGrpRemote)parent;
				if (plusgStdActGrp.isMboInReadOnlyStatus()) {
					Object[] params = {parent.getString("status")};
					
					if(BidiUtils.isBidiEnabled()){ 
						params[0] = BidiUtils.buildAndPush("", "", (String) params[0], parent.getUserInfo().getLangCode());
					}	
					
					throw new MXApplicationException("plusgstdactgrp", "stdActNoDelete", params);
				}
			}
		} catch (RemoteException e) {
			// Remote errors here become a system error that carries the cause.
			throw new MXSystemException("system", "remoteexception", e);
		}
		/*
		 * The Standard Action cannot be deleted while it is referenced by
		 * any of the modules checked below.
		 */
		int i = getInt("plusgstdactingrpid");
		// This row's own id names the ad hoc sets (id 7 gives "$PLUSGCERTSTDACT7"). Each query is
		// bound to this row's group id and action id, so only references to this exact pair are
		// counted.
		MboSetRemote certStdActSet = this.getMboSet("$PLUSGCERTSTDACT" + i, "PLUSGCERTSTDACT","plusgstdactgrpid = :plusgstdactgrpid and plusgstdactid = :plusgstdactid");
		MboSetRemote woStdActSet = this.getMboSet("$PLUSGWOSTDACT" + i, "PLUSGWOSTDACT","plusgstdactgrpid = :plusgstdactgrpid and plusgstdactid = :plusgstdactid");
		MboSetRemote riskStdActSet = this.getMboSet("$PLUSGRISKSTDACT" + i,	"PLUSGRISKSTDACT", "plusgstdactgrpid = :plusgstdactgrpid and plusgstdactid = :plusgstdactid");
		MboSetRemote bypStdActSet = this.getMboSet("$PLUSGBYPSTDACT" + i,	"PLUSGBYPSTDACT", "plusgstdactgrpid = :plusgstdactgrpid and plusgstdactid = :plusgstdactid");
		MboSetRemote bypRevActSet = this.getMboSet("$PLUSGBYPREVACT" + i,	"PLUSGBYPREVACT", "plusgstdactgrpid = :plusgstdactgrpid and plusgstdactid = :plusgstdactid");
		
        // Deletion goes ahead only if every set is empty. The && chain stops at the first query
        // that has rows, but the five sets fetched above are built whether or not they are
        // reached.
        if (getMboSet("$PLUSGMOCPRELIST"+i,"PLUSGMOCPRELIST","plusgstdactgrpid = :plusgstdactgrpid and plusgstdactid = :plusgstdactid").isEmpty() &&
        	getMboSet("$PLUSGMOCPOSTLIST"+i,"PLUSGMOCPOSTLIST","plusgstdactgrpid = :plusgstdactgrpid and plusgstdactid = :plusgstdactid").isEmpty() &&
        	getMboSet("$PLUSGMOCCLOSURELIST"+i,"PLUSGMOCCLOSURELIST","plusgstdactgrpid = :plusgstdactgrpid and plusgstdactid = :plusgstdactid").isEmpty() &&
        	getMboSet("$PLUSGWOASSET"+i,"PLUSGWOASSET","plusgstdactgrpid = :plusgstdactgrpid and plusgstdactid = :plusgstdactid").isEmpty() &&
        	getMboSet("$PLUSGPERWORKSTDACT"+i,"PLUSGPERWORKSTDACT","plusgstdactgrpid = :plusgstdactgrpid and plusgstdactid = :plusgstdactid").isEmpty() &&
        	getMboSet("$PLUSGPERWORKEMGACT"+i,"PLUSGPERWORKEMGACT","plusgstdactgrpid = :plusgstdactgrpid and plusgstdactid = :plusgstdactid").isEmpty() &&
        	getMboSet("$PLUSGPERWORKHAZREV"+i,"PLUSGPERWORKHAZREV","plusgstdactgrpid = :plusgstdactgrpid and plusgstdactid = :plusgstdactid").isEmpty() &&
        	certStdActSet.count() <= 0 && riskStdActSet.count() <= 0  && woStdActSet.count() <= 0 && bypStdActSet.count() <= 0 && bypRevActSet.count() <= 0) {
			return;
        }
			
        // The module list is a fixed English string that names every area checked, whichever one
        // actually matched.
        String[] params = {getMboValue("stdactnum").getColumnTitle(), getString("stdactnum"), "Action Tracking, MOC, Permit to Work, Certifications, Work Order, Risk Assessment, Bypass Management"};	
		
		if(BidiUtils.isBidiEnabled()){ 
			params[0] = BidiUtils.buildAndPush("", "", params[0], getUserInfo().getLangCode());
			params[1] = BidiUtils.buildAndPush(this.getName(), "stdactnum", params[1], getUserInfo().getLangCode());
			params[2] = BidiUtils.buildAndPush("", "", params[2], getUserInfo().getLangCode());			
		}		
		
		throw new MXApplicationException("plusgsystem",	"recordBeingUsedBy", params);		
	}	

}
