/*
 * Defines a context condition that looks up one string in the context by an object name and a
 * property name, and matches when that string equals the stored value. The three string fields
 * start as null. Each setter stores the new value and, when someone is listening, sends a SET
 * notification carrying the old and new values. The reflective eGet, eSet, eUnset and eIsSet calls
 * map feature ids onto those setters and fields, and the text form is object.property=value.
 */
package ilog.odm.security.acl.impl;

import ilog.odm.security.IloContext;
import ilog.odm.security.acl.IloAclPackage;
import ilog.odm.security.acl.IloEqualsContextDefinition;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * An implementation of the model object '<em><b>Ilo Equals Context Definition</b></em>'.
 *
 * <p> The following features are implemented: <ul> <li>{@link
 * ilog.odm.security.acl.impl.IloEqualsContextDefinitionImpl#getObject <em>Object</em>}</li> <li>{@link
 * ilog.odm.security.acl.impl.IloEqualsContextDefinitionImpl#getProperty <em>Property</em>}</li>
 * <li>{@link ilog.odm.security.acl.impl.IloEqualsContextDefinitionImpl#getValue <em>Value</em>}</li>
 * </ul> </p>
 */
public class IloEqualsContextDefinitionImpl extends EObjectImpl implements IloEqualsContextDefinition {
  public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * The default value of the '{@link #getObject() <em>Object</em>}' attribute.
   *
   * @see #getObject()
   */
  protected static final String OBJECT_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getObject() <em>Object</em>}' attribute.
   *
   * @see #getObject()
   */
  protected String object = OBJECT_EDEFAULT;

  /**
   * The default value of the '{@link #getProperty() <em>Property</em>}' attribute.
   *
   * @see #getProperty()
   */
  protected static final String PROPERTY_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getProperty() <em>Property</em>}' attribute.
   *
   * @see #getProperty()
   */
  protected String property = PROPERTY_EDEFAULT;

  /**
   * The default value of the '{@link #getValue() <em>Value</em>}' attribute.
   *
   * @see #getValue()
   */
  protected static final String VALUE_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getValue() <em>Value</em>}' attribute.
   *
   * @see #getValue()
   */
  protected String value = VALUE_EDEFAULT;

  protected IloEqualsContextDefinitionImpl() {
    super();
  }

  protected EClass eStaticClass() {
    return IloAclPackage.Literals.ILO_EQUALS_CONTEXT_DEFINITION;
  }

  public String getObject() {
    return object;
  }

  /**
   * The notification is sent after the field is updated, so listeners that read the object see the
   * new value.
   */
  public void setObject(String newObject) {
    String oldObject = object;
    object = newObject;
    if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET,
        IloAclPackage.ILO_EQUALS_CONTEXT_DEFINITION__OBJECT, oldObject, object));
  }

  public String getProperty() {
    return property;
  }

  public void setProperty(String newProperty) {
    String oldProperty = property;
    property = newProperty;
    if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET,
        IloAclPackage.ILO_EQUALS_CONTEXT_DEFINITION__PROPERTY, oldProperty, property));
  }

  public String getValue() {
    return value;
  }

  public void setValue(String newValue) {
    String oldValue = value;
    value = newValue;
    if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET,
        IloAclPackage.ILO_EQUALS_CONTEXT_DEFINITION__VALUE, oldValue, value));
  }

  /*
   * @see ilog.odm.security.acl.IloContextDefinition#match(ilog.odm.security.IloContext)
   */
  public boolean match(IloContext context) {
    // Object and property are passed unchanged to the context lookup, nulls included.
    String ctxValue = context.getValue(object, property);
    // Null-aware equality: a missing context value matches only a null stored value, and otherwise
    // String.equals decides, which is case-sensitive. For user.role=admin, a context value of
    // admin gives true, Admin gives false, and no value gives false.
    return ctxValue == null ? value == null : ctxValue.equals(value);
  }

  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID) {
      // Each feature id maps to its getter; unknown ids go to the EMF superclass, which handles
      // features not declared here.
      case IloAclPackage.ILO_EQUALS_CONTEXT_DEFINITION__OBJECT:
        return getObject();
      case IloAclPackage.ILO_EQUALS_CONTEXT_DEFINITION__PROPERTY:
        return getProperty();
      case IloAclPackage.ILO_EQUALS_CONTEXT_DEFINITION__VALUE:
        return getValue();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  public void eSet(int featureID, Object newValue) {
    switch (featureID) {
      case IloAclPackage.ILO_EQUALS_CONTEXT_DEFINITION__OBJECT:
        // The cast requires a String or null; any other type throws ClassCastException.
        setObject((String) newValue);
        return;
      case IloAclPackage.ILO_EQUALS_CONTEXT_DEFINITION__PROPERTY:
        setProperty((String) newValue);
        return;
      case IloAclPackage.ILO_EQUALS_CONTEXT_DEFINITION__VALUE:
        setValue((String) newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  public void eUnset(int featureID) {
    switch (featureID) {
      case IloAclPackage.ILO_EQUALS_CONTEXT_DEFINITION__OBJECT:
        // Unsetting goes through the setter, so listeners are told of the reset to null.
        setObject(OBJECT_EDEFAULT);
        return;
      case IloAclPackage.ILO_EQUALS_CONTEXT_DEFINITION__PROPERTY:
        setProperty(PROPERTY_EDEFAULT);
        return;
      case IloAclPackage.ILO_EQUALS_CONTEXT_DEFINITION__VALUE:
        setValue(VALUE_EDEFAULT);
        return;
    }
    super.eUnset(featureID);
  }

  public boolean eIsSet(int featureID) {
    switch (featureID) {
      case IloAclPackage.ILO_EQUALS_CONTEXT_DEFINITION__OBJECT:
        // All defaults are null, so each feature counts as set exactly when its field is non-null;
        // an empty string still counts as set.
        return OBJECT_EDEFAULT == null ? object != null : !OBJECT_EDEFAULT.equals(object);
      case IloAclPackage.ILO_EQUALS_CONTEXT_DEFINITION__PROPERTY:
        return PROPERTY_EDEFAULT == null ? property != null : !PROPERTY_EDEFAULT.equals(property);
      case IloAclPackage.ILO_EQUALS_CONTEXT_DEFINITION__VALUE:
        return VALUE_EDEFAULT == null ? value != null : !VALUE_EDEFAULT.equals(value);
    }
    return super.eIsSet(featureID);
  }

  public String toString() {
    // A proxy stands for an unresolved reference, so the superclass text form is used instead of
    // its fields.
    if (eIsProxy()) {
      return super.toString();
    }

    StringBuffer result = new StringBuffer();
    // Null fields print as null; object user, property unset and value admin give user.null=admin.
    result.append(getObject()).append('.').append(getProperty()).append('=').append(getValue());
    return result.toString();
  }
}
