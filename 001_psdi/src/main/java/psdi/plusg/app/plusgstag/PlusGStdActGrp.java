/*
 * Business object for a group of standard actions whose life cycle is driven by a status list and
 * starts in DRAFT when the group is added. changeStatus first checks the group's member rows. The
 * base stateful logic then calls PlusGStdActGrpStatusHandler, which writes status and statusdate
 * back onto the group. In ACTIVE or INACTIVE, init makes every attribute read-only, and canDelete
 * checks a long chain of referencing records before it allows deletion. Member rows sit in the
 * PLUSGSTDACTINGRP set, which copyStandardActions fills from a selection and delete clears along
 * with the other child sets.
 */
package psdi.plusg.app.plusgstag;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.plusg.app.plusgsta.PlusGStdActRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGStdActGrp extends StatefulMbo implements PlusGStdActGrpRemote {

	public PlusGStdActGrp(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected StatusHandler getStatusHandler() {
		// A new handler is made on each call; it is the handler that copies the new status and
		// date onto this record after a base status change.
		return new PlusGStdActGrpStatusHandler(this);
	}

	@Override
	protected MboSetRemote getStatusHistory() throws MXException,
			RemoteException {
		return getMboSet("PLUSGSTACGRPSTATUS");
	}

	@Override
	public String getStatusListName() {
		return "PLUSGSTACGRPSTATUS";
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		// A new group starts at the external value that the status list maps to internal DRAFT,
		// and statusdate takes the server's time rather than the client's.
		setValue("status", getTranslator().toExternalDefaultValue("PLUSGSTACGRPSTATUS", "DRAFT", this));
		setValue("statusdate", MXServer.getMXServer().getDate());		
	}
	
	@Override
	public void init() throws MXException {
		super.init();
		try {
			// In ACTIVE or INACTIVE, every attribute listed in MAXATTRIBUTE for PLUSGSTDACTGRP is
			// flagged read-only, which freezes the whole record.
			if (isMboInReadOnlyStatus()) {
				MboSetRemote attributeSet = getMboSet("$PLUSGSTDACTGRP_MAXATTRIBUTE", "MAXATTRIBUTE", "objectname = 'PLUSGSTDACTGRP'");
				for (int i = 0; i < attributeSet.count(); i ++) {
					// Each attribute name returned by the query is flagged on this record; names
					// that are not on the object come straight from the metadata query.
					this.setFieldFlag((attributeSet.getMbo(i).getString("attributename")), MboConstants.READONLY, true);
				}
			} else if (!toBeAdded()) {
				// Otherwise a saved record locks only the group number, while a record still being
				// added keeps it editable so it can be entered.
				setFieldFlag(READONLY_AFTER_SAVE_FIELDS, MboConstants.READONLY, true);		
			}
		} catch (RemoteException e) {
			// Remote errors from these lookups are rethrown as a generic application error because
			// init declares only MXException; the cause is not attached.
			throw new MXApplicationException("system", "remoteexception");
		}
	}
	
	/**
	 * Fields that init locks once the record is no longer being added.
	 */
	protected final String[] READONLY_AFTER_SAVE_FIELDS= {"stdactgrpnum"};
	
	/**
	 * decides whether or not MBO is in ACTIVE or INACTIVE status or not
	 * 
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	@Override
	public boolean isMboInReadOnlyStatus() throws RemoteException, MXException {
		// An empty status gives false. Otherwise the stored external value is translated to its
		// internal value and compared case-insensitively, so DRAFT gives false and ACTIVE or
		// INACTIVE give true.
		boolean readOnly = false;
		if (!getString("status").equals("")
				&& (getTranslator().toInternalString("PLUSGSTACGRPSTATUS", getString("status"), this)
						.equalsIgnoreCase("INACTIVE") || getTranslator().toInternalString("PLUSGSTACGRPSTATUS",
						getString("status"), this).equalsIgnoreCase("ACTIVE"))) {
			readOnly = true;
		}
		return readOnly;
	}	

	@Override
	public void changeStatus(String status, Date statusDate, String memo,
			long accessModifier) throws MXException, RemoteException {
		// Set when activation is refused, so the actual status change below is skipped.
		boolean isError = false;
		
		// Activating an empty group is refused with a warning, not an exception. For example,
		// requesting ACTIVE with zero rows in PLUSGSTDACTINGRP adds atLeastOneRecord to the set's
		// warnings, leaves the status unchanged, and the caller gets no error.
		if (getTranslator().toInternalString("PLUSGSTACGRPSTATUS", status, this)
				.equalsIgnoreCase("ACTIVE") && getMboSet("PLUSGSTDACTINGRP").count() < 1) {
						
			String[] params = {getString("stdactgrpnum"), getTranslator().toExternalList("PLUSGSTACGRPSTATUS", "ACTIVE", this)};
			
			// With bidirectional text enabled, each message parameter is wrapped for the user's
			// language code before display; the same pattern is repeated for every message below.
			if(BidiUtils.isBidiEnabled()){ 
				params[0] = BidiUtils.buildAndPush(this.getName(), "stdactgrpnum", params[0], getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush("", "", params[1], getUserInfo().getLangCode());
			}		
			// The warning is added to this record's own set rather than thrown.
			getThisMboSet().addWarning(new MXApplicationException("plusgstdactgrp", "atLeastOneRecord", params));
			
			isError = true;
		}
		
		if(!isError){
			
			String currentStatus = getString("status");
			MboValue mboValue = getMboValue("stdactgrpnum");
			// The column title, the group number and the requested status exactly as passed are
			// used for both the failure message and the success message.
			String[] params = {mboValue.getColumnTitle(), mboValue.getString(), status};
			
			if(BidiUtils.isBidiEnabled()){ 
				params[0] = BidiUtils.buildAndPush("", "", params[0], getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(this.getName(), "stdactgrpnum", params[1], getUserInfo().getLangCode());
				params[2] = BidiUtils.buildAndPush("", "", params[2], getUserInfo().getLangCode());
			}		
			
			// The stored external status is compared exactly with the requested string, so asking
			// for the current status throws statusChangeFailure instead of recording a repeat
			// change.
			if(currentStatus.equals(status)){
				throw new MXApplicationException("plusgsystem",	"statusChangeFailure", params);
			}
			
			// The base change runs the status handler, which writes status and statusdate; the
			// success warning is added only if that call returns normally.
			super.changeStatus(status, statusDate, memo, accessModifier);
			getThisMboSet().addWarning(new MXApplicationException("plusgsystem", "statusChangeSuccess", params));
		}
	}
	
	@Override
	public void canDelete() throws MXException, RemoteException {
		super.canDelete();
		// Used only to give the ad hoc sets below names unique to this group.
		int grpId = getInt("plusgstdactgrpid");		
		
		// Only ACTIVE blocks deletion here; DRAFT and INACTIVE records go on to the usage checks,
		// and the message lists those two external values as the statuses that allow it.
		if (getTranslator().toInternalString("PLUSGSTACGRPSTATUS", getString("STATUS")).equals("ACTIVE")) {		
			
			String[] params = {getMboValue("stdactgrpnum").getColumnTitle(), getString("stdactgrpnum"), 
					getTranslator().toExternalList("PLUSGSTACGRPSTATUS", new String[]{"DRAFT", "INACTIVE"}, this)};	
			
			if(BidiUtils.isBidiEnabled()){ 
				params[0] = BidiUtils.buildAndPush("", "", params[0], getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(this.getName(), "stdactgrpnum", params[1], getUserInfo().getLangCode());
				params[2] = BidiUtils.buildAndPush("", "", params[2], getUserInfo().getLangCode());
			}			
			throw new MXApplicationException("plusgsystem",	"deleteAllowedStatus", params);
		}		
	
		// Each $-prefixed set is an ad hoc query named with the group id (id 42 gives
		// "$PLUSGMOCPRELIST42") and bound to this record's plusgstdactgrpid. If any of these three
		// has rows, control jumps to the generic recordBeingUsedBy error at the end.
		if (getMboSet("$PLUSGMOCPRELIST" + grpId, "PLUSGMOCPRELIST",
				"plusgstdactgrpid = :plusgstdactgrpid").isEmpty()
				&& getMboSet("$PLUSGMOCPOSTLIST" + grpId, "PLUSGMOCPOSTLIST",
						"plusgstdactgrpid = :plusgstdactgrpid").isEmpty()
				&& getMboSet("$PLUSGWOASSET" + grpId, "PLUSGWOASSET",
						"plusgstdactgrpid = :plusgstdactgrpid").isEmpty()) {
			
			// Each related module is then checked in turn, and the first one with rows decides the
			// message. For example, a group used by both a permit and a job plan reports
			// inUseByPermitToWork.
			if (!getMboSet("PLUSGINCPERSON").isEmpty()) {
				throw new MXApplicationException("plusgsystem",
						"inUseByIncident");
			}
			
			MboSetRemote workStdActSet = getMboSet("PLUSGPERWORKSTDACT");
			MboSetRemote workEmgActSet = getMboSet("PLUSGPERWORKEMGACT");
			MboSetRemote workHazRevSet = getMboSet("PLUSGPERWORKHAZREV");
			MboSetRemote workRevActSet = getMboSet("PLUSGPERWORKREVACT");			
			if (!workStdActSet.isEmpty() || !workEmgActSet.isEmpty()
					|| !workHazRevSet.isEmpty() || !workRevActSet.isEmpty()) {
				throw new MXApplicationException("plusgsystem", "inUseByPermitToWork");
			}
			
			MboSetRemote certStdActSet = getMboSet("PLUSGCERTSTDACT");
			MboSetRemote certRevActSet = getMboSet("PLUSGCERTREVACT");
			if (certStdActSet.count() > 0 || certRevActSet.count() > 0) {
				throw new MXApplicationException("plusgsystem",	"inUseByCertification");
			}
			
			MboSetRemote woStdActSet = getMboSet("PLUSGWOSTDACT");
			MboSetRemote woRevActSet = getMboSet("PLUSGWOREVACT");
			if (woStdActSet.count() > 0 || woRevActSet.count() > 0) {
				throw new MXApplicationException("plusgsystem", "inUseByWorkOrder");
			}
			
			MboSetRemote riskStdActSet = getMboSet("PLUSGRISKSTDACT");
			MboSetRemote riskRevActSet = getMboSet("PLUSGRISKREVACT");
			if (riskStdActSet.count() > 0 || riskRevActSet.count() > 0) {
				throw new MXApplicationException("plusgsystem", "inUseByRiskAssessment");
			}			
						
			if (getMboSet("PLUSGACTSTDACT").count() > 0) {
				throw new MXApplicationException("plusgsystem", "inUseByAct");
			}			
			
			MboSetRemote bypStdActSet = getMboSet("PLUSGBYPSTDACT");
			MboSetRemote bypRevActSet = getMboSet("PLUSGBYPREVACT");
			if (!bypStdActSet.isEmpty() || !bypRevActSet.isEmpty()) {
				throw new MXApplicationException("plusgsystem", "inUseBypass");
			}
			
			MboSetRemote jpStdActSet = getMboSet("PLUSGJPSTDACT");
			MboSetRemote jpRevActSet = getMboSet("PLUSGJPREVACT");
			if (jpStdActSet.count() > 0 || jpRevActSet.count() > 0) {
				throw new MXApplicationException("plusgsystem", "inUseByJobPlan");
			}
			
			MboSetRemote mocRevActSet = getMboSet("PLUSGMOCREVACT");
			MboSetRemote mocClosureListSet = getMboSet("PLUSGMOCCLOSURELIST");
			if (mocRevActSet.count() > 0 || mocClosureListSet.count() > 0) {
				throw new MXApplicationException("plusgsystem",	"inUseByMOC");
			}
			
			if (getMboSet("PLUSGINVREVACT").count() > 0) {
				throw new MXApplicationException("plusgsystem",	"inUseByInvestigation");
			}
			
			if (getMboSet("PLUSGLOCREVACT").count() > 0) {
				throw new MXApplicationException("plusgsystem",	"inUseByLocation");
			}
			
			if (getMboSet("PLUSGASSREVACT").count() > 0) {
				throw new MXApplicationException("plusgsystem",	"inUseByAsset");
			}						
			
			// Reaching this point means no reference was found, so deletion may go ahead.
			return;
		}
		
		// The third parameter is a fixed English list of modules, not a translated value.
		String[] params = {getMboValue("stdactgrpnum").getColumnTitle(), getString("stdactgrpnum"), "Action Tracking, MOC"};		
		
		if(BidiUtils.isBidiEnabled()){ 
			params[0] = BidiUtils.buildAndPush("", "", params[0], getUserInfo().getLangCode());
			params[1] = BidiUtils.buildAndPush(this.getName(), "stdactgrpnum", params[1], getUserInfo().getLangCode());
			params[2] = BidiUtils.buildAndPush("", "", params[2], getUserInfo().getLangCode());			
		}		
		
		throw new MXApplicationException("plusgsystem",	"recordBeingUsedBy", params);
	}

	/**
	 * Copy selected Standard Actions and Add Mbos to Standard Actions in Group
	 * Grid
	 * 
	 * @param selectedSet
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void copyStandardActions(MboSetRemote selectedSet) throws RemoteException, MXException{
		
		// The rows come from the caller's selection in selectedSet, and each is cast to
		// PlusGStdActRemote, so that set must hold standard actions.
		Vector selection = selectedSet.getSelection();		
		MboSetRemote stdActInGrpSet = getMboSet("PLUSGSTDACTINGRP");
		Vector addedMbos = new Vector();
		
		try{
			for (Iterator iter = selection.iterator(); iter.hasNext();) {
				PlusGStdActRemote stdAct = (PlusGStdActRemote) iter.next();				
				MboRemote newStdActInGrp = stdActInGrpSet.add();
				// Each new row is recorded before any value is set on it, so a failure on that
				// same row still removes it.
				addedMbos.add(newStdActInGrp);
				newStdActInGrp.setFlag(1048576L, true);
				// The member row copies both the action's id and its number, and the number is
				// then locked once the row is saved.
				newStdActInGrp.setValue("plusgstdactid", stdAct.getInt("plusgstdactid"));
				newStdActInGrp.setValue("stdactnum", stdAct.getString("stdactnum"));			
			}			
        }catch(MXException ex){
        	/*
        	 * Roll Back Mbos
        	 */
        	for (Iterator i = addedMbos.iterator(); i.hasNext();) {
				// On any MXException, every row added so far, including the one that failed, is
				// removed from the set before the exception is rethrown, so a partial copy leaves
				// no new members.
				MboRemote addedMbo = (MboRemote) i.next();
				stdActInGrpSet.remove(addedMbo);					
			}
        	throw ex;
        }
	}

	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		// The base delete runs first. Each child set is then deleted without access checks, so
		// deleting the group also removes its members, attachments, bookmarks, status history,
		// work logs and communication logs.
		super.delete(accessModifier);	
		getMboSet("PLUSGSTDACTINGRP").deleteAll(MboConstants.NOACCESSCHECK);
		getMboSet("DOCLINKS").deleteAll(MboConstants.NOACCESSCHECK);
		getMboSet("BOOKMARK").deleteAll(MboConstants.NOACCESSCHECK);
		getMboSet("PLUSGSTACGRPSTATUS").deleteAll(MboConstants.NOACCESSCHECK);
		getMboSet("PLUSGWORKLOG").deleteAll(MboConstants.NOACCESSCHECK);
		getMboSet("COMMLOG").deleteAll(MboConstants.NOACCESSCHECK);
	}

	@Override
	public void setOwner(String owner) throws RemoteException, MXException {
		// The value is written with NOACCESSCHECK, which skips the field access checks, including
		// any read-only flags that init may have set.
		setValue("owner", owner, MboConstants.NOACCESSCHECK);
	}

	@Override
	public void setOwnerGroup(String ownerGroup) throws RemoteException,
			MXException {
		setValue("ownergroup", ownerGroup, MboConstants.NOACCESSCHECK);
	}

	@Override
	public void ownership() throws RemoteException, MXException {
		// Ownership goes to the current user's person id; the owner group is left unchanged.
		setOwner(getUserInfo().getPersonId());		
	}

	@Override
	protected void save() throws MXException, RemoteException {
		// An owner history row is added only when owner or owner group changed, and before
		// super.save so that the row is already pending when the group is saved.
		if (getMboValue("OWNER").isModified() || getMboValue("OWNERGROUP").isModified()) {
			MboSetRemote lsOwnerHistSet = getMboSet("PLUSGOWNERHISTORY");
			lsOwnerHistSet.add(MboConstants.NOACCESSCHECK);
		}
		super.save();
	}		
	
}
