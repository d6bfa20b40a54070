package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloDashboardDefinition;
import ilog.odm.config.extensions.IloExtensionPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Dashboard Definition</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>
 * {@link ilog.odm.config.extensions.impl.IloDashboardDefinitionImpl#getDashboardClass <em>Dashboard Class</em>}</li>
 * <li>{@link ilog.odm.config.extensions.impl.IloDashboardDefinitionImpl#getLayout <em>Layout</em>}</li>
 * </ul>
 * </p>
 * 
 */
public class IloDashboardDefinitionImpl extends IloDashboardItemDefinitionImpl implements IloDashboardDefinition {

  /**
   * The default value of the '{@link #getDashboardClass() <em>Dashboard Class</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * @see #getDashboardClass()
   */
  protected static final String DASHBOARD_CLASS_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getDashboardClass() <em>Dashboard Class</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * @see #getDashboardClass()
   */
  protected String dashboardClass = DASHBOARD_CLASS_EDEFAULT;

  /**
   * The default value of the '{@link #getLayout() <em>Layout</em>}' attribute. <!-- begin-user-doc
   * --> <!-- end-user-doc -->
   * @see #getLayout()
   */
  protected static final String LAYOUT_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getLayout() <em>Layout</em>}' attribute. <!-- begin-user-doc
   * --> <!-- end-user-doc -->
   * @see #getLayout()
   */
  protected String layout = LAYOUT_EDEFAULT;

  protected IloDashboardDefinitionImpl() {
    super();
  }

  @Override
  protected EClass eStaticClass() {
    // The IDs 8 (dashboardClass) and 9 (layout) must match the feature order of this metaclass.
    // The group class reuses 8 for a different feature, so an ID has meaning only within its own
    // class.
    return IloExtensionPackage.Literals.ILO_DASHBOARD_DEFINITION;
  }

  public String getLayout() {
    return layout;
  }

  /**
   * Notifies with ID 9 even though this method comes before the dashboardClass accessors. Only the
   * ID matters, not where the method sits.
   */
  public void setLayout(String newLayout) {
    String oldLayout = layout;
    layout = newLayout;
    if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, 9, oldLayout, layout));
  }

  public String getDashboardClass() {
    return dashboardClass;
  }

  public void setDashboardClass(String newDashboardClass) {
    String oldDashboardClass = dashboardClass;
    dashboardClass = newDashboardClass;
    if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, 8, oldDashboardClass, dashboardClass));
  }

  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID) {
    case 8:
      return getDashboardClass();
    case 9:
      return getLayout();
    }
    // IDs other than 8 and 9 are handled by the superclass.
    return super.eGet(featureID, resolve, coreType);
  }

  @Override
  public void eSet(int featureID, Object newValue) {
    switch (featureID) {
    case 8:
      // Accepts null. A value that is not a String throws ClassCastException.
      setDashboardClass((String)newValue);
      return;
    case 9:
      setLayout((String)newValue);
      return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
  public void eUnset(int featureID) {
    switch (featureID) {
    case 8:
      setDashboardClass(DASHBOARD_CLASS_EDEFAULT);
      return;
    case 9:
      setLayout(LAYOUT_EDEFAULT);
      return;
    }
    super.eUnset(featureID);
  }

  @Override
  public boolean eIsSet(int featureID) {
    switch (featureID) {
    case 8:
      // Because both defaults are null, each attribute counts as set whenever it holds a non-null
      // value.
      return DASHBOARD_CLASS_EDEFAULT == null? dashboardClass != null: !DASHBOARD_CLASS_EDEFAULT.equals(dashboardClass);
    case 9:
      return LAYOUT_EDEFAULT == null? layout != null: !LAYOUT_EDEFAULT.equals(layout);
    }
    return super.eIsSet(featureID);
  }

  @Override
  public String toString() {
    // A proxy has no loaded attribute values, so only the base description is printed.
    if (eIsProxy()) return super.toString();

    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (dashboardClass: ");
    result.append(dashboardClass);
    result.append(", layout: ");
    result.append(layout);
    result.append(')');
    return result.toString();
  }

} //IloDashboardDefinitionImpl
