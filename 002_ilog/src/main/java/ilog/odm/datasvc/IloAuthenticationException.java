/*
 * Data exception for authentication failures, whose constructors all funnel into the
 * three-argument one. When no message key is given, the key
 * "ilog.odm.dataproc.AuthenticationProblem" is used, so even the no-argument and cause-only forms
 * carry a message key.
 */
package ilog.odm.datasvc;

public class IloAuthenticationException extends IloDataException
{
	private static final long serialVersionUID = 3181329965514849342L;
	
	public static final String COPYRIGHT_NOTICE =
		   "Copyright Sample Vendor 2005,2012";
	
	
	public IloAuthenticationException()
	{
		this(null, (Object[])null, null);
	}

	
	public IloAuthenticationException(String msgFmtKey)
	{
		this(msgFmtKey, (Object[])null, null);
	}

	
	public IloAuthenticationException(String msgFmtKey, Object[] params)
	{
		this(msgFmtKey, params, null);
	}

	
	public IloAuthenticationException(String msgFmtKey, Throwable cause)
	{
		this(msgFmtKey, (Object[])null, cause);
	}

	
	public IloAuthenticationException(String msgFmtKey, Object[] params, Throwable cause)
	{
		super((msgFmtKey == null) ? "ilog.odm.dataproc.AuthenticationProblem" : msgFmtKey,
		      params, cause);
	}
	

	public IloAuthenticationException(Throwable cause)
	{
		// Because cause is typed Throwable, this call resolves to the (String, Throwable)
		// constructor, and the null key is then replaced by the default.
		this(null, cause);
	}
}
