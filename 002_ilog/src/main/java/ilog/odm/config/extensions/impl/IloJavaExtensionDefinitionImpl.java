package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloExtensionPackage;
import ilog.odm.config.extensions.IloJavaExtensionDefinition;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * An implementation of the model object '<em><b>Java Extension Definition</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link ilog.odm.config.extensions.impl.IloJavaExtensionDefinitionImpl#getImplementationClass <em>Implementation Class</em>}</li>
 * </ul>
 * <p>
 * Feature ID 1 is the implementation class; lower IDs belong to the superclass.
 * </p>
 */
public class IloJavaExtensionDefinitionImpl extends IloExtensionDefinitionImpl implements IloJavaExtensionDefinition
{
  /**
	 * The default value of the '{@link #getImplementationClass() <em>Implementation Class</em>}' attribute.
	 * @see #getImplementationClass()
	 */
  protected static final String IMPLEMENTATION_CLASS_EDEFAULT = null;

  /**
	 * The cached value of the '{@link #getImplementationClass() <em>Implementation Class</em>}' attribute.
	 * @see #getImplementationClass()
	 */
  protected String implementationClass = IMPLEMENTATION_CLASS_EDEFAULT;

  /**
   * Protected, so instances come from the factory.
   */
  protected IloJavaExtensionDefinitionImpl()
  {
    super();
  }

  @Override
	protected EClass eStaticClass()
  {
    return IloExtensionPackage.Literals.ILO_JAVA_EXTENSION_DEFINITION;
  }

  public String getImplementationClass()
  {
    return implementationClass;
  }

  /**
   * Notifies with feature ID 1 only when listeners require it. Setting the same value still
   * notifies.
   */
  public void setImplementationClass(String newImplementationClass)
  {
    String oldImplementationClass = implementationClass;
    implementationClass = newImplementationClass;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 1, oldImplementationClass, implementationClass));
  }

  /**
   * Only feature 1 is handled here. Every other ID goes to IloExtensionDefinitionImpl, so the
   * superclass IDs must stay below 1.
   */
  @Override
	public Object eGet(int featureID, boolean resolve, boolean coreType)
  {
    switch (featureID)
    {
      case 1:
        return getImplementationClass();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @Override
	public void eSet(int featureID, Object newValue)
  {
    switch (featureID)
    {
      case 1:
        setImplementationClass((String)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
	public void eUnset(int featureID)
  {
    switch (featureID)
    {
      case 1:
        setImplementationClass(IMPLEMENTATION_CLASS_EDEFAULT);
        return;
    }
    super.eUnset(featureID);
  }

  @Override
	public boolean eIsSet(int featureID)
  {
    switch (featureID)
    {
      case 1:
        // The default is null, so setting the value back to null makes eIsSet return false.
        return IMPLEMENTATION_CLASS_EDEFAULT == null ? implementationClass != null : !IMPLEMENTATION_CLASS_EDEFAULT.equals(implementationClass);
    }
    return super.eIsSet(featureID);
  }

  @Override
	public String toString()
  {
    // A proxy prints only the superclass form, without attribute values.
    if (eIsProxy()) return super.toString();

    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (implementationClass: ");
    result.append(implementationClass);
    result.append(')');
    return result.toString();
  }

} //IloJavaExtensionDefinitionImpl
