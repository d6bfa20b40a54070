package ilog.odm.dom;

/**
 * The key identifying an object of a DOM model.
 *
 * @see IloDomModelManager#getObjectByKey(Class, Object[])
 * @see IloDomModelManager#getObjectByKey(IloDomObjectKey)
 */

public interface IloDomObjectKey extends Comparable<IloDomObjectKey> {
    /**
     * Keys are Comparable, so implementers must define an ordering among keys.
     */
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
}
