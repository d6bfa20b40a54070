package ilog.odm.viewconfig;

/**
 * This exception is used to signal an error in a studio configuration.
 */
public class IloStudioConfigException extends Exception {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Serial UID.
     */
    private static final long serialVersionUID = 5156945262855956711L;

    /**
     * Default constructor.
     */
    public IloStudioConfigException() {
        // Leaves both message and cause null, so getMessage() returns null.
        super();
    }

    /**
     * Error message constructor.
     * 
     * @param message
     *          exception error message
     */
    public IloStudioConfigException(String message) {
        super(message);
    }

    /**
     * Nested exception constructor.
     * 
     * @param cause
     *          nested exception
     */
    public IloStudioConfigException(Throwable cause) {
        // As with Exception(Throwable), the message is cause.toString() when cause is non-null,
        // otherwise null.
        super(cause);
    }

    /**
     * Error message with nested exception constructor.
     * 
     * @param message
     *          exception error message
     * @param cause
     *          nested exception
     */
    public IloStudioConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
