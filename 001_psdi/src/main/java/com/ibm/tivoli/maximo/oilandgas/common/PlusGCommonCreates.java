package com.ibm.tivoli.maximo.oilandgas.common;

import java.rmi.RemoteException;
import java.util.EnumMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.plusg.app.common.PlusGRelatedRec;
import psdi.plusg.app.common.PlusGRelatedRecRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Static helpers that create a follow-up record from primaryMbo and link the two as
 * ORIGINATOR_FOLLOWUP. Each helper ends by saving the new record's set and then primaryMbo's own
 * set, so any pending changes in the caller's set are saved as well.
 */
public class PlusGCommonCreates {

	public static MboRemote createDefect(MboRemote primaryMbo, String secondaryMboToPrimaryRelationshipName,
			String primaryToSecondaryMboRelationshipName, String primaryKeyAttrName,
			String primaryForeignKeyAttrName, String primaryClassAttrName) throws RemoteException, MXException {
		return createTicket("", "DEFECT", primaryMbo, secondaryMboToPrimaryRelationshipName,
				primaryToSecondaryMboRelationshipName, primaryKeyAttrName, primaryForeignKeyAttrName,
				primaryClassAttrName);
	}

	public static MboRemote createIncident(MboRemote primaryMbo, String secondaryMboToPrimaryRelationshipName,
			String primaryToSecondaryMboRelationshipName, String primaryKeyAttrName,
			String primaryForeignKeyAttrName, String primaryClassAttrName) throws RemoteException, MXException {
		return createTicket("", "INCIDENT", primaryMbo, secondaryMboToPrimaryRelationshipName,
				primaryToSecondaryMboRelationshipName, primaryKeyAttrName, primaryForeignKeyAttrName,
				primaryClassAttrName);
	}

	public static MboRemote createServiceRequest(String auditAuditLinkAttr, MboRemote primaryMbo,
			String secondaryMboToPrimaryRelationshipName, String primaryToSecondaryMboRelationshipName,
			String primaryKeyAttrName, String primaryForeignKeyAttrName, String primaryClassAttrName)
			throws RemoteException, MXException {
		return createTicket(auditAuditLinkAttr, "SR", primaryMbo, secondaryMboToPrimaryRelationshipName,
				primaryToSecondaryMboRelationshipName, primaryKeyAttrName, primaryForeignKeyAttrName,
				primaryClassAttrName);
	}

	public static MboRemote createInvestigation(MboRemote primaryMbo, String secondaryMboToPrimaryRelationshipName,
			String primaryToSecondaryMboRelationshipName, String primaryKeyAttrName,
			String primaryForeignKeyAttrName, String primaryClassAttrName) throws MXException, RemoteException {
		return createTicket("", "INVESTIGATION", primaryMbo, secondaryMboToPrimaryRelationshipName,
				primaryToSecondaryMboRelationshipName, primaryKeyAttrName, primaryForeignKeyAttrName,
				primaryClassAttrName);
	}

	/**
	 * This method create a Maximo Ticket. The ticket object is PROBLEM for
	 * INVESTIGATION, SR for SR and INCIDENT otherwise; its class is the
	 * external TKCLASS value of the ticketType parameter.
	 * 
	 * Restriction:
	 * 
	 * Maximo Ticket object
	 * <ul>
	 * <li>must have the following attributes:
	 * <ul>
	 * <li><code>ticketid</code></li>
	 * <li><code>ticketuid</code></li>
	 * <li><code>class</code></li>
	 * <li><code>orgid</code></li>
	 * <li><code>siteid</code></li>
	 * <li><code>reportedby</code></li>
	 * <li><code>description</code></li>
	 * <li><code>assetnum</code></li>
	 * <li><code>location</code></li>
	 * </ul>
	 * </li>
	 * </ul>
	 * 
	 * 
	 * @param auditAuditLinkAttr
	 *            ticket attribute that receives the audit id when a service
	 *            request is created from an audit
	 * @param ticketType
	 *            this code use this parameter to determine the new ticket
	 *            object and class.
	 * @param primaryMbo
	 *            Audit, Hazard, etc
	 * @param primaryToSecondaryMboRelationshipName
	 *            relationship name passed with the primaryMbo side of the
	 *            related record link
	 * @param secondaryToPrimaryMboRelationshipName
	 *            relationship name passed with the ticket side of the related
	 *            record link
	 * @param primaryKeyAttrName
	 *            primary key of primaryMbo table
	 * @param primaryForeignKeyAttrName
	 *            related key attribute of primaryMbo
	 * @param primaryClassAttrName
	 *            class of primaryMbo, such as PLUSGAUDIT
	 * 
	 */
	private static MboRemote createTicket(String auditAuditLinkAttr, String ticketType, MboRemote primaryMbo,
			String primaryToSecondaryMboRelationshipName, String secondaryToPrimaryMboRelationshipName,
			String primaryKeyAttrName, String primaryForeignKeyAttrName, String primaryClassAttrName)
			throws RemoteException, MXException {
		// The ticket type picks the object: INVESTIGATION uses PROBLEM, SR uses SR, and DEFECT and
		// INCIDENT both use INCIDENT. The type itself still drives the class value below.
		String classOfTicket = "INCIDENT";
		if ("INVESTIGATION".equals(ticketType)) {
			classOfTicket = "PROBLEM";
		} else if ("SR".equals(ticketType)) {
			classOfTicket = "SR";
		}
		MboSetRemote ticketSet = MXServer.getMXServer().getMboSet(classOfTicket, primaryMbo.getUserInfo());
		MboRemote ticket = ticketSet.add();
		ticket.getUserInfo().setInteractive(false);
		String classValue;
		try {
		if ("INVESTIGATION".equals(ticketType)) {
			ticket.setValue("plusgisinvestig", true, 11L);
		}
		if("DEFECT".equals(ticketType)){
			ticket.setValue("plusgisdefect", true);
		}
		// The class comes from the TKCLASS external value of ticketType, so a DEFECT ticket is an
		// INCIDENT record carrying the DEFECT class. The same value is reused as the CLASS entry
		// of the ticket side of the link.
		classValue = PlusGUtil.getExternalValue("TKCLASS", ticketType,
				ticket);
		ticket.setValue("class", classValue);

		ticket.setValue("orgid", primaryMbo.getString("orgid"));
		ticket.setValue("siteid", primaryMbo.getString("siteid"),
				MboConstants.NOACCESSCHECK);
		ticket.setValue("reportedby", primaryMbo.getUserInfo().getPersonId());
		// primaryClassAttrName must not be null here. For an audit raising an SR, only the audit
		// id is copied, into auditAuditLinkAttr. Description, asset and location are not copied in
		// that case. Every other combination copies those three instead.
		if (primaryClassAttrName.equalsIgnoreCase("PLUSGAUDIT") && "SR".equals(ticketType)) {
			ticket.setValue(auditAuditLinkAttr, primaryMbo.getInt("plusgauditid"));
		} else {
			ticket.setValue("description", primaryMbo.getString("description"));
			// A null asset or location on primaryMbo leaves the ticket's own value as it is.
			if (!primaryMbo.isNull("assetnum")) {
				ticket.setValue("assetnum", primaryMbo.getString("assetnum"));
			}
			if (!primaryMbo.isNull("location")) {
				ticket.setValue("location", primaryMbo.getString("location"));
			}

		}
		} finally {
			ticket.getUserInfo().setInteractive(true);
		}

		// The maps are named from the link's point of view. This one holds the new ticket's key,
		// class and related key, and the next one holds primaryMbo's.
		Map primaryAttributesMap = new EnumMap(
				PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
		primaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY,
				"ticketuid");
		primaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS,
				classValue);
		primaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY,
				"ticketid");
		Map secondaryAttributesMap = new EnumMap(
				PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
		secondaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY,
				primaryKeyAttrName);
		secondaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS,
				primaryClassAttrName);
		secondaryAttributesMap.put(
				PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY,
				primaryForeignKeyAttrName);
		PlusGRelatedRec.createRelationship(primaryMbo, secondaryAttributesMap,
				primaryToSecondaryMboRelationshipName, ticket,
				primaryAttributesMap,
				secondaryToPrimaryMboRelationshipName,
				PlusGRelatedRecRemote.Relationships.ORIGINATOR_FOLLOWUP,
				primaryMbo.getUserInfo());

		// The ticket set is saved before primaryMbo's set. The link created above is saved with
		// them.
		ticketSet.save();
		primaryMbo.getThisMboSet().save();

		return ticket;
	}

	/**
	 * 
	 * This method create a Maximo Work Order.
	 * <p>
	 * Restriction:
	 * 
	 * Maximo Work Order object
	 * <ul>
	 * <li>must have the following attributes:
	 * <ul>
	 * <li><code>workorderid</code></li>
	 * <li><code>wonum</code></li>
	 * <li><code>woclass</code></li>
	 * <li><code>description</code></li>
	 * <li><code>onbehalfof</code></li>
	 * <li><code>assetnum</code></li>
	 * <li><code>location</code></li>
	 * </ul>
	 * </li>
	 * </ul>
	 * 
	 * 
	 * 
	 * @param primaryMbo
	 *            Audit, Hazard, etc
	 * @param secondaryMboToPrimaryRelationshipName
	 *            relationship name passed with the primaryMbo side of the
	 *            related record link
	 * @param primaryToSecondaryMboRelationshipName
	 *            relationship name passed with the work order side of the
	 *            related record link
	 * @param primaryKeyAttrName
	 *            primary key of primaryMbo table
	 * @param primaryForeignKeyAttrName
	 *            related key attribute of primaryMbo
	 * @param primaryClassAttrName
	 *            class of primaryMbo
	 * 
	 */
	public static MboRemote createWorkOrder(MboRemote primaryMbo, String secondaryMboToPrimaryRelationshipName,
			String primaryToSecondaryMboRelationshipName, String primaryKeyAttrName,
			String primaryForeignKeyAttrName, String primaryClassAttrName) throws MXException, RemoteException {
		String classOfWo = "WORKORDER";
		MboSetRemote woSet = MXServer.getMXServer().getMboSet(classOfWo, primaryMbo.getUserInfo());
		// When primaryMbo has no site, the user's insert site is used only if primaryMbo also has
		// no org or that site belongs to its org. Otherwise an error is thrown before any record
		// is added. When a site is present, both the site and the org come from primaryMbo.
		if(primaryMbo.isNull("siteid")){
			String userInsertSite = primaryMbo.getUserInfo().getInsertSite();
			if(primaryMbo.isNull("orgid") || PlusGUtil.isSiteUnderOrganization(userInsertSite, primaryMbo.getString("orgid"), primaryMbo.getUserInfo())){
				woSet.setInsertSite(userInsertSite);
			}else{
				throw new MXApplicationException("plusgsystem", "defaultInsertNotBelongsOrg");
			}
		}else{
			woSet.setInsertSite(primaryMbo.getString("siteid"));
			woSet.setInsertOrg(primaryMbo.getString("orgid"));
		}
		MboRemote wo = woSet.add();
		UserInfo woUserInfo = wo.getUserInfo();
		// Interactive mode is off only while the copied values are set, and it is switched back on
		// before the link is built.
		woUserInfo.setInteractive(false);
		try {

		wo.setValue("description", primaryMbo.getString("description"));

		// onbehalfof is cleared even if the new record got a value for it when it was added.
		wo.setValueNull("onbehalfof");
		if (!primaryMbo.isNull("assetnum")) {
			wo.setValue("assetnum", primaryMbo.getString("assetnum"),
					MboConstants.NOACCESSCHECK);
		}
		if (!primaryMbo.isNull("location")) {
			wo.setValue("location", primaryMbo.getString("location"),
					MboConstants.NOACCESSCHECK);
		}
		} finally {
			woUserInfo.setInteractive(true);
		}

		Map primaryAttributesMap = new EnumMap(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
		primaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY,
				"workorderid");
		// woclass is read after add(), so it holds whatever value the new record received then.
		primaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS,
				wo.getString("woclass"));
		primaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY,
				"wonum");
		Map secondaryAttributesMap = new EnumMap(
				PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
		secondaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY,
				primaryKeyAttrName);
		secondaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS,
				primaryClassAttrName);
		secondaryAttributesMap.put(
				PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY,
				primaryForeignKeyAttrName);
		PlusGRelatedRec.createRelationship(primaryMbo, secondaryAttributesMap,
				secondaryMboToPrimaryRelationshipName, wo,
				primaryAttributesMap,
				primaryToSecondaryMboRelationshipName,
				PlusGRelatedRecRemote.Relationships.ORIGINATOR_FOLLOWUP,
				primaryMbo.getUserInfo());

		woSet.save();
		primaryMbo.getThisMboSet().save();

		return wo;
	}

	/**
	 * 
	 * This method create a Maximo Work Order in the given object.
	 * <p>
	 * Restriction:
	 * 
	 * Maximo Work Order object
	 * <ul>
	 * <li>must have the following attributes:
	 * <ul>
	 * <li><code>workorderid</code></li>
	 * <li><code>wonum</code></li>
	 * <li><code>woclass</code></li>
	 * <li><code>description</code></li>
	 * <li><code>onbehalfof</code></li>
	 * <li><code>assetnum</code></li>
	 * <li><code>location</code></li>
	 * </ul>
	 * </li>
	 * </ul>
	 * 
	 * @param requideWoClass
	 *            name of the object the work order is created in
	 * @param primaryMbo
	 *            Audit, Hazard, etc
	 * @param secondaryMboToPrimaryRelationshipName
	 *            relationship name passed with the primaryMbo side of the
	 *            related record link
	 * @param primaryToSecondaryMboRelationshipName
	 *            relationship name passed with the work order side of the
	 *            related record link
	 * @param primaryKeyAttrName
	 *            primary key of primaryMbo table
	 * @param primaryForeignKeyAttrName
	 *            related key attribute of primaryMbo
	 * @param primaryClassAttrName
	 *            class of primaryMbo
	 * 
	 */
	public static MboRemote createMOC(String requideWoClass, MboRemote primaryMbo,
			String secondaryMboToPrimaryRelationshipName, String primaryToSecondaryMboRelationshipName,
			String primaryKeyAttrName, String primaryForeignKeyAttrName, String primaryClassAttrName)
			throws MXException, RemoteException {
		
		// Same steps as createWorkOrder, except that the object comes from requideWoClass instead
		// of WORKORDER.
		MboSetRemote woSet = MXServer.getMXServer().getMboSet(requideWoClass, primaryMbo.getUserInfo());
		if(primaryMbo.isNull("siteid")){
			String userInsertSite = primaryMbo.getUserInfo().getInsertSite();
			if(primaryMbo.isNull("orgid") || PlusGUtil.isSiteUnderOrganization(userInsertSite, primaryMbo.getString("orgid"), primaryMbo.getUserInfo())){
				woSet.setInsertSite(userInsertSite);
			}else{
				throw new MXApplicationException("plusgsystem", "defaultInsertNotBelongsOrg");
			}
		}else{
			woSet.setInsertSite(primaryMbo.getString("siteid"));
			woSet.setInsertOrg(primaryMbo.getString("orgid"));
		}
		
		MboRemote wo = woSet.add();
		UserInfo woUserInfo = wo.getUserInfo();
		woUserInfo.setInteractive(false);
		try {

		wo.setValue("description", primaryMbo.getString("description"));

		wo.setValueNull("onbehalfof");
		if (!primaryMbo.isNull("assetnum")) {
			wo.setValue("assetnum", primaryMbo.getString("assetnum"),
					MboConstants.NOACCESSCHECK);
		}
		if (!primaryMbo.isNull("location")) {
			wo.setValue("location", primaryMbo.getString("location"),
					MboConstants.NOACCESSCHECK);
		}
		} finally {
			woUserInfo.setInteractive(true);
		}

		Map primaryAttributesMap = new EnumMap(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
		primaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY,
				"workorderid");
		primaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS,
				wo.getString("woclass"));
		primaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY,
				"wonum");
		Map secondaryAttributesMap = new EnumMap(
				PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
		secondaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY,
				primaryKeyAttrName);
		secondaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS,
				primaryClassAttrName);
		secondaryAttributesMap.put(
				PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY,
				primaryForeignKeyAttrName);
		PlusGRelatedRec.createRelationship(primaryMbo, secondaryAttributesMap,
				secondaryMboToPrimaryRelationshipName, wo,
				primaryAttributesMap,
				primaryToSecondaryMboRelationshipName,
				PlusGRelatedRecRemote.Relationships.ORIGINATOR_FOLLOWUP,
				primaryMbo.getUserInfo());

		woSet.save();
		primaryMbo.getThisMboSet().save();

		return wo;
	}
	
	public static MboRemote createImprovement(String auditRecRelationshipColumnName, String workorderClass, MboRemote primaryMbo,
			String secondaryMboToPrimaryRelationshipName, String primaryToSecondaryMboRelationshipName,
			String primaryKeyAttrName, String primaryForeignKeyAttrName, String primaryClassAttrName)
			throws MXException, RemoteException {
		
		// Same site and org rules as createWorkOrder. Unlike that method, no description, asset or
		// location is copied here.
		MboSetRemote woSet = MXServer.getMXServer().getMboSet(workorderClass, primaryMbo.getUserInfo());
		if(primaryMbo.isNull("siteid")){
			String userInsertSite = primaryMbo.getUserInfo().getInsertSite();
			if(primaryMbo.isNull("orgid") || PlusGUtil.isSiteUnderOrganization(userInsertSite, primaryMbo.getString("orgid"), primaryMbo.getUserInfo())){
				woSet.setInsertSite(userInsertSite);
			}else{
				throw new MXApplicationException("plusgsystem", "defaultInsertNotBelongsOrg");
			}
		}else{
			woSet.setInsertSite(primaryMbo.getString("siteid"));
			woSet.setInsertOrg(primaryMbo.getString("orgid"));
		}
		
		MboRemote wo = woSet.add();
		UserInfo woUserInfo = wo.getUserInfo();
		woUserInfo.setInteractive(false);
		try {

		wo.setValueNull("onbehalfof");
		
		// The class check ignores case here, so primaryClassAttrName must not be null. Only audits
		// get the audit id, written to auditRecRelationshipColumnName.
		if (primaryClassAttrName.equalsIgnoreCase("PLUSGAUDIT")) {
			wo.setValue(auditRecRelationshipColumnName, primaryMbo.getInt("plusgauditid"));
		}
		} finally {
			woUserInfo.setInteractive(true);
		}

		Map primaryAttributesMap = new EnumMap(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
		primaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY,
				"workorderid");
		primaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS,
				wo.getString("woclass"));
		primaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY,
				"wonum");
		Map secondaryAttributesMap = new EnumMap(
				PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
		secondaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY,
				primaryKeyAttrName);
		secondaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS,
				primaryClassAttrName);
		secondaryAttributesMap.put(
				PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY,
				primaryForeignKeyAttrName);
		PlusGRelatedRec.createRelationship(primaryMbo, secondaryAttributesMap,
				secondaryMboToPrimaryRelationshipName, wo,
				primaryAttributesMap,
				primaryToSecondaryMboRelationshipName,
				PlusGRelatedRecRemote.Relationships.ORIGINATOR_FOLLOWUP,
				primaryMbo.getUserInfo());

		woSet.save();
		primaryMbo.getThisMboSet().save();

		return wo;
	}
	
	/**
	 * 
	 * This method create an Action Tracking record in PLUSGACT.
	 * <p>
	 * Restriction:
	 * 
	 * Action Tracking object
	 * <ul>
	 * <li>must have the following attributes:
	 * <ul>
	 * <li><code>workorderid</code></li>
	 * <li><code>wonum</code></li>
	 * <li><code>woclass</code></li>
	 * <li><code>description</code></li>
	 * <li><code>onbehalfof</code></li>
	 * </ul>
	 * </li>
	 * </ul>
	 * 
	 * @param primaryMbo
	 *            Audit, Hazard, etc
	 * @param secondaryMboToPrimaryRelationshipName
	 *            relationship name passed with the primaryMbo side of the
	 *            related record link
	 * @param primaryToSecondaryMboRelationshipName
	 *            relationship name passed with the action tracking side of
	 *            the related record link
	 * @param primaryKeyAttrName
	 *            primary key of primaryMbo table
	 * @param primaryForeignKeyAttrName
	 *            related key attribute of primaryMbo
	 * @param primaryClassAttrName
	 *            class of primaryMbo, such as PLUSGAUDIT or PLUSGPERMITWORK
	 * @param defaultValueMbo record to fill in; a new one is added when null
	 * 
	 */
	public static MboRemote createActionTracking(MboRemote primaryMbo,  
			String secondaryMboToPrimaryRelationshipName, String primaryToSecondaryMboRelationshipName,
			String primaryKeyAttrName, String primaryForeignKeyAttrName, String primaryClassAttrName,
			MboRemote defaultValueMbo)
			throws MXException, RemoteException {
		
		MboSetRemote woSet = MXServer.getMXServer().getMboSet("PLUSGACT", primaryMbo.getUserInfo());
		// The insert site and org set on woSet apply only to a record added to woSet below. A
		// defaultValueMbo passed in keeps its own.
		if(primaryMbo.isNull("siteid")){
			String userInsertSite = primaryMbo.getUserInfo().getInsertSite();
			if(primaryMbo.isNull("orgid") || PlusGUtil.isSiteUnderOrganization(userInsertSite, primaryMbo.getString("orgid"), primaryMbo.getUserInfo())){
				woSet.setInsertSite(userInsertSite);
			}else{
				throw new MXApplicationException("plusgsystem", "defaultInsertNotBelongsOrg");
			}
		}else{
			woSet.setInsertSite(primaryMbo.getString("siteid"));
			woSet.setInsertOrg(primaryMbo.getString("orgid"));
		}
		
		// A caller can pass a record that already holds values. It is filled in and linked, and
		// the same record is returned. A new record is added only when null is passed.
		if(defaultValueMbo == null) {
			defaultValueMbo = woSet.add();
		}
		
		UserInfo woUserInfo = defaultValueMbo.getUserInfo();
		woUserInfo.setInteractive(false);
		try {

		// Only this clear runs in non-interactive mode. The description and origin ids are set
		// after interactive mode is switched back on.
		defaultValueMbo.setValueNull("onbehalfof");
		} finally {
			woUserInfo.setInteractive(true);
		}
		
		defaultValueMbo.setValue("description", primaryMbo.getString("description"));
		
		// This test is case sensitive and allows null, unlike the one in createImprovement. Audit
		// and permit-to-work ids are copied as strings into their origin attributes.
		if("PLUSGAUDIT".equals(primaryClassAttrName)){
			defaultValueMbo.setValue("PLUSGORIGAUDITID", primaryMbo.getString("plusgauditid"), MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
		}
		if("PLUSGPERMITWORK".equals(primaryClassAttrName)){
			defaultValueMbo.setValue("PLUSGORIPERMITWORKID", primaryMbo.getString("plusgpermitworkid"), MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
		}
		
		Map primaryAttributesMap = new EnumMap(PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
		primaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY,
				"workorderid");
		primaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS,
				defaultValueMbo.getString("woclass"));
		primaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY,
				"wonum");
		Map secondaryAttributesMap = new EnumMap(
				PlusGRelatedRecRemote.RelatedRecordKeyClass.class);
		secondaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.KEY,
				primaryKeyAttrName);
		secondaryAttributesMap.put(PlusGRelatedRecRemote.RelatedRecordKeyClass.CLASS,
				primaryClassAttrName);
		secondaryAttributesMap.put(
				PlusGRelatedRecRemote.RelatedRecordKeyClass.RELKEY,
				primaryForeignKeyAttrName);
		PlusGRelatedRec.createRelationship(primaryMbo, secondaryAttributesMap,
				secondaryMboToPrimaryRelationshipName, defaultValueMbo,
				primaryAttributesMap,
				primaryToSecondaryMboRelationshipName,
				PlusGRelatedRecRemote.Relationships.ORIGINATOR_FOLLOWUP,
				primaryMbo.getUserInfo());

		// woSet.save() covers only records held in woSet, so a record passed in from another set
		// is not saved by this call.
		woSet.save();
		primaryMbo.getThisMboSet().save();

		return defaultValueMbo;
	}

}
