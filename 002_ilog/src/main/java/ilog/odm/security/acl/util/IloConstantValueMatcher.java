package ilog.odm.security.acl.util;

/**
 * <p>Matches a single object.  The comparison is done using object
 * identity comparison.</p>
 *
 * @param <T> Type of the matched object.
 */
public class IloConstantValueMatcher<T> implements IloValueMatcher<T> {

    public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012"; //$NON-NLS-1$

    private final T _value;

    /**
     * Creates a new <code>IloConstantValueMatcher</code> to match with
     * the given value.
     * 
     * @param value The value to match.
     */
    public IloConstantValueMatcher(T value) {
        _value = value;
    }

    /** Matches the given object with the constant.
     * @param value The object to match, may be <code>null</code>.
     * @see ilog.odm.security.acl.util.IloValueMatcher#match(java.lang.Object)
     */
    public boolean match(T value) {
        // Compares by identity, so an equal but distinct instance (for example, a second String
        // with the same text) does not match. A null constant matches only null.
        return _value == value;
    }

    /**
     * Returns a <code>String</code> representing this object.
     * 
     * @return A <code>String</code> representing this object.
     */
    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        // Uses the runtime class name, so a subclass prints its own name.
        sb.append(this.getClass().getSimpleName())
        .append("[value=") //$NON-NLS-1$
        .append(_value)
        .append(']'); 

        return sb.toString();
    }
}
