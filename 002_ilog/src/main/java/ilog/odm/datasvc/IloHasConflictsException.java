/*
 * Signals that a conflict was found; its four constructors hand a message, optional parameters and
 * an optional cause straight to IloDataException.
 */
package ilog.odm.datasvc;

/**
 * Exception thrown when a conflict is discovered.
 */
public class IloHasConflictsException extends IloDataException {

    public static final String COPYRIGHT_NOTICE =
            "Copyright IBM Corporation 2005,2012";

    private static final long serialVersionUID = 1735963172676017883L;

    public IloHasConflictsException(String msg) {
        super(msg);
    }

    public IloHasConflictsException(String msg, Object[] params) {
        super(msg, params);
    }

    public IloHasConflictsException(String msg, Throwable t) {
        super(msg, t);
    }

    public IloHasConflictsException(String msg, Object[] params, Throwable t) {
        super(msg, params, t);
    }

}
