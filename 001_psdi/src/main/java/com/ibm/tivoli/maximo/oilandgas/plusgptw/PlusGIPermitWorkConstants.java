/*
 * Shared string constants for permit-to-work code: the status codes, the validity-period units and
 * the attribute names of the permit record. Because they are interface fields, all of them are
 * implicitly public static final; PlusGFldPermitWorkSiteCheckerAuth uses ATTRIBUTE_SITECHECKED
 * from here.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw;

public interface PlusGIPermitWorkConstants {

	/**
	 * Status values are the stored codes, which do not always match the constant name; for
	 * example, STATUS_ISOLATION_PENDING_REMOVAL is "ISOLATION PENDREMOVE" and STATUS_REQUESTED is
	 * "REQUEST".
	 */
	String STATUS_REQUESTED = "REQUEST";
	
	String STATUS_DRAFT = "DRAFT";
	
	String STATUS_APPROVED = "APPR";

	String STATUS_ACTIVE = "ACTIVE";
	
	String STATUS_ISSUED = "ISSUED";
						
	String STATUS_ISOLATION_COMPLETED = "ISOLATION COMP";

	String STATUS_ISOLATION_PENDING_REMOVAL = "ISOLATION PENDREMOVE";

	String STATUS_ISOLATION_REMOVED = "ISOLATION REMOVED";

	String STATUS_ISOLATION_INPROGRESS = "ISOLATION INPRG";

	String STATUS_SUSPENDED = "SUSPEND";

	String STATUS_CANCELED = "CANCELED";

	String STATUS_CLOSED = "CLOSED";

	String STATUS_PREPCOMP = "PREPCOMP";

	/**
	 * Units for permitvalidity, paired with the permitunits attribute.
	 */
	String VALIDITY_UNIT_DAYS = "DAYS";

	String VALIDITY_UNIT_HOURS = "HOURS";

	/**
	 * Attribute names are mostly lower case, but PERMITLEVEL, PLUSGPERTYPEID and PERTYPENUM are
	 * upper case; keep the given spelling when changing them.
	 */
	String ATTRIBUTE_PLUSGPERMITWORKID = "plusgpermitworkid";

	String ATTRIBUTE_PERMITWORKNUM = "permitworknum";

	String ATTRIBUTE_DESCRIPTION = "description";

	String ATTRIBUTE_STATUS = "status";

	String ATTRIBUTE_STATUSDATE = "statusdate";

	String ATTRIBUTE_ORGID = "orgid";

	String ATTRIBUTE_SITEID = "siteid";

	String ATTRIBUTE_PERMITLEVEL = "PERMITLEVEL";

	String ATTRIBUTE_PLUSGPERTYPEID = "PLUSGPERTYPEID";

	String ATTRIBUTE_PERTYPENUM = "PERTYPENUM";

	String ATTRIBUTE_CHANGEDBY = "changedby";

	String ATTRIBUTE_CHANGEDATE = "changedate";
	
	String ATTRIBUTE_EXTNUM = "extnum";

	String ATTRIBUTE_EXTDESCRIPTION = "extdescription";

	String ATTRIBUTE_REQUIREDDATE = "requireddate";

	String ATTRIBUTE_PERMITVALIDITY = "permitvalidity";

	String ATTRIBUTE_PERMITUNITS = "permitunits";
	
	String ATTRIBUTE_TOTALDURATION = "totalduration";
	
	String ATTRIBUTE_MASTERPERMIT = "masterpermit";

	String ATTRIBUTE_COMPANIESID = "companiesid";

	String ATTRIBUTE_COMPANY = "company";

	String ATTRIBUTE_THIRDPARTY = "thirdparty";
	
	String ATTRIBUTE_DETAILS = "details";
	
	/**
	 * Several people who sign off are stored both as a display name and as a separate id
	 * attribute, such as confspaceauth with confspaceauthid.
	 */
	String ATTRIBUTE_REQUESTOR = "requestor";

	String ATTRIBUTE_CONFSPACEAUTH = "confspaceauth";

	String ATTRIBUTE_CONFSPACEAUTHID = "confspaceauthid";

	/**
	 * The site check is held in four attributes: the flag, the name of the person who checked,
	 * that person's id and the date.
	 */
	String ATTRIBUTE_SITECHECKED = "sitechecked";

	String ATTRIBUTE_SITECHECKEDBY = "sitecheckedby";

	String ATTRIBUTE_SITECHECKEDBYID = "sitecheckedbyid";

	String ATTRIBUTE_SITECHECKEDDATE = "sitecheckeddate";

	String ATTRIBUTE_CROSSAREACOUNTSIG = "crossareacountsig";
		
	String ATTRIBUTE_ACTIVITYCATEGORY = "activitycategory";

	String ATTRIBUTE_SIMOP = "simop";

	String ATTRIBUTE_RISKASSESSREQ = "riskassessreq";
	
	String ATTRIBUTE_MASTERLOCKBOX = "masterlockbox";
	
	String ATTRIBUTE_CREATEDATE = "createdate";

	String ATTRIBUTE_LANGCODE = "langcode";
	
	String ATTRIBUTE_DESCRIPTION_LONGDESCRIPTION = "description_longdescription";
	
	String ATTRIBUTE_HASLD = "hasld";
	
	/**
	 * Each sign-off step from here to workcompleteddate uses the same four attributes: flag,
	 * authid, auth and date. The steps are inhibits removed, production, isolations removed, safe
	 * condition and work completed.
	 */
	String ATTRIBUTE_INHIBITSREMOVED = "inhibitsremoved";

	String ATTRIBUTE_INHIBITSREMOVEDAUTHID = "inhibitsremovedauthid";

	String ATTRIBUTE_INHIBITSREMOVEDAUTH = "inhibitsremovedauth";

	String ATTRIBUTE_INHIBITSREMOVEDDATE = "inhibitsremoveddate";
	
	String ATTRIBUTE_PRODUCTION = "production";

	String ATTRIBUTE_PRODUCTIONAUTHID = "productionauthid";

	String ATTRIBUTE_PRODUCTIONAUTH = "productionauth";

	String ATTRIBUTE_PRODUCTIONDATE = "productiondate";

	String ATTRIBUTE_ISOLATIONSREMOVED = "isolationsremoved";

	String ATTRIBUTE_ISOLATIONSREMOVEDAUTHID = "isolationsremovedauthid";

	String ATTRIBUTE_ISOLATIONSREMOVEDAUTH = "isolationsremovedauth";

	String ATTRIBUTE_ISOLATIONSREMOVEDDATE = "isolationsremoveddate";
	
	String ATTRIBUTE_SAFECONDITION = "safecondition";

	String ATTRIBUTE_SAFECONDITIONAUTHID = "safeconditionauthid";

	String ATTRIBUTE_SAFECONDITIONAUTH = "safeconditionauth";

	String ATTRIBUTE_SAFECONDITIONDATE = "safeconditiondate";
	
	String ATTRIBUTE_WORKCOMPLETED = "workcompleted";

	String ATTRIBUTE_WORKCOMPLETEDAUTHID = "workcompletedauthid";

	String ATTRIBUTE_WORKCOMPLETEDAUTH = "workcompletedauth";

	String ATTRIBUTE_WORKCOMPLETEDDATE = "workcompleteddate";

	String ATTRIBUTE_PLUSGRISKASSESSID = "plusgriskassessid";
	
	String ATTRIBUTE_RISKCOMMENTS = "riskcomments";

	String ATTRIBUTE_RISKREVISED = "riskrevised";

	String ATTRIBUTE_RISKCOPIEDFROMWO = "riskcopiedfromwo";

	String ATTRIBUTE_RISKASSESSNUM = "riskassessnum";

	String ATTRIBUTE_LOCATIONSID = "locationsid";

	String ATTRIBUTE_LOCATION = "location";

	String ATTRIBUTE_ZONECLASS = "zoneclass";
	
	String ATTRIBUTE_ASSETID = "assetid";

	String ATTRIBUTE_ASSETNUM = "assetnum";

	/**
	 * The toolbox talk group holds a flag, who completed it, the date and comments; a name ending
	 * in _longdescription refers to the long text of the attribute it is named after.
	 */
	String ATTRIBUTE_TBTCOMPLETED = "tbtcompleted";

	String ATTRIBUTE_TBTCOMPLETEDBY = "tbtcompletedby";

	String ATTRIBUTE_TBTCOMPLETEDDATE = "tbtcompleteddate";

	String ATTRIBUTE_TOOLBOXCOMMENTS = "toolboxcomments";

	String ATTRIBUTE_TOOLBOXCOMMENTS_LONGDESCRIPTION = "toolboxcomments_longdescription";
	
	/**
	 * Closure attributes record the audit link, comments, lessons learned, the review date and
	 * reviewer, and the site-cleared and enter-permit-target flags.
	 */
	String ATTRIBUTE_CLOSUREAUDITREQUIRED = "closureauditrequired";
	
	String ATTRIBUTE_PLUSGAUDITID = "plusgauditid";

	String ATTRIBUTE_AUDITNUM = "auditnum";
	
	String ATTRIBUTE_CLOSURECOMMENTS = "closurecomments";

	String ATTRIBUTE_CLOSURECOMMENTS_LONGDESCRIPTION = "closurecomments_longdescription";

	String ATTRIBUTE_CLOSURELESSONSLEARNED = "closurelessonslearned";

	String ATTRIBUTE_CLOSUREREVDATE = "closurerevdate";

	String ATTRIBUTE_CLOSUREREVIEWER = "closurereviewer";

	String ATTRIBUTE_CLOSUREREVIEWERID = "closurereviewerid";

	String ATTRIBUTE_CLOSURESITECLEARED = "closuresitecleared";

	String ATTRIBUTE_CLOSUREENTERPMTRGT = "closureenterpmtrgt";
	
	/**
	 * These link the permit to a work order and task, each held as an id and as a number.
	 */
	String ATTRIBUTE_WOTASKID = "wotaskid";

	String ATTRIBUTE_WORKORDERID = "workorderid";

	String ATTRIBUTE_WONUM = "wonum";

	String ATTRIBUTE_WOTASKNUM = "wotasknum";
	
	String ATTRIBUTE_CONTGASTESTREQD = "contgastestreqd";
	
	String ATTRIBUTE_GASTESTREPEATFREQ = "gastestrepeatfreq";

	String ATTRIBUTE_ATTACHEDDOC = "attacheddoc";
	
	String ATTRIBUTE_ROUTE = "route";

	String ATTRIBUTE_ROUTESID = "routesid";
	
	String ATTRIBUTE_PROCNUM = "procnum";
	
	String ATTRIBUTE_PLUSGPROCEDUREID = "plusgprocedureid";
	
	String ATTRIBUTE_REFDRAWING = "refdrawing";
	
	String ATTRIBUTE_SELFISOLATION = "selfisolation";

}
