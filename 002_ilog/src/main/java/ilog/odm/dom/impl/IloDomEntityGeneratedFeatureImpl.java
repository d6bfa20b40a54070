/*
 * Exposes one EMF structural feature of a generated entity as a feature. Values go through the
 * object's eGet, eSet, eIsSet and eUnset, so the objects passed in must be IloDomObjectImpl
 * instances. The name is given at construction rather than taken from the EMF feature. Display
 * name and description come from the feature's annotation and documentation.
 */
package ilog.odm.dom.impl;

import ilog.odm.dom.IloDomEntityClass;
import ilog.odm.dom.IloDomEntityFeature;
import ilog.odm.dom.IloDomObject;

import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class IloDomEntityGeneratedFeatureImpl extends IloDomEntityFeatureImpl {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private static final String EXTENDED_METADATA = "ExtendedMetaData";
	
	protected EStructuralFeature _eFeature;
	protected String _name;
	private IloDomEntityClass _refType;
	
	public IloDomEntityGeneratedFeatureImpl(String name, EStructuralFeature eFeature) { 
		_eFeature = eFeature; 
		_name = name;
	}
	
	public IloDomEntityGeneratedFeatureImpl(String name, EReference eReference, IloDomEntityClass type) { 
		this(name, eReference);
		_refType = type;
	}

	public IloDomEntityFeature.IloDomEntityFeatureSource getSource() {
		return IloDomEntityFeature.IloDomEntityFeatureSource.GENERATED;
	}
	
	public String getName() {
		return _name;
	}

	public String getDisplayName() {
		return EcoreUtil.getAnnotation(_eFeature, EXTENDED_METADATA, "odme.displayName");
	}

	public String getDescription() {
		return EcoreUtil.getDocumentation(_eFeature);
	}

	public EStructuralFeature getEFeature() {
		return _eFeature;
	}

	public void setValue(IloDomObject obj, Object value) {
		((IloDomObjectImpl)obj).eSet(_eFeature, value);
	}

	/**
	 * A single-valued reference that obj.isNullOrProxy flags is reported as null. Collections and
	 * attribute values are returned as EMF gives them.
	 */
	public Object getValue(IloDomObject obj) {
		Object res = ((IloDomObjectImpl)obj).eGet(_eFeature);
		if (res != null && isReference() && !isCollection()) {
			return obj.isNullOrProxy((IloDomObject)res) ? null : res;
		}
		return res;   
	}

	public boolean isValueSet(IloDomObject obj) {
		return ((IloDomObjectImpl)obj).eIsSet(_eFeature);
	}

	public void unsetValue(IloDomObject obj) {
		((IloDomObjectImpl)obj).eUnset(_eFeature);
	}
	
	/**
	 * For a reference the type is the target entity class, not a Java Class, so callers that need
	 * a Class must check isReference first.
	 */
	public Object getType() {
		return _refType != null ? _refType : _eFeature.getEType().getInstanceClass();
	}

	public IloDomEntityClass getReferenceType() {
		return _refType;
	}

	public boolean isReference() {
		return _refType != null;
	}

	public boolean isCollection() {
		return _eFeature.isMany();
	}

	/**
	 * The feature is read-only when EMF marks it unchangeable or its set visibility is suppressed.
	 */
	public boolean isReadOnly() {
		return !_eFeature.isChangeable() || EcoreUtil.isSuppressedVisibility(_eFeature, EcoreUtil.SET);
	}
}
