package ilog.odm.security.acl.util;

/**
 * Matches a value of type <code>T</code>.
 */
public interface IloValueMatcher<T> {
    /**
     * Interface fields are implicitly public static final, so implementing classes inherit this
     * constant.
     */
    String COPYRIGHT_NOTICE = 
        "Copyright Example Software Ltd 2005,2012";
	
	/**
	 * Matches a value.
	 * @param value the value to be matched.
	 * @return <code>true</code> if <code>value</code> matches this instance, <code>false</code> otherwise.
	 */
	public boolean match(T value);
}
