package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.IloDataException;

import java.util.Properties;

/**
 * The IAPI interface for all the different interners.
 * 
 */
public interface IloInterner<E> {

    /**
     * By intern's contract, equal values map to one instance. Callers may therefore hold the
     * returned instance in place of their own. Dispose ends the interner's tasks, whereas cleanup
     * and clear act on its contents.
     */
    public final static String COPYRIGHT_NOTICE =
            "Copyright Acme Software 2005,2012";

    /**
     * Initialize the interner with its properties.
     * 
     * @param name
     *            interner name. Could be used to interner different instances
     *            of the same interner implementation (for instance for
     *            different kind of caches)
     * @param properties
     *            the interner properties
     */
    void initialize(String name, Properties properties) throws IloDataException;

    /**
     * Dispose the interner (terminate all interner tasks).
     */
    void dispose();

    /**
     * Cleanup the interner.
     */
    void cleanup();

    /**
     * Clear the interner.
     */
    void clear();

    /**
     * Get a unique value for an object.
     * 
     * @param value
     *            the object to look at
     * @return the unique object instance
     */
    E intern(E value);

}
