package ilog.odm.decision;

/**
 * The class <code>IloIOValueException</code> is an exception triggered by an invalid type in the I/O
 * of a <code>IloCSPEngine</code>.
 * 
 *
 */
public class IloIOValueException extends IloDecisionException {

    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";
    
    private static final long serialVersionUID = 7145067749365544834L;

    protected IloIOValueException(String code, Object[] params) {
        super(code, params);
    }

    static public IloIOValueException badType(Class<?> valType, Class<?> requiredType) {
        // The arguments are the offending value type, then the required type.
        return new IloIOValueException("IO_TYPE_ERROR", new Object[] { valType, requiredType });
    }

    static public IloIOValueException badParamCount(int valCount, int reqCount) {
        // Counts are boxed into the message arguments, actual count first, then required count.
        return new IloIOValueException("IO_PARAM_COUNT_ERROR", new Object[] { new Integer(valCount),
        new Integer(reqCount) });
    }
}
