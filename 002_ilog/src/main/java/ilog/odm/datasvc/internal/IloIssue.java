package ilog.odm.datasvc.internal;

/**
 * Reports a validation issue when validating a scenario.
 */
public interface IloIssue extends ilog.odm.datasvc.IloIssue {

	@SuppressWarnings("hiding")
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Boxed Long return types leave room for a null id or version.
	 */
	public Long getRowId();

	public Long getVersion();

}
