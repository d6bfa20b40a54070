package ilog.odm.security.acl.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Stores each distinct string only once in an internal table. Unlike 
 * <code>String.intern()</code>, it does not intern the string in the JVM 
 * string table.
 * </p>
 */
public class IloStringConstants {

    public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012"; //$NON-NLS-1$

    /**
     * A linear list guarded by its own monitor, so each lookup is O(n) in the number of stored
     * strings.
     */
    private final List<String> _constants = new ArrayList<String>(10);

    /**
     * Stores a single string constant. If the constant has already been added
     * by any thread, no duplication is done.
     * 
     * @param constant
     *            The string to add to the internal string constant table.
     * @return The instance of the string in the internal constant table.
     */
    public String getStringConstant(String constant) {
        String result;
        synchronized (_constants) {
            // indexOf uses equals, so the first instance added is returned for every equal string.
            // A null is stored once like any other value.
            int i = _constants.indexOf(constant);
            if (i < 0) {
                _constants.add(constant);
                result = constant;
            } else {
                result = _constants.get(i);
            }
        }
        return result;
    }

    /**
     * Stores a set of string constants in the internal string table.
     * 
     * @param set
     *            The set of strings to add.
     * @return A new set with all the values of <code>set</code>, but constant
     *         instances.
     * @throws NullPointerException
     *             If the parameter <code>set</code> is <code>null</code>.
     */
    public Set<String> getStringConstants(Set<String> set) {
        Set<String> result = new HashSet<String>(set.size());
        synchronized (_constants) {
            // The whole batch runs under one lock, so no other thread can add between the lookups.
            for (String constant : set) {
                int i = _constants.indexOf(constant);
                if (i < 0) {
                    result.add(constant);
                    _constants.add(constant);
                } else {
                    result.add(_constants.get(i));
                }
            }
        }
        return result;
    }

    /**
     * Returns the list of all strings constants present in the internal string
     * table.
     * 
     * @return The list of all the string constants that have been added with
     *          <code>getStringConstant</code> or
     *          <code>getStringConstants</code>.
     */
    public List<String> getAllConstants() {
        // Returns a copy of the internal table, taken under the table's lock.
        synchronized (_constants) {
            return new ArrayList<String>(_constants);
        }
    }

    /**
     * Returns the number of strings present in the internal string table.
     * 
     * @return The size of the internal string table.
     */
    public int getSize() {
        synchronized (_constants) {
            return _constants.size();
        }
    }
}
