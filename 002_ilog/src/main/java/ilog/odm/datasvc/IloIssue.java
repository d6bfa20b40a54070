package ilog.odm.datasvc;

/**
 * This interface defines a type of message that can be added to an issues
 * report.
 * <p>
 * Both <tt>IloTables</tt> and <tt>IloColumns</tt> are considered as locations
 * where messages can be registered in an issues report. Locations relating to a
 * row can also be registered.
 * </p>
 * 
 * @see IloIssuesReport
 */
public interface IloIssue {
	/**
	 * A string constant declared on every type in this package; it plays no part in the issue
	 * contract and nothing in these methods reads it.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * The different possible types of message. An issue can be either of type
	 * <code>WARNING</code> or <code>ERROR</code>.
	 */
	public enum IssueType {
		/**
		 * Only these two severities exist. Adding a value affects every caller that filters by
		 * type, such as getIssuesCount, where a null type matches both.
		 */
		WARNING, ERROR
	};

	/**
	 * Returns the category of this issue.
	 * 
	 * @return the category of this issue.
	 */
	public String getCategory();

	/**
	 * Returns the type of this issue.
	 * 
	 * @return the type of this issue: <code>WARNING</code> or
	 *         <code>ERROR</code>.
	 */
	public IssueType getType();

	/**
	 * Returns a localized version of the message.
	 * <p>
	 * A localized version may not always exist (and <code>null</code> is then
	 * returned). In that case, the other methods of this <tt>IloIssue</tt>
	 * class should be used.
	 * 
	 * @return the localized version of the message.
	 */
	public String getLocalizedMessage();

	/**
	 * Returns the pattern for this message. This string is an internationalized
	 * message pattern. It is used to find a set of parameters which replace
	 * <code>{0}</code>, <code>{1}</code>,... in the returned value
	 * <code>String</code>.
	 * 
	 * @return the pattern of this message.
	 */
	public String getMessageKey();

	/**
	 * Returns an array of parameters for this message. These parameters replace
	 * <code>{0}</code>, <code>{1}</code>,... in
	 * <code>getLocalizedMessage()</code>.
	 * 
	 * @return an array of parameters for this message.
	 */
	public Object[] getMessageParameters();

	/**
	 * Returns the location of this message.
	 * <p>
	 * If not <code>null</code>, the value is either an <tt>IloTable</tt> or
	 * an <tt>IloColumn</tt>.
	 * 
	 * @return the location of this message.
	 */
	public IloDataLocation getLocation();

	/**
	 * Returns <code>true</code> if the message has been acknowledged.
	 * 
	 * @return <code>true</code> if the message has been acknowledged.
	 */
	public boolean getAcknowledged();
	
	/**
	 * Sets the acknowledged flag.
	 * 
	 * @param acknowledged The new value of the acknowledged flag.
	 */
	public void setAcknowledged(final boolean acknowledged);
}
