/*
 * Certificate status codes, where COMP means completed and INPRG means in progress.
 */
package psdi.plusg.app.plusgcert;

public interface PlusGICertConstants {
	public static final String STATUS_DRAFT = "DRAFT";
	public static final String STATUS_ACTIVE = "ACTIVE";
	public static final String STATUS_COMPLETED = "COMP";
	public static final String STATUS_INACTIVE = "INACTIVE";
	public static final String STATUS_IN_PROGRESS = "INPRG";
}
