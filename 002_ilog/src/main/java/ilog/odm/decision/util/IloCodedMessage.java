package ilog.odm.decision.util;

/**
 * Embeds a message code and a simple set of parameters
 */
public class IloCodedMessage {

    /**
     * Constructor
     * 
     * @param code
     *            the code
     */
    public IloCodedMessage(String code) {
        this.fCode = code;
        // With no parameters, getParameters returns null rather than an empty array.
        this.fParameters = null;
    }

    /**
     * Constructor
     * 
     * @param code
     *            the code
     * @param param
     *            The parameter
     */
    public IloCodedMessage(String code, Object param) {
        this.fCode = code;
        // A one-element array is used even when param is null, which gives {null}.
        this.fParameters = new Object[1];
        this.fParameters[0] = param;
    }

    /**
     * Get the error code
     * 
     * @return the error code
     */
    public String getErrorCode() {
        return fCode;
    }

    /**
     * Gets the message parameters
     * 
     * @return the parameters
     */
    public Object[] getParameters() {
        // This returns the stored array itself. Writes into it change this message, which the
        // exception classes' getMessage does.
        return fParameters;
    }

    /**
     * Constructor
     * 
     * @param code
     *            the code
     * @param params
     *            the parameters
     */
    public IloCodedMessage(String code, Object[] params) {
        this.fCode = code;
        // The array is stored as given, so the caller and this message share it.
        this.fParameters = params;
    }

    /**
     * Copyright notice
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    private final String fCode;
    private final Object[] fParameters;
}
