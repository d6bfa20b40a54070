/*
 * Checked exception for refused requests. Each constructor ends in the three-argument form, with
 * null for a missing parameter array or cause, and it reports HTTP 403 instead of the parent's
 * 500.
 */
package ilog.odms.common;

public class IloForbiddenException extends IloProcessingServerException
{

	// Copyright notice
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	private static final long serialVersionUID = -9189315690852189820L;

	public IloForbiddenException(String msgcode, Object[] parameters, Throwable cause)
    {
        super(msgcode, parameters, cause);
    }

    public IloForbiddenException(String msgcode, Object... parameters)
    {
        // The Throwable cast makes the call go to the three-argument constructor rather than back
        // into this varargs one.
        this(msgcode, parameters, (Throwable) null);
    }

    public IloForbiddenException(String code, Throwable cause)
    {
        this(code, null, cause);
    }

    public IloForbiddenException(String code)
    {
        this(code, null, (Throwable) null);
    }

    public IloForbiddenException(Throwable cause)
    {
        this((String) null, cause);
    }
    
    /**
	 * Returns the corresponding HTTP status: HTTP 403
	 */
	@Override
    public int getRestStatusCode() {
		return 403;
	}

}
