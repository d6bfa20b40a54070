/*
 * Service request object with extra behaviour. It sets the reporter when a request is added and
 * runs PlusGTicketCommon checks before the base delete checks. It can also create an investigation
 * (a PROBLEM of class INVESTIGATION) or an audit (PLUSGAUDIT) from the request. Each creator
 * builds the new record in its own set and saves it so it gets its key. It then links the record
 * back to this request as an originator/follow-up related record and saves this request's set.
 * copyAuditToRelatedRecSet copies the linked audits into a related-record set.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;
import java.util.EnumMap;
import java.util.Map;

import psdi.app.ticket.SR;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.common.PlusGRelatedRec;
import psdi.plusg.app.common.PlusGRelatedRecRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.server.MXServer;
import psdi.util.MXException;

@SuppressWarnings("ALL")
public class PlusGSR extends SR implements PlusGSRRemote {

	
	public PlusGSR(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	@Override
	public void add() throws MXException ,RemoteException
	{
		super.add();
		// Set without access check, so the reporter is filled in even where the user could not
		// edit the field.
		setValue("reportedby", getUserInfo().getPersonId(), NOACCESSCHECK);
	}
	

	
	@Override
	public void canDelete()throws MXException, RemoteException
	{
		// Unsaved requests return here; saved ones must pass PlusGTicketCommon's checks and then
		// the base checks.
		if (toBeAdded())
		{
			return;
		}
		PlusGTicketCommon ticketCommon = new PlusGTicketCommon();
		ticketCommon.canDelete(this);
		super.canDelete();
	}
	
	/** 
	 * @Description :- Creating Investigation from SR
	 */
	public MboRemote createInvestigation() throws MXException, RemoteException {
		MboSetRemote mboSetInv = MXServer.getMXServer().getMboSet("PROBLEM",
				getUserInfo());

		MboRemote problem = mboSetInv.add();

		// The new problem records its originating request in three fields, PLUSGORIGSRID4INV,
		// origrecordid and origtkid, all set to this request's ticketid.
		problem.setValue("PLUSGORIGSRID4INV", this.getString("ticketid"));

		problem.setValue("plusgisinvestig", true, 11L);

		problem
				.setValue(
						"class",
						PlusGUtil.getExternalValue("TKCLASS", "INVESTIGATION",
								problem));

		problem.setValue("orgid", this.getString("orgid"),
				NOACCESSCHECK);
		problem.setValue("siteid", this.getString("siteid"),
				NOACCESSCHECK);
		problem.setValue("reportedbyid", getUserInfo().getPersonId(),
				NOACCESSCHECK);

		problem.setValue("origrecordid", this.getString("ticketid"),
				11L);
		problem.setValue("origrecordclass", this.getString("class"),
				11L);
		problem.setValue("origtkid", this.getString("ticketid"),
				11L);
		problem.getUserInfo().setInteractive(true);
		// The problem is saved before linking because addRelatedRecords4SR needs its ticketid; if
		// the id is still blank, no link is made.
		mboSetInv.save();
		addRelatedRecords4SR(problem);

		this.getThisMboSet().save();

		return problem;

	}
	
	/**
	 * @Description:- relating the new investigation to this SR
	 */
	private void addRelatedRecords4SR(MboRemote problem) 
			throws MXException, RemoteException {
		// A problem without a ticketid returns here, and no relationship is created.
		if(problem.getString("ticketid")==null || problem.getString("ticketid").equals(""))
			return;
		getUserInfo().setInteractive(true);
	
		// originatorRecord describes the new problem, keyed on ticketid and using the problem's
		// own class. sourceRecord describes this request, using the external TKCLASS value for SR.
		Map<PlusGRelatedRecRemote.RelatedRecordKeyClass, String> originatorRecord = new EnumMap<PlusGRelatedRecRemote.RelatedRecordKeyClass, String>(
				PlusGRelatedRecRemote.RelatedRecordKeyClass.class);

		originatorRecord.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "ticketid");
		originatorRecord.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, problem.getString("class"));
		originatorRecord.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "ticketid");

		Map<PlusGRelatedRecRemote.RelatedRecordKeyClass, String> sourceRecord = new EnumMap<PlusGRelatedRecRemote.RelatedRecordKeyClass, String>(
				PlusGRelatedRecRemote.RelatedRecordKeyClass.class);

		sourceRecord.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "ticketid");
		sourceRecord.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, PlusGUtil.getExternalValue("TKCLASS", "SR", problem));
		sourceRecord.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "ticketid");
		
		// The link runs from this request through PLUSGRELATEDTICKET and from the problem through
		// PLUSGRELATEDSR.
		PlusGRelatedRec.createRelationship4Tpae(this, sourceRecord,
				"PLUSGRELATEDTICKET", problem, originatorRecord, "PLUSGRELATEDSR",
				PlusGRelatedRecRemote.Relationships.ORIGINATOR_FOLLOWUP, this.getUserInfo());
		
	}
	
	/**
	 * @Description :- Method to create Audit
	 */
	public MboRemote createAudit() throws MXException, RemoteException {
		MboSetRemote mboSet = MXServer.getMXServer().getMboSet("PLUSGAUDIT", getUserInfo());

		MboRemote audit = mboSet.add();

		audit.setValue("PLUSGORIGSRID4AUDIT", getString("ticketid"));
		audit.setValue("orgid", getString("orgid"), NOACCESSCHECK);
		audit.setValue("siteid", getString("siteid"), NOACCESSCHECK);
		
		audit.setValue("createdby", getUserInfo().getPersonId(), NOACCESSCHECK);
		audit.getUserInfo().setInteractive(true);
		
		// The audit is saved first so plusgauditid is set; addRelatedRecords4Audit returns without
		// linking when that id is blank.
		mboSet.save();
		
		// add related records once audit is created and saved
		addRelatedRecords4Audit(audit);

		// save self
		getThisMboSet().save();
		return audit;
	}
	
	private void addRelatedRecords4Audit(MboRemote mboRemote) 
			throws MXException, RemoteException {
		
		if(mboRemote.getString("plusgauditid")==null || mboRemote.getString("plusgauditid").equals(""))
			return;
		getUserInfo().setInteractive(true);
	
		Map<PlusGRelatedRecRemote.RelatedRecordKeyClass, String> originatorRecord = new EnumMap<PlusGRelatedRecRemote.RelatedRecordKeyClass, String>(
				PlusGRelatedRecRemote.RelatedRecordKeyClass.class);

		// The audit side is keyed on plusgauditid with the fixed class PLUSGAUDIT and related key
		// auditnum. The request side uses ticketuid as its key and ticketid as its related key.
		originatorRecord.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "plusgauditid");
		originatorRecord.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, "PLUSGAUDIT");
		originatorRecord.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "auditnum");

		Map<PlusGRelatedRecRemote.RelatedRecordKeyClass, String> sourceRecord = new EnumMap<PlusGRelatedRecRemote.RelatedRecordKeyClass, String>(
				PlusGRelatedRecRemote.RelatedRecordKeyClass.class);

		sourceRecord.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY, "ticketuid");
		sourceRecord.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS, PlusGUtil.getExternalValue("TKCLASS", "SR", mboRemote));
		sourceRecord.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY, "ticketid");
		
		PlusGRelatedRec.createRelationship(this, sourceRecord,
				"PLUSGRELATEDAUDIT", mboRemote, originatorRecord, "PLUSGRELATEDSR",
				PlusGRelatedRecRemote.Relationships.ORIGINATOR_FOLLOWUP, this.getUserInfo());
		
	}
	
	public void copyAuditToRelatedRecSet(MboSetRemote relatedRecordSet) throws MXException, RemoteException {

		MboSetRemote auditRecords = getMboSet("PLUSGRELATEDAUDIT");
		
		// The two arrays pair by position, so auditnum fills both relatedrecnum and relatedreckey;
		// both arrays must keep the same length and order.
		String[] fromAttributes = new String[] { "plusgauditid", "auditnum", "auditnum", "siteid", "orgid"};
		String[] toAttributes = new String[] { "relatedrecid", "relatedrecnum", "relatedreckey", "relatedrecsiteid", "relatedrecorgid"};		
		auditRecords.copy(relatedRecordSet, fromAttributes, toAttributes);

	}

}
