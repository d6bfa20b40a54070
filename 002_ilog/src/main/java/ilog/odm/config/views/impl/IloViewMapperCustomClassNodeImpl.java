/*
 * Stores one String attribute, the customization class, for a view-mapper node. The attribute is
 * exposed through typed getter and setter methods and through EMF's reflective eGet, eSet, eUnset
 * and eIsSet under feature ID 3. Every other feature ID is passed on to IloViewMapperNodeImpl.
 * Changes to the attribute raise a SET notification when listeners are attached.
 */
package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloViewMapperCustomClassNode;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link ilog.odm.config.views.impl.IloViewMapperCustomClassNodeImpl#getCustomizationClass <em>Customization Class</em>}</li>
 * </ul>
 */
public class IloViewMapperCustomClassNodeImpl extends IloViewMapperNodeImpl implements IloViewMapperCustomClassNode{
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * The default value of the '{@link #getCustomizationClass() <em>Customization Class</em>}' attribute.
   * @see #getCustomizationClass()
   */
  protected static final String CUSTOMIZATION_CLASS_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getCustomizationClass() <em>Customization Class</em>}' attribute.
   * @see #getCustomizationClass()
   */
  protected String customizationClass = CUSTOMIZATION_CLASS_EDEFAULT;

  /**
   * The constructor is protected, so code outside the package and subclasses obtains instances
   * through IloViewFactoryImpl.createIloViewMapperCustomClassNode.
   */
  protected IloViewMapperCustomClassNodeImpl() {
        super();
    }

  @Override
  protected EClass eStaticClass() {
        // Reflective access resolves feature IDs against the EClass returned here, so ID 3 must
        // match the position this attribute has in that class.
        return IloViewPackage.Literals.ILO_VIEW_MAPPER_CUSTOM_CLASS_NODE;
    }

  @Override
  public String getCustomizationClass() {
        return customizationClass;
    }

  @Override
  public void setCustomizationClass(String newCustomizationClass) {
        // The old value is captured before it is overwritten so that the notification carries both
        // old and new values.
        String oldCustomizationClass = customizationClass;
        customizationClass = newCustomizationClass;
        // A notification is built only when adapters are listening. Setting the same value again
        // still sends a SET event.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 3, oldCustomizationClass, customizationClass));
    }

  // feature ID 3 is the customization class attribute
  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case 3:
                return getCustomizationClass();
        }
        return super.eGet(featureID, resolve, coreType);
    }

  @Override
  public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case 3:
                // A value that is not a String makes this cast throw ClassCastException before
                // anything changes.
                setCustomizationClass((String)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

  @Override
  public void eUnset(int featureID) {
        switch (featureID) {
            case 3:
                // Unsetting goes through the setter, so listeners see a SET event back to null
                // instead of a separate unset event.
                setCustomizationClass(CUSTOMIZATION_CLASS_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

  @Override
  public boolean eIsSet(int featureID) {
        switch (featureID) {
            case 3:
                // The default is null, so this reports set exactly when the field holds any
                // non-null string.
                return CUSTOMIZATION_CLASS_EDEFAULT == null ? customizationClass != null : !CUSTOMIZATION_CLASS_EDEFAULT.equals(customizationClass);
        }
        return super.eIsSet(featureID);
    }

  @Override
  public String toString() {
        // A proxy prints only the superclass form, without the attribute.
        if (eIsProxy()) return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (customizationClass: ");
        result.append(customizationClass);
        result.append(')');
        return result.toString();
    }

} //IloViewMapperCustomClassNodeImpl
