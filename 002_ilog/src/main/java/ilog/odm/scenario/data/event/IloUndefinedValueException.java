/*
 * Unchecked error thrown when an event is asked for a value it does not hold, such as one row of a
 * multi-row delete.
 */
package ilog.odm.scenario.data.event;

/**
 * An undefined or invalid index value
 *
 */
public class IloUndefinedValueException extends RuntimeException {

    public static final String COPYRIGHT_NOTICE =
            "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private static final long serialVersionUID = 7212281532064965727L;

    public IloUndefinedValueException(String message) {
        super(message);
    }

}
