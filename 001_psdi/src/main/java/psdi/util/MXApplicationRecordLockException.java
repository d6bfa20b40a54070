/*
 * A distinct MXApplicationException subtype that callers can catch on its own; each constructor
 * forwards its arguments unchanged to the parent constructor of the same shape.
 */
package psdi.util;

public class MXApplicationRecordLockException extends MXApplicationException {

    public MXApplicationRecordLockException(String eg, String ek) {
        super(eg, ek);
    }

    public MXApplicationRecordLockException(String eg, String ek, Object[] params) {
        super(eg, ek, params);
    }

    public MXApplicationRecordLockException(String eg, String ek, Throwable t) {
        super(eg, ek, t);
    }

    public MXApplicationRecordLockException(String eg, String ek, Object[] p, Throwable t) {
        super(eg, ek, p, t);
    }

}
