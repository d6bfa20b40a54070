/*
 * Holds the status codes for audit survey lines (DRAFT, COMP, ENTRY, INACTIVE) and for audits
 * (INPRG, SUBMITTED), as implicitly static final string constants.
 */
package psdi.plusg.app.plusgaudit;

public interface PlusGIAuditConstants {
	//Status of Survey line
	public final static String STATUS_DRAFT = "DRAFT";		
	public final static String STATUS_COMPLETED = "COMP";
	public final static String STATUS_SURVEY_ENTRY = "ENTRY";
	public final static String STATUS_INACTIVE = "INACTIVE";
	//Audit Status values
	public final static String STATUS_IN_PROGRESS = "INPRG";
	public final static String STATUS_SURVEY_SUBMITTED = "SUBMITTED";	
	
}
