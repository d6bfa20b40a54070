package ilog.odm.dom.impl;

import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.IloDomUnresolvedReference;
import ilog.odm.dom.impl.resource.IloDomClassMapper;
import ilog.odm.dom.impl.resource.IloDomRecord;
import ilog.odm.dom.impl.resource.IloDomResourceImpl;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The implementation class for the Unresolved Reference interface.
 */
public class IloDomUnresolvedReferenceImpl implements IloDomUnresolvedReference {

	public static final String COPYRIGHT_NOTICE = 
		"Copyright IBM Corporation 2005,2012";
	/**
	 * Source of reference
	 */
	private EObject _source;
	/**
	 * Feature holding the reference
	 */
	private EStructuralFeature _feature;
	/**
	 * Proxy which represents the target of the reference
	 */
	private EObject _proxy;

	/**
	 * IloDomUnresolvedReference constructor.
	 * @param source the source of the unresolved reference
	 * @param feature the feature to which the reference must be set
	 * @param proxy the proxy which represents the outgoing reference
	 */
	public IloDomUnresolvedReferenceImpl(
		EObject source,
		EStructuralFeature feature,
		EObject proxy) {
		super();
		this._source = source;
		this._feature = feature;
		this._proxy = proxy;
	}

	/**
	 * Returns the source object of the Unresolved Reference, that is the object 
	 * which contains the unresolved reference.
	 * @return the source object of the Unresolved Reference.
	 */
	public IloDomObject getSourceObject() {
		// Throws ClassCastException if the source is not an IloDomObject.
		return (IloDomObject)_source;
	}

	/**
	 * Return the reference name. <br>
     * For instance, the reference indicates that the navigable end role of the link is
     * called <em>itemVersion</em>, the reference name will be <em>itemVersion</em>.
     * @return the reference name
	 */
	public String getReferenceName() {
		return _feature.getName();
	}

	/**
	 * Return the <em>id</em> of the reference target. This <em>id</em> 
	 * matches the <em>id</em> of the unresolved target object.
	 * @return the reference target <em>id</em>
	 */
	public String getTargetId() {
		// Valid only while _proxy is still a proxy. eProxyURI() is null for a non-proxy object,
		// and this line then throws NullPointerException.
		return ((InternalEObject) _proxy).eProxyURI().fragment();
	}

	/**
	 * Return the proxy object representing the target.
	 * @return the proxy object representing the target
	 */
	public IloDomObject getProxyObject() {
		return (IloDomObject)_proxy;
	}
	
	/**
	 * Returns a string representation of the object. This is only intended to be 
	 * used for debugging purposes, and the content and format of the returned string 
	 * may vary between implementations.
	 * @see java.lang.Object#toString()
	 * @return a string representation of the object.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(EcoreUtil.getIdentification(_source));
		buffer.append(" -> ");
		buffer.append(EcoreUtil.getIdentification(_proxy));
		return buffer.toString();
	}

	/**
	 * Releases the target referenced by this unresolved reference. This 
	 * nullifies the target of the unresolved reference without removing it from 
	 * the resource.
	 */
	public void nullify() {
		// The source stays where it is and only the feature is reset. After this, getTarget
		// returns the feature's unset value and createTarget does nothing.
		_source.eUnset(_feature);
	}

	/**
	 * Sets the target referenced by this unresolved reference. <br>
	 * Upon successful execution of the method, <code>source</code> has now a link 
	 * which is connected to <code>target</code>.
	 * @param target the object that will be targeted by the unresolved link
	 * @see #createTarget()
	 */
	public void setTarget(IloDomObject target) {
		// Replaces whatever the feature held, including the proxy, so getTargetId no longer
		// matches what getTarget returns.
		_source.eSet(_feature, target);
	}

	/**
	 * Creates the target referenced by this unresolved reference if the
	 * current target is still a proxy.
	 */
	public void createTarget() {
		// Reads the live feature value rather than _proxy. eGet resolves proxies by default, so
		// only a target that stayed a proxy after resolution reaches the creation branch.
		IloDomObject target = getTarget();
		if (target != null && target.isProxy()) {
			// Requires the source to sit in an IloDomResourceImpl and a mapper registered for the
			// proxy's metamodel class. Otherwise this throws ClassCastException or
			// NullPointerException.
			IloDomResourceImpl r = 
				(IloDomResourceImpl) _source.eResource();
			IloDomObjectImpl obj = (IloDomObjectImpl) _proxy;
			IloDomClassMapper mapper = 
				r.getMappers().get(obj.eClass());
			// The record is built from the proxy's object key, so that key must already be set.
			// toObjectModel then builds the target into the same resource.
			IloDomRecord record =
				mapper.getType().newRecordFromKey(obj.getObjectKey());
			mapper.toObjectModel(r, record);
		}
	}

	/**
	 * Deletes the <code>source</code> object of the unresolved reference. <br>
	 * Upon successful execution of the method, the object that appears in the unresolved
	 * reference as the <code>source</code> is deleted (hence, the unresolved reference no
	 * more exists).
	 */
	public void deleteSource() {
		// Detaches the source from its container or resource. Other objects that reference the
		// source are not updated by this call.
		EcoreUtil.remove(_source);
	}

	/**
	 * Returns the target referenced by this unresolved reference. <br>
	 * The target can be either a real object (i.e. a real object that 
	 * has been parsed in the resource) or a proxy object. You can check by 
	 * calling isNullOrProxy whether the return object is 
	 * either null, a proxy object.
	 * @return the target referenced by this unresolved reference
	 * @see #setTarget(IloDomObject)
	 */
	public IloDomObject getTarget() {
		// Assumes a single-valued reference. A many-valued feature returns a list, and the cast
		// then throws ClassCastException.
		return (IloDomObject)_source.eGet(_feature);
	}

}
