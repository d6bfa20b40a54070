package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloDashboardItemDefinition;
import ilog.odm.config.extensions.IloExtensionPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Dashboard Item Definition</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link ilog.odm.config.extensions.impl.IloDashboardItemDefinitionImpl#getTitle
 * <em>Title</em>}</li>
 * <li>{@link ilog.odm.config.extensions.impl.IloDashboardItemDefinitionImpl#isInMenu
 * <em>In Menu</em>}</li>
 * <li>{@link ilog.odm.config.extensions.impl.IloDashboardItemDefinitionImpl#isInToolbar
 * <em>In Toolbar</em>}</li>
 * <li>{@link ilog.odm.config.extensions.impl.IloDashboardItemDefinitionImpl#getTitleModifiedAt
 * <em>Title Modified At</em>}</li>
 * <li>{@link ilog.odm.config.extensions.impl.IloDashboardItemDefinitionImpl#getCreatedAt
 * <em>Created At</em>}</li>
 * <li>{@link ilog.odm.config.extensions.impl.IloDashboardItemDefinitionImpl#getRoles
 * <em>Roles</em>}</li>
 * <li>{@link ilog.odm.config.extensions.impl.IloDashboardItemDefinitionImpl#getUuid
 * <em>Uuid</em>}</li>
 * <li>{@link ilog.odm.config.extensions.impl.IloDashboardItemDefinitionImpl#getModifiedAt
 * <em>Modified At</em>}</li>
 * </ul>
 * </p>
 * 
 * @generated
 */
public class IloDashboardItemDefinitionImpl extends EObjectImpl implements
    IloDashboardItemDefinition {
  /**
   * The default value of the '{@link #getTitle() <em>Title</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getTitle()
   * @generated
   * @ordered
   */
  protected static final String TITLE_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getTitle() <em>Title</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getTitle()
   * @generated
   * @ordered
   */
  protected String title = TITLE_EDEFAULT;

  /**
   * The default value of the '{@link #isInMenu() <em>In Menu</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #isInMenu()
   * @generated
   * @ordered
   */
  protected static final boolean IN_MENU_EDEFAULT = false;

  /**
   * The cached value of the '{@link #isInMenu() <em>In Menu</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #isInMenu()
   * @generated
   * @ordered
   */
  protected boolean inMenu = IN_MENU_EDEFAULT;

  /**
   * The default value of the '{@link #isInToolbar() <em>In Toolbar</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #isInToolbar()
   * @generated
   * @ordered
   */
  protected static final boolean IN_TOOLBAR_EDEFAULT = false;

  /**
   * The cached value of the '{@link #isInToolbar() <em>In Toolbar</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #isInToolbar()
   * @generated
   * @ordered
   */
  protected boolean inToolbar = IN_TOOLBAR_EDEFAULT;

  /**
   * The default value of the '{@link #getTitleModifiedAt() <em>Title Modified At</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getTitleModifiedAt()
   * @generated
   * @ordered
   */
  protected static final long TITLE_MODIFIED_AT_EDEFAULT = 0L;

  /**
   * The cached value of the '{@link #getTitleModifiedAt() <em>Title Modified At</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getTitleModifiedAt()
   * @generated
   * @ordered
   */
  protected long titleModifiedAt = TITLE_MODIFIED_AT_EDEFAULT;

  /**
   * The default value of the '{@link #getCreatedAt() <em>Created At</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getCreatedAt()
   * @generated
   * @ordered
   */
  protected static final long CREATED_AT_EDEFAULT = 0L;

  /**
   * The cached value of the '{@link #getCreatedAt() <em>Created At</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getCreatedAt()
   * @generated
   * @ordered
   */
  protected long createdAt = CREATED_AT_EDEFAULT;

  /**
   * The default value of the '{@link #getRoles() <em>Roles</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getRoles()
   * @generated
   * @ordered
   */
  protected static final String ROLES_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getRoles() <em>Roles</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getRoles()
   * @generated
   * @ordered
   */
  protected String roles = ROLES_EDEFAULT;

  /**
   * The default value of the '{@link #getUuid() <em>Uuid</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getUuid()
   * @generated
   * @ordered
   */
  protected static final String UUID_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getUuid() <em>Uuid</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getUuid()
   * @generated
   * @ordered
   */
  protected String uuid = UUID_EDEFAULT;

  /**
   * The default value of the '{@link #getModifiedAt() <em>Modified At</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getModifiedAt()
   * @generated
   * @ordered
   */
  protected static final long MODIFIED_AT_EDEFAULT = 0L;

  /**
   * The cached value of the '{@link #getModifiedAt() <em>Modified At</em>}' attribute.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getModifiedAt()
   * @generated
   * @ordered
   */
  protected long modifiedAt = MODIFIED_AT_EDEFAULT;

  protected IloDashboardItemDefinitionImpl() {
    super();
  }

  @Override
  protected EClass eStaticClass() {
    return IloExtensionPackage.Literals.ILO_DASHBOARD_ITEM_DEFINITION;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String newTitle) {
    String oldTitle = title;
    title = newTitle;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 0, oldTitle, title));
  }

  public boolean isInMenu() {
    return inMenu;
  }

  public void setInMenu(boolean newInMenu) {
    boolean oldInMenu = inMenu;
    inMenu = newInMenu;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 1, oldInMenu, inMenu));
  }

  public boolean isInToolbar() {
    return inToolbar;
  }

  public void setInToolbar(boolean newInToolbar) {
    boolean oldInToolbar = inToolbar;
    inToolbar = newInToolbar;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 2, oldInToolbar, inToolbar));
  }

  public long getTitleModifiedAt() {
    return titleModifiedAt;
  }

  public void setTitleModifiedAt(long newTitleModifiedAt) {
    long oldTitleModifiedAt = titleModifiedAt;
    titleModifiedAt = newTitleModifiedAt;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 3, oldTitleModifiedAt, titleModifiedAt));
  }

  public long getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(long newCreatedAt) {
    long oldCreatedAt = createdAt;
    createdAt = newCreatedAt;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 4, oldCreatedAt, createdAt));
  }

  public String getRoles() {
    return roles;
  }

  public void setRoles(String newRoles) {
    String oldRoles = roles;
    roles = newRoles;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 5, oldRoles, roles));
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String newUuid) {
    String oldUuid = uuid;
    uuid = newUuid;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 6, oldUuid, uuid));
  }

  public long getModifiedAt() {
    return modifiedAt;
  }

  public void setModifiedAt(long newModifiedAt) {
    long oldModifiedAt = modifiedAt;
    modifiedAt = newModifiedAt;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 7, oldModifiedAt, modifiedAt));
  }

  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID) {
      case 0:
        return getTitle();
      case 1:
        return isInMenu();
      case 2:
        return isInToolbar();
      case 3:
        return getTitleModifiedAt();
      case 4:
        return getCreatedAt();
      case 5:
        return getRoles();
      case 6:
        return getUuid();
      case 7:
        return getModifiedAt();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @Override
  public void eSet(int featureID, Object newValue) {
    switch (featureID) {
      case 0:
        setTitle((String)newValue);
        return;
      case 1:
        setInMenu((Boolean)newValue);
        return;
      case 2:
        setInToolbar((Boolean)newValue);
        return;
      case 3:
        setTitleModifiedAt((Long)newValue);
        return;
      case 4:
        setCreatedAt((Long)newValue);
        return;
      case 5:
        setRoles((String)newValue);
        return;
      case 6:
        setUuid((String)newValue);
        return;
      case 7:
        setModifiedAt((Long)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
  public void eUnset(int featureID) {
    switch (featureID) {
      case 0:
        setTitle(TITLE_EDEFAULT);
        return;
      case 1:
        setInMenu(IN_MENU_EDEFAULT);
        return;
      case 2:
        setInToolbar(IN_TOOLBAR_EDEFAULT);
        return;
      case 3:
        setTitleModifiedAt(TITLE_MODIFIED_AT_EDEFAULT);
        return;
      case 4:
        setCreatedAt(CREATED_AT_EDEFAULT);
        return;
      case 5:
        setRoles(ROLES_EDEFAULT);
        return;
      case 6:
        setUuid(UUID_EDEFAULT);
        return;
      case 7:
        setModifiedAt(MODIFIED_AT_EDEFAULT);
        return;
    }
    super.eUnset(featureID);
  }

  @Override
  public boolean eIsSet(int featureID) {
    switch (featureID) {
      case 0:
        return TITLE_EDEFAULT == null ? title != null : !TITLE_EDEFAULT.equals(title);
      case 1:
        return inMenu != IN_MENU_EDEFAULT;
      case 2:
        return inToolbar != IN_TOOLBAR_EDEFAULT;
      case 3:
        return titleModifiedAt != TITLE_MODIFIED_AT_EDEFAULT;
      case 4:
        return createdAt != CREATED_AT_EDEFAULT;
      case 5:
        return ROLES_EDEFAULT == null ? roles != null : !ROLES_EDEFAULT.equals(roles);
      case 6:
        return UUID_EDEFAULT == null ? uuid != null : !UUID_EDEFAULT.equals(uuid);
      case 7:
        return modifiedAt != MODIFIED_AT_EDEFAULT;
    }
    return super.eIsSet(featureID);
  }

  @Override
  public String toString() {
    if (eIsProxy())
      return super.toString();

    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (title: ");
    result.append(title);
    result.append(", inMenu: ");
    result.append(inMenu);
    result.append(", inToolbar: ");
    result.append(inToolbar);
    result.append(", titleModifiedAt: ");
    result.append(titleModifiedAt);
    result.append(", createdAt: ");
    result.append(createdAt);
    result.append(", roles: ");
    result.append(roles);
    result.append(", uuid: ");
    result.append(uuid);
    result.append(", modifiedAt: ");
    result.append(modifiedAt);
    result.append(')');
    return result.toString();
  }

} //IloDashboardItemDefinitionImpl
