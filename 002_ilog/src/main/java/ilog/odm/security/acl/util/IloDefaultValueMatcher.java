package ilog.odm.security.acl.util;

/**
 * Matches a single value using <code>equals</code>.
 */
public class IloDefaultValueMatcher<T> implements IloValueMatcher<T> {

    public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012"; //$NON-NLS-1$

    private final T _value;

    /**
     * Creates a new <code>IloDefaultValueMatcher</code> to match with the
     * given value.
     * 
     * @param value Value to match.
     */
    public IloDefaultValueMatcher(T value) {
        _value = value;
    }

    /**
     * Matches the given value with the value of 
     * the <code>IloDefaultValueMatcher</code> instance.
     * @param value Value to match.
     * @return <code>true</code> if the constant value is not <code>null</code>
     * and equals the provided value or if it is <code>null</code> and so 
     * is the value to check; <code>false</code> otherwise.
     * @see ilog.odm.security.acl.util.IloValueMatcher#match(java.lang.Object)
     */
    public boolean match(T value) {
        // Null-safe equality: a null constant matches only null. Otherwise the constant's equals
        // decides.
        return _value == null ? value == null : _value.equals(value);
    }

    /**
     * Returns a <code>String</code> representing this object.
     * 
     * @return a <code>String</code> representing this object.
     */
    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        // Uses a fixed class name, so subclasses still print as IloDefaultValueMatcher.
        sb.append(IloDefaultValueMatcher.class.getSimpleName()).append('[')
        .append(_value).append(']');
        return sb.toString();
    }
}
