package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloActionHandlerDefinition;
import ilog.odm.config.extensions.IloExtensionPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Action Handler Definition</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link ilog.odm.config.extensions.impl.IloActionHandlerDefinitionImpl#getActionId <em>Action Id</em>}</li>
 * <li>
 * {@link ilog.odm.config.extensions.impl.IloActionHandlerDefinitionImpl#getActionHandlerClass <em>Action Handler Class</em>}
 * </li>
 * </ul>
 * </p>
 * 
 */
public class IloActionHandlerDefinitionImpl extends IloExtensionDefinitionImpl implements IloActionHandlerDefinition {

  /**
   * The default value of the '{@link #getActionId() <em>Action Id</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * @see #getActionId()
   */
  protected static final String ACTION_ID_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getActionId() <em>Action Id</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * @see #getActionId()
   */
  protected String actionId = ACTION_ID_EDEFAULT;

  /**
   * The default value of the '{@link #getActionHandlerClass() <em>Action Handler Class</em>}'
   * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getActionHandlerClass()
   */
  protected static final String ACTION_HANDLER_CLASS_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getActionHandlerClass() <em>Action Handler Class</em>}'
   * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getActionHandlerClass()
   */
  protected String actionHandlerClass = ACTION_HANDLER_CLASS_EDEFAULT;

  /**
   * Protected, so only this package and subclasses can create instances directly.
   */
  protected IloActionHandlerDefinitionImpl() {
    super();
  }

  @Override
  protected EClass eStaticClass() {
    // The feature IDs used below (1 for actionId, 2 for actionHandlerClass) must match the feature
    // order of this metaclass. Otherwise reflective access reaches the wrong attribute.
    return IloExtensionPackage.Literals.ILO_ACTION_HANDLER_DEFINITION;
  }

  public String getActionId() {
    return actionId;
  }

  public void setActionId(String newActionId) {
    String oldActionId = actionId;
    actionId = newActionId;
    // The old value is captured before the assignment so listeners get both before and after. A
    // notification is sent even when the new value equals the old one.
    if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, 1, oldActionId, actionId));
  }

  public String getActionHandlerClass() {
    return actionHandlerClass;
  }

  public void setActionHandlerClass(String newActionHandlerClass) {
    String oldActionHandlerClass = actionHandlerClass;
    actionHandlerClass = newActionHandlerClass;
    if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, 2, oldActionHandlerClass,
        actionHandlerClass));
  }

  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID) {
    // Any ID other than 1 or 2 falls through to the superclass, which owns the inherited features.
    case 1:
      return getActionId();
    case 2:
      return getActionHandlerClass();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @Override
  public void eSet(int featureID, Object newValue) {
    switch (featureID) {
    case 1:
      // Accepts null. A value that is not a String throws ClassCastException.
      setActionId((String)newValue);
      return;
    case 2:
      setActionHandlerClass((String)newValue);
      return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
  public void eUnset(int featureID) {
    switch (featureID) {
    case 1:
      setActionId(ACTION_ID_EDEFAULT);
      return;
    case 2:
      setActionHandlerClass(ACTION_HANDLER_CLASS_EDEFAULT);
      return;
    }
    super.eUnset(featureID);
  }

  @Override
  public boolean eIsSet(int featureID) {
    switch (featureID) {
    case 1:
      // Because the default is null, the attribute counts as set whenever it holds any non-null
      // value.
      return ACTION_ID_EDEFAULT == null? actionId != null: !ACTION_ID_EDEFAULT.equals(actionId);
    case 2:
      return ACTION_HANDLER_CLASS_EDEFAULT == null? actionHandlerClass != null: !ACTION_HANDLER_CLASS_EDEFAULT.equals(actionHandlerClass);
    }
    return super.eIsSet(featureID);
  }

  @Override
  public String toString() {
    // A proxy has no loaded attribute values, so only the base description is printed.
    if (eIsProxy()) return super.toString();

    // Produces e.g. "<base> (actionId: open, actionHandlerClass: null)".
    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (actionId: ");
    result.append(actionId);
    result.append(", actionHandlerClass: ");
    result.append(actionHandlerClass);
    result.append(')');
    return result.toString();
  }

} //IloActionHandlerDefinitionImpl
