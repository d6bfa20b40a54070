package ilog.odm.dom;

import java.util.Map;

/**
 * This interface represents the minimum interface required for an object of a DOM model.
 */
public interface IloDomObject {

    /**
     * eIsProxy reports the EMF notion of a proxy, and isProxy the DOM one. isNullOrProxy tests its
     * argument, not this object, and serves as a guard before following a reference. Lookups
     * through IloDomModelManager.getObjectByKey use getObjectKey, not getCollectorIndex.
     * getDomEntityClass gives the metamodel entry for getEntity.
     */
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
    
    /**
     * Returns the properties associated with this IloDomObject.
     *
     * @return The properties associated with this IloDomObject.
     */
    public Map<Object, Object> getProperties();

    /**
     * Returns the index of this <code>IloDomObject</code> instance in its collector.
     *
     * @return The index of this instance in its collector.
     */
    public int getCollectorIndex();

    /**
     * Returns whether this object is a proxy in the EMF sense.
     *
     * @return <code>true</code> if this object is a proxy.
     */
    public boolean eIsProxy();

    /**
     * Returns whether this object is a proxy.
     *
     * @return <code>true</code> if this object is a proxy.
     */
    public boolean isProxy();

    /**
     * Checks whether the specified object is <code>null</code> or a proxy object. This method can be used prior to
     * navigating to another object.
     *
     * @param pObject
     *    The object to check.
     *
     * @return <code>true</code> if <code>pObject</code> is <code>null</code> or a proxy.
     */
    public boolean isNullOrProxy(IloDomObject pObject);

    /**
     * Returns the object key of this entity object.
     *
     * @return The key of this entity object.
     */
    public IloDomObjectKey getObjectKey();

    /**
     * Returns the entity class of this <code>IloDomObject</code>.
     *
     * @return The entity class of this <code>IloDomObject</code>.
     */
    public Class<? extends IloDomObject> getEntity();

    /**
     * Returns the name of the table to which this <code>IloDomObject</code> is mapped.
     *
     * @return The name of the mapped table.
     */
    public String getMappedTableName();

    /**
     * Returns the <code>IloDomCollector</code> that contains this <code>IloDomObject</code>.
     *
     * @return The IloDomCollector that contains this <code>IloDomObject</code>.
     *     
     * @see IloDomModelManager#getCollector()
     */
    public IloDomCollector getCollector();

    /**
     * Returns the metamodel component for the entity class of this <code>IloDomObject</code>.
     *
     * @return The metamodel component for the entity class of this <code>IloDomObject</code>.
     * 
     * @see IloDomModel#getDomEntityClass(String)
     */
    public IloDomEntityClass getDomEntityClass();
}
