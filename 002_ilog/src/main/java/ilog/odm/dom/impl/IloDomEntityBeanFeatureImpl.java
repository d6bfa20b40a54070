/*
 * Exposes one JavaBeans property as an entity feature. Name, display name, description and type
 * come from the PropertyDescriptor. Values are read and written by reflectively calling its getter
 * and setter on the target object. The feature is a reference only when an entity class was passed
 * in, and it is never a collection.
 */
package ilog.odm.dom.impl;

import ilog.odm.dom.IloDomEntityClass;
import ilog.odm.dom.IloDomEntityFeature;
import ilog.odm.dom.IloDomObject;
import ilog.odm.utils.IloLogger;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IloDomEntityBeanFeatureImpl extends IloDomEntityFeatureImpl {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	protected static final Logger LOG = IloLogger.getDomLogger();
	
	private PropertyDescriptor _desc;
	private IloDomEntityClass _refType;
	
	public IloDomEntityBeanFeatureImpl(PropertyDescriptor desc) { _desc = desc; }
	public IloDomEntityBeanFeatureImpl(PropertyDescriptor desc, IloDomEntityClass refType) {
		this(desc);
		_refType = refType; 
	}
	
	public IloDomEntityFeature.IloDomEntityFeatureSource getSource() {
		return IloDomEntityFeature.IloDomEntityFeatureSource.BEAN;
	}
	
	public String getName() {
		return _desc.getName();
	}
	
	public String getDisplayName() {
		return _desc.getDisplayName();
	}
	
	public String getDescription() {
		return _desc.getShortDescription();
	}
	
	public PropertyDescriptor getPropertyDescriptor() {
		return _desc;
	}
	
	/**
	 * Does nothing when the property has no setter. Call failures are logged as warnings and
	 * swallowed, so the caller sees no error.
	 */
	public void setValue(IloDomObject obj, Object value) {
		Method m = _desc.getWriteMethod();
		if (m != null) {
			try {
				m.invoke(obj, new Object[] {value});
			}
			catch (Exception e) { LOG.log(Level.WARNING, e.getLocalizedMessage(), e); }
		}
	}
	
	/**
	 * Returns null both when there is no getter and when the call fails, so null cannot tell an
	 * unset value from an error.
	 */
	public Object getValue(IloDomObject obj) {
		Method m = _desc.getReadMethod();
		if (m != null) {
			try { return m.invoke(obj);
			}
			catch (Exception e) { LOG.log(Level.WARNING, e.getLocalizedMessage(), e); return null; }
		}
		return null;
	}
	
	/**
	 * A value counts as set when the getter returns non-null. Unsetting just writes null, which
	 * does nothing for a read-only property.
	 */
	public boolean isValueSet(IloDomObject obj) {
		return getValue(obj) != null;
	}
	
	public void unsetValue(IloDomObject obj) {
		setValue(obj, null);
	}
	
	public Object getType() {
		return _desc.getPropertyType();
	}
	
	public boolean isReference() {
		return _refType != null;
	}
	
	public IloDomEntityClass getReferenceType() {
		return _refType;
	}
	
	public boolean isCollection() {
		return false;
	}
	
	public boolean isReadOnly() {
		return _desc.getWriteMethod() == null;
	}
	
}
