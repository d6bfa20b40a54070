package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloDashboardLayout;
import ilog.odm.config.extensions.IloExtensionPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Dashboard Layout</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link ilog.odm.config.extensions.impl.IloDashboardLayoutImpl#getActiveView
 * <em>Active View</em>}</li>
 * <li>{@link ilog.odm.config.extensions.impl.IloDashboardLayoutImpl#getStaticViewLayout
 * <em>Static View Layout</em>}</li>
 * <li>{@link ilog.odm.config.extensions.impl.IloDashboardLayoutImpl#getLayout
 * <em>Layout</em>}</li>
 * </ul>
 * </p>
 * 
 * @generated
 */
public class IloDashboardLayoutImpl extends EObjectImpl implements
    IloDashboardLayout {
  /**
   * The default value of the '{@link #getActiveView() <em>Active View</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getActiveView()
   * @generated
   * @ordered
   */
  protected static final String ACTIVE_VIEW_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getActiveView() <em>Active View</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getActiveView()
   * @generated
   * @ordered
   */
  protected String activeView = ACTIVE_VIEW_EDEFAULT;

  /**
   * The default value of the '{@link #getStaticViewLayout() <em>Static View Layout</em>}'
   * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getStaticViewLayout()
   * @generated
   * @ordered
   */
  protected static final String STATIC_VIEW_LAYOUT_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getStaticViewLayout() <em>Static View Layout</em>}'
   * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getStaticViewLayout()
   * @generated
   * @ordered
   */
  protected String staticViewLayout = STATIC_VIEW_LAYOUT_EDEFAULT;

  /**
   * The default value of the '{@link #getLayout() <em>Layout</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getLayout()
   * @generated
   * @ordered
   */
  protected static final String LAYOUT_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getLayout() <em>Layout</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * @see #getLayout()
   * @generated
   * @ordered
   */
  protected String layout = LAYOUT_EDEFAULT;

  protected IloDashboardLayoutImpl() {
    super();
  }

  @Override
  protected EClass eStaticClass() {
    return IloExtensionPackage.Literals.ILO_DASHBOARD_LAYOUT;
  }

  public String getActiveView() {
    return activeView;
  }

  public void setActiveView(String newActiveView) {
    String oldActiveView = activeView;
    activeView = newActiveView;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 0, oldActiveView, activeView));
  }

  public String getStaticViewLayout() {
    return staticViewLayout;
  }

  public void setStaticViewLayout(String newStaticViewLayout) {
    String oldStaticViewLayout = staticViewLayout;
    staticViewLayout = newStaticViewLayout;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 1, oldStaticViewLayout, staticViewLayout));
  }

  public String getLayout() {
    return layout;
  }

  public void setLayout(String newLayout) {
    String oldLayout = layout;
    layout = newLayout;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 2, oldLayout, layout));
  }

  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID) {
      case 0:
        return getActiveView();
      case 1:
        return getStaticViewLayout();
      case 2:
        return getLayout();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @Override
  public void eSet(int featureID, Object newValue) {
    switch (featureID) {
      case 0:
        setActiveView((String)newValue);
        return;
      case 1:
        setStaticViewLayout((String)newValue);
        return;
      case 2:
        setLayout((String)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
  public void eUnset(int featureID) {
    switch (featureID) {
      case 0:
        setActiveView(ACTIVE_VIEW_EDEFAULT);
        return;
      case 1:
        setStaticViewLayout(STATIC_VIEW_LAYOUT_EDEFAULT);
        return;
      case 2:
        setLayout(LAYOUT_EDEFAULT);
        return;
    }
    super.eUnset(featureID);
  }

  @Override
  public boolean eIsSet(int featureID) {
    switch (featureID) {
      case 0:
        return ACTIVE_VIEW_EDEFAULT == null ? activeView != null : !ACTIVE_VIEW_EDEFAULT.equals(activeView);
      case 1:
        return STATIC_VIEW_LAYOUT_EDEFAULT == null ? staticViewLayout != null : !STATIC_VIEW_LAYOUT_EDEFAULT.equals(staticViewLayout);
      case 2:
        return LAYOUT_EDEFAULT == null ? layout != null : !LAYOUT_EDEFAULT.equals(layout);
    }
    return super.eIsSet(featureID);
  }

  @Override
  public String toString() {
    if (eIsProxy())
      return super.toString();

    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (activeView: ");
    result.append(activeView);
    result.append(", staticViewLayout: ");
    result.append(staticViewLayout);
    result.append(", layout: ");
    result.append(layout);
    result.append(')');
    return result.toString();
  }

} //IloDashboardLayoutImpl
