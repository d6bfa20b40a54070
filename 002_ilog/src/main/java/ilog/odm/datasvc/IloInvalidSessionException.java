/*
 * Signals a failed session check. The reason is given as a MessageKey, which is turned into a
 * message key string before it reaches IloDataException; one constructor takes a ready-made
 * message string instead.
 */
package ilog.odm.datasvc;

/**
 * Thrown when session management fails.
 */
public class IloInvalidSessionException extends IloDataException {

    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";

    private static final long serialVersionUID = 5947202454895671558L;
    
    public enum MessageKey {
        UndefinedSession,
        InvalidApplicationVersion,
        NotAllowedUser,
        InvalidSession,
        InvalidODMVersion,
        ODMVersionsMismatch,
        ArchiveChecksumMismatch,
        InvalidChecksum
    }

    private static final String MESSAGE_PREFIX = "ilog.odm.datasvc.";

    /**
     * Joins the prefix and the constant's name, e.g. InvalidChecksum gives
     * 'ilog.odm.datasvc.InvalidChecksum', so renaming a constant changes the key passed on.
     */
    private static String message(MessageKey msgFmtKey) {
        return MESSAGE_PREFIX + msgFmtKey.name();
    }

    public IloInvalidSessionException(String message, Object[] params) {
        super(message, params);
    }
    
    /**
     * Chosen over the varargs constructor when only a key is given, so the base class receives no
     * parameter array.
     */
    public IloInvalidSessionException(MessageKey msgFmtKey) {
        super(message(msgFmtKey));
    }
    
    public IloInvalidSessionException(MessageKey msgFmtKey, Object... params) {
        super(message(msgFmtKey), params);
    }
    
    public IloInvalidSessionException(MessageKey msgFmtKey, Throwable t) {
        super(message(msgFmtKey), t);
    }
    
    public IloInvalidSessionException(MessageKey msgFmtKey, Object[] params, Throwable t) {
        super(message(msgFmtKey), params, t);
    }

}
