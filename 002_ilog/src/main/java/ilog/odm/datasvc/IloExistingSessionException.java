/*
 * Signals that a session already exists for a user where none was expected. Its four constructors
 * pass a message, optional parameters and an optional cause unchanged to IloDataException.
 */
package ilog.odm.datasvc;

/**
 * Thrown when a session is expected to be inexistent for an user.
 */
public class IloExistingSessionException extends IloDataException {

    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";

    private static final long serialVersionUID = 8692488763685796100L;

    public IloExistingSessionException(String msg) {
        super(msg);
    }

    public IloExistingSessionException(String msg, Object[] params) {
        super(msg, params);
    }

    public IloExistingSessionException(String msg, Throwable t) {
        super(msg, t);
    }

    public IloExistingSessionException(String msg, Object[] params, Throwable t) {
        super(msg, params, t);
    }

}
