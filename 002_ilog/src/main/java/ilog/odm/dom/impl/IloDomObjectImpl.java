package ilog.odm.dom.impl;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomEntityClass;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.impl.resource.IloDomResourceImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Implementation of the root of the IloDom object tree.
 */
public abstract class IloDomObjectImpl
				extends MinimalEObjectImpl.Container
				implements IloDomObject {

	/**
	 * Reference count.
	 */
	private int _refCount = 0;

	/**
	 * Increments the reference count.
	 * @return the new reference count
	 */
	public int incRefCount() {
		// There is no lock and no upper bound; callers keep increments and decrements paired.
		return ++_refCount;
	}

	/**
	 * Decrements the reference count.
	 * @return the new reference count
	 */
	public int decRefCount() {
		// Nothing stops the count at zero, so decrementing from 0 returns -1.
		return --_refCount;
	}

	/**
	 * Returns the reference count.
	 * @return the reference count
	 */
	public int getRefCount() {
		return _refCount;
	}

	public static final String COPYRIGHT_NOTICE = 
		"Copyright IBM Corporation 2005,2012";
	/**
	 * Lazily created properties of this object.
	 */
	private Map<Object, Object> _properties = null;
	/**
	 * Returns the properties of this object, creating the map on first access.
	 * @return the properties of this object
	 */
	public Map<Object, Object> getProperties() {
		Map<Object, Object> map;
		// Locking on this makes the check and the creation one step, so callers racing on first
		// access all get the same map. The map itself can then be used outside the lock.
		// ConcurrentHashMap rejects null keys and null values with a NullPointerException.
		synchronized (this) {
			if (this._properties == null)
				this._properties = new ConcurrentHashMap<Object, Object>();
			map = this._properties;
		}
		return map;
	}

	/**
	 * Index of this object in its collector.
	 */
	private int _collectorIndex;
	/**
	 * Returns the index of this object in its collector.
	 * @return the collector index
	 */
	public int getCollectorIndex() {
		return _collectorIndex;
	}
	/**
	 * Sets the index of this object in its collector.
	 * @param collectorIndex the collector index
	 */
	public void setCollectorIndex(int collectorIndex) {
		_collectorIndex = collectorIndex;
	}

	/**
	 * The rowid where the object is stored in the file
	 * -1 if the object has no anchor in the file. 
	 */
	private IloDomRowKey _rowkey;

	/**
	 * The rowid where the object is stored in the file
	 * -1 if the object has no anchor in the file. 
	 */
	public long getRowid() {
		// -1 means there is no row key. A key made with the default constructor still holds rowid
		// 0, and this method then returns 0, not -1.
		return ((_rowkey == null)?-1:_rowkey.getRowid());
	}
	
	/**
	 * Sets the row key for this object in the file (i.e. the row and the type 
	 * of record to which this object was saved).
	 * @param rowkey
	 */
	public void setRowKey(IloDomRowKey rowkey) {
		_rowkey = rowkey;
	}
	/**
	 * Gets the row key for this object in the file
	 * @return the row key
	 */
	public IloDomRowKey getRowKey() {
		return _rowkey;
	}
	
	/**
	 * A key which uniquely identifies this object in its containing resource.
	 */
	private IloDomAbstractObjectKey _objectKey;

	/**
	 * Retrieve the key for this object in case of resource loading
	 * or saving.
	 * @return the object key or null if no key has been set
	 */
	public IloDomAbstractObjectKey getObjectKey() {
		return _objectKey;
	}

	/**
	 * Set the key for this object.
	 * @param objectKey the key for this object
	 */
	public void setObjectKey(IloDomAbstractObjectKey objectKey) {
		_objectKey = objectKey;
	}

	/**
	 * Get the entity for this Java object, i.e. the instance class of its
	 * metamodel class.
	 * @return the entity of this object
	 */
	public Class<? extends IloDomObject> getEntity() {
		// Unchecked cast. getInstanceClass() is null for a metamodel class without a Java class,
		// so getDomEntityClass checks the result before using it.
		return (Class<? extends IloDomObject>) eClass().getInstanceClass();
	}

	/**
	 * Returns the simple name of the entity, or the metamodel class name when there is no entity.
	 * @return the name used when printing this object
	 */
	private String entityName() {
		Class<? extends IloDomObject> e = getEntity();
		return (e != null) ? e.getSimpleName() : eClass().getName();
	}

	/**
     * Returns a string representation of this object. 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Proxies print as "? " followed by their proxy URI fragment, which keeps unloaded objects
		// apart from loaded ones in output.
		if (this.eIsProxy()) {
			return "? " + eProxyURI().fragment();
		}
		
		Resource r = eResource();
		if (r == null) {
			// A detached object prints as its simple class name and identity hash, for example
			// "Item@1b6d3586".
			return entityName() + '@' + Integer.toHexString(System.identityHashCode(this));
		}
		String fragment = r.getURIFragment(this);
		// The resource may be unable to name this object, and then the same detached form is used.
		if (fragment == null) {
			return entityName() + '@' + Integer.toHexString(System.identityHashCode(this));
		}
		return fragment;
	}

	/**
	 * Returns true if this object is a proxy (ie not loaded).
	 * @return true if this object is a proxy, false otherwise
	 */
	public boolean isProxy() {
		return this.eIsProxy();
	}

	/**
	 * Returns true if the argument is null or a proxy.
	 * @param object the object to test
	 * @return true if object is null or object is a proxy
	 */
	public boolean isNullOrProxy(IloDomObject object) {
		return (object == null || object.eIsProxy());
	}

	/**
	 * Returns the name of the table to which objects of this type are mapped.
	 * @return the name of the database table to which objects of this type
	 *         are mapped or null if this object is not mapped
	 */
	public String getMappedTableName() {
		// Reads the "odme.table" detail of the "ExtendedMetaData" annotation on the metamodel
		// class, and gives null when it is absent.
		return EcoreUtil.getAnnotation(this.eClass(), "ExtendedMetaData", "odme.table");
	}
	
	/**
	 * Returns the model manager on which this object is attached.
	 * @return the model manager on which this object is attached or null 
	 *         this if this object is not attached to a model manager
	 */
	public IloDomModelManager<?> getModelManager() {
		Resource r = this.eResource();
		// Only an IloDomResourceImpl carries a model manager. Any other resource type gives null,
		// the same as no resource.
		if (r != null && r instanceof IloDomResourceImpl) {
			return ((IloDomResourceImpl)r).getModelManager();
		}
		return null;
	}

	/**
	 * Delegates to the superclass implementation.
	 */
	protected Adapter[] eBasicAdapterArray() {
		return super.eBasicAdapterArray();
	}

	/**
	 * Delegates to the superclass implementation.
	 */
	protected void eBasicSetAdapterArray(Adapter[] eAdapters) {
			super.eBasicSetAdapterArray(eAdapters);
	}

	/**
	 * Delegates to the superclass implementation.
	 */
	protected boolean eBasicHasAdapters() {
	    return super.eBasicHasAdapters();
	}

	/**
	 * Method which returns the collector this object is included into.
	 * @return the collector this object is included into.
	 */
	public IloDomCollector getCollector() {
		// The result is null when there is no container. A container that is not an
		// IloDomCollector makes the cast throw ClassCastException.
		return (IloDomCollector) this.eContainer();
	}
	
	/**
	 * Returns the entity class related to the DOM object
	 * @return the entity class related to the DOM object
	 */
	public IloDomEntityClass getDomEntityClass() {
		IloDomModelManager<?> m    = getModelManager();
		Class<? extends IloDomObject>  e    = getEntity();
		// Both the manager and the entity must be present; if either is missing the result is
		// null.
		if (m != null && e != null) {
			return m.getDomEntityClass(e);
		}
		return null;
	}
	
	/**
	 * Returns resource in which the object is stored, or null.
	 * @return resource in which the object is stored or null of the object is not contained in any resource.
	 */
	public IloDomResourceImpl getDomResource() {
		if (this.eResource()!=null && this.eResource() instanceof IloDomResourceImpl) 
			return (IloDomResourceImpl) this.eResource();
		return null;
	}

}
