/*
 * Picks the related-record field handler for a pair of record class and relationship name, and
 * hands out one shared handler for each pair. getInstance compares both strings, ignoring case,
 * against a fixed chain of pairs and calls the matching protected getter. That getter builds its
 * handler on the first request and keeps it in a static field for every later call. An unmatched
 * pair, or a null argument, yields null, so callers must check the result.
 */
package psdi.plusg.app.plusgrelatedrecord;

public class PlusGFldRelatedRecordFactory {
	/**
	 * Each static field holds one lazily built handler and starts as null until its getter runs.
	 * Because the handler is shared by every caller for the process, calling a setter from
	 * PlusGFldRelatedRecordInterface on it (for example setListCriteria) changes it for all later
	 * users.
	 */
	private static PlusGFldRelatedRecordInterface permitWorkOnPermitWork = null;
	private static PlusGFldRelatedRecordInterface permitWorkOnWorkOrder = null;

	/**
	 * Handlers used when the record class is PLUSGAUDIT, one for each relationship name handled
	 * for it.
	 */
	private static PlusGFldRelatedRecordInterface workOrderOnAudit = null;
	private static PlusGFldRelatedRecordInterface ticketOnAudit = null;

	/**
	 * Handlers used when the record class is PLUSGCERT; the four fields match the four
	 * relationship names accepted for that class.
	 */
	private static PlusGFldRelatedRecordInterface workOrderOnCertifications = null;
	private static PlusGFldRelatedRecordInterface ticketOnCertifications = null;
	private static PlusGFldRelatedRecordInterface certOnCertifications = null;
	private static PlusGFldRelatedRecordInterface auditOnCertifications = null;

	private static PlusGFldRelatedRecordInterface workOrderOnPermitWork = null;
	private static PlusGFldRelatedRecordInterface ticketOnPermitWork = null;
	/**
	 * Reached only by the pair PROBLEM and PLUSGRELATEDLOG.
	 */
	private static PlusGFldRelatedRecordInterface shiftlogonInvestigation = null;
	
	/**
	 * Handlers for shift log and log entry records that point at work orders or tickets through
	 * the _ALL relationship names.
	 */
	private static PlusGFldRelatedRecordInterface workOrderOnShiftLog = null;
	private static PlusGFldRelatedRecordInterface workOrderOnLogEntry = null;
	private static PlusGFldRelatedRecordInterface ticketOnShiftLog = null;
	private static PlusGFldRelatedRecordInterface ticketOnLogEntry = null;
	

	/**
	 * Handlers for the reverse direction, where work order or ticket records point at shift logs
	 * or log entries.
	 */
	private static PlusGFldRelatedRecordInterface logEntryOnWorkOrder = null;
	private static PlusGFldRelatedRecordInterface logEntryOnTicket = null;
	private static PlusGFldRelatedRecordInterface shiftLogOnWorkOrder = null;
	private static PlusGFldRelatedRecordInterface shiftLogOnTicket = null;

    private static PlusGFldRelatedRecordInterface auditOnTicket = null;

    
	/**
	 * Get the shared related record handler for a record class and relationship name,
	 * or null if the combination is not supported.
	 */
	public static PlusGFldRelatedRecordInterface getInstance(String recordClass, String relatedName) {
		// Stays null unless one of the branches below matches; it is the value returned for
		// unsupported pairs.
		PlusGFldRelatedRecordInterface pgfrri = null;

		// Branches are tried top to bottom and the first match wins. Checked branch by branch, no
		// pair of strings currently satisfies two branches, so the order only starts to matter if
		// an overlapping pair is added. Each comparison calls equalsIgnoreCase on the literal, so
		// a null argument simply fails every test instead of throwing.
		if (("PLUSGPERMITWORK".equalsIgnoreCase(recordClass)
				&& "PLUSGRELATEDPTW".equalsIgnoreCase(relatedName))
				|| ("PLUSGISOLATION".equalsIgnoreCase(recordClass)
						&& "PLUSGRELATEDPTW".equalsIgnoreCase(relatedName))) {
			// PLUSGPERMITWORK and PLUSGISOLATION share one handler for PLUSGRELATEDPTW. For
			// example, "plusgisolation" with "plusgrelatedptw" gets the same instance as the
			// permit work pair.
			pgfrri = getFldClassPermitWorkOnPermitWork();
		} else if (("WORKORDER".equalsIgnoreCase(recordClass) || "PLUSGDRL".equalsIgnoreCase(recordClass)
				|| "WOACTIVITY".equalsIgnoreCase(recordClass))
				&& "PLUSGRELATEDPTW".equalsIgnoreCase(relatedName)) {
			// The same relationship name on WORKORDER, PLUSGDRL or WOACTIVITY goes to a different
			// handler than the permit work classes above.
			pgfrri = getFldClassPermitWorkOnWorkOrder();
		} else if ("PLUSGAUDIT".equalsIgnoreCase(recordClass)
				&& "PLUSGRELATEDWO".equalsIgnoreCase(relatedName)) {
			pgfrri = getFldClassWorkOrderOnAudit();
		} else if ("PLUSGAUDIT".equalsIgnoreCase(recordClass)
				&& "PLUSGRELATEDTK".equalsIgnoreCase(relatedName)) {
			pgfrri = getFldClassTicketOnAudit();
		} else if ("PLUSGCERT".equalsIgnoreCase(recordClass)
				&& "PLUSGRELATEDWO".equalsIgnoreCase(relatedName)) {
			pgfrri = getFldClassWorkOrderOnCertifications();
		} else if ("PLUSGCERT".equalsIgnoreCase(recordClass)
				&& "PLUSGRELATEDTK".equalsIgnoreCase(relatedName)) {
			pgfrri = getFldClassTicketOnCertifications();
		} else if ("PLUSGCERT".equalsIgnoreCase(recordClass)
				&& "PLUSGRELATEDCERT".equalsIgnoreCase(relatedName)) {
			pgfrri = getFldClassCertOnCertifications();
		} else if ("PLUSGCERT".equalsIgnoreCase(recordClass)
				&& "PLUSGRELATEDAUDIT".equalsIgnoreCase(relatedName)) {
			pgfrri = getFldClassAuditOnCertifications();
		} else if ("PLUSGPERMITWORK".equalsIgnoreCase(recordClass)
				&& "PLUSGRELATEDWO".equalsIgnoreCase(relatedName)) {
			pgfrri = getFldClassWorkOrderOnPermitWork();
		} else if ("PLUSGPERMITWORK".equalsIgnoreCase(recordClass)
				&& "PLUSGRELATEDTK".equalsIgnoreCase(relatedName)) {
			pgfrri = getFldClassTicketOnPermitWork();
		} else if ("PROBLEM".equalsIgnoreCase(recordClass)
				&& "PLUSGRELATEDLOG".equalsIgnoreCase(relatedName)) {
			// PROBLEM is tested here with PLUSGRELATEDLOG. A PROBLEM record with
			// PLUSGRELATEDLOGENTRY instead falls through to the ticket log entry branch further
			// down.
			pgfrri = getFldshiftlogonInvestigation();
		} else if ("PLUSGSHFTLOGENTRY".equalsIgnoreCase(recordClass)
				&& "PLUSGRELATEDWO_ALL".equalsIgnoreCase(relatedName)) {
			pgfrri = getFldClassWorkOrderOnLogEntry();
		} else if ("PLUSGSHIFTLOG".equalsIgnoreCase(recordClass)
				&& "PLUSGRELATEDWO_ALL".equalsIgnoreCase(relatedName)) {
			pgfrri = getFldClassWorkOrderOnShiftLog();
		} else if ("PLUSGSHFTLOGENTRY".equalsIgnoreCase(recordClass)
				&& "PLUSGRELATEDTICKET_ALL".equalsIgnoreCase(relatedName)) {
			pgfrri = getFldClassTicketOnLogEntry();
		} else if ("PLUSGSHIFTLOG".equalsIgnoreCase(recordClass)
				&& "PLUSGRELATEDTICKET_ALL".equalsIgnoreCase(relatedName)) {
			pgfrri = getFldClassTicketOnShiftLog();
		

		} else if (("WORKORDER".equalsIgnoreCase(recordClass)
				|| "PLUSGBYP".equalsIgnoreCase(recordClass)
				|| "PLUSGDRL".equalsIgnoreCase(recordClass)
				|| "PLUSGIMPROVE".equalsIgnoreCase(recordClass)
				|| "PLUSGACT".equalsIgnoreCase(recordClass)
				|| "PLUSGMOC".equalsIgnoreCase(recordClass)
				|| "PLUSGMOCREQUEST".equalsIgnoreCase(recordClass))
				&& "PLUSGRELATEDSHIFTLOGENTRY".equalsIgnoreCase(relatedName)) {
			pgfrri = getFldClassLogEntryOnWorkOrder();
		} else if ("WORKORDER".equalsIgnoreCase(recordClass)
				&& "PLUSGRELATEDLOG".equalsIgnoreCase(relatedName)) {
			// Only WORKORDER is accepted here; other work record classes, such as PLUSGDRL, return
			// null for PLUSGRELATEDLOG.
			pgfrri = getFldClassShiftLogOnWorkOrder();
		} else if (("TICKET".equalsIgnoreCase(recordClass)
				|| "INCIDENT".equalsIgnoreCase(recordClass)
				|| "PROBLEM".equalsIgnoreCase(recordClass)
				|| "SR".equalsIgnoreCase(recordClass))
				&& "PLUSGRELATEDLOGENTRY".equalsIgnoreCase(relatedName)) {
			// TICKET, INCIDENT, PROBLEM and SR share one handler for PLUSGRELATEDLOGENTRY.
			pgfrri = getFldClassLogEntryOnTicket();
		} else if ("TICKET".equalsIgnoreCase(recordClass)
				&& "PLUSGRELATEDLOG".equalsIgnoreCase(relatedName)) {
			pgfrri = getFldClassShiftLogOnTicket();
		} else if ("SR".equalsIgnoreCase(recordClass)
				&& "PLUSGRELATEDAUDIT".equalsIgnoreCase(relatedName)) {
			// PLUSGRELATEDAUDIT on a ticket is accepted only for the SR class; TICKET or INCIDENT
			// with this name return null.
			pgfrri = getFldClassAuditOnTicket();

		}

		// Null means the pair is not supported.
		return pgfrri;
	}

	/** Permitwork Permitwork */
	protected static PlusGFldRelatedRecordInterface getFldClassPermitWorkOnPermitWork() {

		// The handler is created on the first call and the same object is returned afterwards. The
		// later getters follow this same create-once pattern.
		if (permitWorkOnPermitWork == null) {
			permitWorkOnPermitWork = new PlusGFldRelatedRecordPermitWorkPermitWork();
		}
		return permitWorkOnPermitWork;
	}

	/** Permitwork Workorder */
	protected static PlusGFldRelatedRecordInterface getFldClassPermitWorkOnWorkOrder() {

		if (permitWorkOnWorkOrder == null) {
			permitWorkOnWorkOrder = new PlusGFldRelatedRecordWorkOrderPermitWork();
		}
		return permitWorkOnWorkOrder;
	}

	/** Workorder Audit */
	protected static PlusGFldRelatedRecordInterface getFldClassWorkOrderOnAudit() {

		if (workOrderOnAudit == null) {
			workOrderOnAudit = new PlusGFldRelatedRecordAuditWorkOrder();
		}
		return workOrderOnAudit;
	}

	/** ticket Audit */
	protected static PlusGFldRelatedRecordInterface getFldClassTicketOnAudit() {

		if (ticketOnAudit == null) {
			ticketOnAudit = new PlusGFldRelatedRecordAuditTicket();
		}
		return ticketOnAudit;
	}

	/** Workorder Certifications */
	protected static PlusGFldRelatedRecordInterface getFldClassWorkOrderOnCertifications() {

		if (workOrderOnCertifications == null) {
			workOrderOnCertifications = new PlusGFldRelatedRecordCertWorkOrder();
		}
		return workOrderOnCertifications;
	}

	/** ticket Certifications */
	protected static PlusGFldRelatedRecordInterface getFldClassTicketOnCertifications() {

		if (ticketOnCertifications == null) {
			ticketOnCertifications = new PlusGFldRelatedRecordCertTicket();
		}
		return ticketOnCertifications;
	}

	/** cert Certifications */
	protected static PlusGFldRelatedRecordInterface getFldClassCertOnCertifications() {

		if (certOnCertifications == null) {
			certOnCertifications = new PlusGFldRelatedRecordCertCert();
		}
		return certOnCertifications;
	}

	/** Audit Certifications */
	protected static PlusGFldRelatedRecordInterface getFldClassAuditOnCertifications() {

		if (auditOnCertifications == null) {
			auditOnCertifications = new PlusGFldRelatedRecordCertAudit();
		}
		return auditOnCertifications;
	}
	/** Workorder Permitwork */
	protected static PlusGFldRelatedRecordInterface getFldClassWorkOrderOnPermitWork() {

		if (workOrderOnPermitWork == null) {
			workOrderOnPermitWork = new PlusGFldRelatedRecordPermitWorkWorkOrder();
		}
		return workOrderOnPermitWork;
	}

	/** ticket Permitwork */
	protected static PlusGFldRelatedRecordInterface getFldClassTicketOnPermitWork() {

		if (ticketOnPermitWork == null) {
			ticketOnPermitWork = new PlusGFldRelatedRecordPermitWorkTicket();
		}
		return ticketOnPermitWork;
	}
	
	/** shiftlog investigation  */
	protected static PlusGFldRelatedRecordInterface getFldshiftlogonInvestigation() {

		// The handler built here is the shift log on investigation handler, which fills a ticket's
		// related-record fields from a shift log.
		if (shiftlogonInvestigation == null) {
			shiftlogonInvestigation = new PlusGFldRelatedRecordInvShiftLog();
		}
		return shiftlogonInvestigation;
	}
	
	
	

	/** workorderOnLogentry */
	protected static PlusGFldRelatedRecordInterface getFldClassWorkOrderOnLogEntry() {

		if (workOrderOnLogEntry == null) {
			workOrderOnLogEntry = new PlusGFldRelatedRecordShiftLogEntryWorkOrder();
		}
		return workOrderOnLogEntry;
	}
	
	/** workorderOnShiftlog */
	protected static PlusGFldRelatedRecordInterface getFldClassWorkOrderOnShiftLog() {

		if (workOrderOnShiftLog == null) {
			workOrderOnShiftLog = new PlusGFldRelatedRecordShiftLogWorkOrder();
		}
		return workOrderOnShiftLog;
	}

	/** ticketOnlogentry */
	protected static PlusGFldRelatedRecordInterface getFldClassTicketOnLogEntry() {

		if (ticketOnLogEntry == null) {
			ticketOnLogEntry = new PlusGFldRelatedRecordShiftLogEntryTicket();
		}
		return ticketOnLogEntry;
	}
	
	
	/** ticketOnshiftlog*/
	protected static PlusGFldRelatedRecordInterface getFldClassTicketOnShiftLog() {

		if (ticketOnShiftLog == null) {
			ticketOnShiftLog = new PlusGFldRelatedRecordShiftLogTicket();
		}
		return ticketOnShiftLog;
	}


	/** logentryOnWorkorder */
	protected static PlusGFldRelatedRecordInterface getFldClassLogEntryOnWorkOrder() {

		// One instance serves all seven record classes routed to it by getInstance.
		if (logEntryOnWorkOrder == null) {
			logEntryOnWorkOrder = new PlusGFldRelatedRecordWorkOrderShiftLogEntry();
		}
		return logEntryOnWorkOrder;
	}

	/** logOnWO */
	protected static PlusGFldRelatedRecordInterface getFldClassShiftLogOnWorkOrder() {

		if (shiftLogOnWorkOrder == null) {
			shiftLogOnWorkOrder = new PlusGFldRelatedRecordWorkOrderShiftLog();
		}
		return shiftLogOnWorkOrder;
	}

	/** logentryOnTK */
	protected static PlusGFldRelatedRecordInterface getFldClassLogEntryOnTicket() {

		if (logEntryOnTicket == null) {
			logEntryOnTicket = new PlusGFldRelatedRecordTicketShiftLogEntry();
		}
		return logEntryOnTicket;
	}
	
	/** logOnTK */
	protected static PlusGFldRelatedRecordInterface getFldClassShiftLogOnTicket() {

		if (shiftLogOnTicket == null) {
			shiftLogOnTicket = new PlusGFldRelatedRecordTicketShiftLog();
		}
		return shiftLogOnTicket;
	}
	
	/** AuditOnTK */
	protected static PlusGFldRelatedRecordInterface getFldClassAuditOnTicket() {

		// Reached only for SR with PLUSGRELATEDAUDIT.
		if (auditOnTicket == null) {
			auditOnTicket = new PlusGFldRelatedRecordTicketAudit();
		}
		return auditOnTicket;
	}
	



}
