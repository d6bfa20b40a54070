/*
 * Static factories build identifier errors, each pairing a message code with arguments that are
 * passed to the IloDecisionException constructor.
 */
package ilog.odm.decision;

/**
 * The class <code>IloIdentifierException</code> indicates an error in the
 * identification of a decision element.
 *
 */
public class IloIdentifierException extends IloDecisionException {
    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";
    
    private static final long serialVersionUID = -3815825438839226704L;

    IloIdentifierException(String code, Object[] args) { super(code, args); }
    /**
     * Single-argument form; nullId uses it because only the element type is known.
     */
    IloIdentifierException(String code, Object arg) { super(code, arg); }
    
    static public IloIdentifierException unknownId(String eltNm, Class<?> eltType, Class<?> ownerType) {
        return new IloIdentifierException("ID_UNKNOWN", new Object[] { eltNm, eltType, ownerType });
    }

    static public IloIdentifierException duplicatedId(String eltNm, Class<?> eltType, Class<?> ownerType) {
        return new IloIdentifierException("ID_DUPLICATE", new Object[] { eltNm, eltType, ownerType });
    }

    static public IloIdentifierException nullId(Class<?> eltType) {
        return new IloIdentifierException("ID_NULL", eltType);
    }

    static public IloIdentifierException badObjectType(String eltNm, Class<?> actualType, Class<?> requiredType) {
        // Unlike the other factories, this one passes class names as strings rather than Class
        // objects.
        return new IloIdentifierException("ID_BAD_OBJ_TYPE", new Object[] { eltNm,
            actualType.getName(), requiredType.getName() });
    }

}
