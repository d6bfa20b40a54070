package ilog.odm.studio.rules.brl;

/**
 * BRL helper interface
 */
public interface IlrLocalizedToken {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Returns the persistent string.
	 * 
	 * @param token
	 *            Token parameter
	 * @return the persistent string corresponding to the token
	 */
	public String getPersistentString(Object token);

	/**
	 * Returns the localized object.
	 * 
	 * @param key
	 *            Object key
	 * @return the localized object
	 */
	public Object getLocalizedObject(Object key);
}
