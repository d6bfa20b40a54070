/*
 * Holds a dashboard configuration as an EMF model object: one contained dashboard group, creation
 * and modification times stored as longs, and two string attributes for the active dashboard and
 * the selected item. The typed setters store a value and, when listeners are attached, send a SET
 * notification keyed by a feature number from 1 to 5. The reflective eGet, eSet, eUnset and eIsSet
 * methods route those same numbers to the typed accessors, so each number must stay the same
 * across every switch and notification. Setting the group runs inverse add and remove calls so
 * that both ends of the containment agree.
 */
package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloDashboardConfigurationDefinition;
import ilog.odm.config.extensions.IloDashboardGroupDefinition;
import ilog.odm.config.extensions.IloExtensionPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Dashboard Configuration Definition</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link ilog.odm.config.extensions.impl.IloDashboardConfigurationDefinitionImpl#getDashboardGroup
 * <em>Dashboard Group</em>}</li>
 * <li>{@link ilog.odm.config.extensions.impl.IloDashboardConfigurationDefinitionImpl#getModifiedAt
 * <em>Modified At</em>}</li>
 * <li>{@link ilog.odm.config.extensions.impl.IloDashboardConfigurationDefinitionImpl#getActiveDashboard
 * <em>Active Dashboard</em>}</li>
 * <li>{@link ilog.odm.config.extensions.impl.IloDashboardConfigurationDefinitionImpl#getCreatedAt
 * <em>Created At</em>}</li>
 * <li>{@link ilog.odm.config.extensions.impl.IloDashboardConfigurationDefinitionImpl#getSelectedDashboardItem
 * <em>Selected Dashboard Item</em>}</li>
 * </ul>
 * </p>
 * 
 */
public class IloDashboardConfigurationDefinitionImpl extends IloExtensionDefinitionImpl implements IloDashboardConfigurationDefinition {

  /**
   * The cached value of the '{@link #getDashboardGroup() <em>Dashboard Group</em>}' containment
   * reference. <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getDashboardGroup()
   */
  protected IloDashboardGroupDefinition dashboardGroup;

  /**
   * The default value of the '{@link #getModifiedAt() <em>Modified At</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * @see #getModifiedAt()
   */
  protected static final long MODIFIED_AT_EDEFAULT = 0L;

  /**
   * The cached value of the '{@link #getModifiedAt() <em>Modified At</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * @see #getModifiedAt()
   */
  protected long modifiedAt = MODIFIED_AT_EDEFAULT;

  /**
   * The default value of the '{@link #getActiveDashboard() <em>Active Dashboard</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * @see #getActiveDashboard()
   */
  protected static final String ACTIVE_DASHBOARD_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getActiveDashboard() <em>Active Dashboard</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * @see #getActiveDashboard()
   */
  protected String activeDashboard = ACTIVE_DASHBOARD_EDEFAULT;

  /**
   * The default value of the '{@link #getCreatedAt() <em>Created At</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * @see #getCreatedAt()
   */
  protected static final long CREATED_AT_EDEFAULT = 0L;

  /**
   * The cached value of the '{@link #getCreatedAt() <em>Created At</em>}' attribute. <!--
   * begin-user-doc --> <!-- end-user-doc -->
   * @see #getCreatedAt()
   */
  protected long createdAt = CREATED_AT_EDEFAULT;

  /**
   * The default value of the '{@link #getSelectedDashboardItem() <em>Selected Dashboard Item</em>}'
   * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getSelectedDashboardItem()
   */
  protected static final String SELECTED_DASHBOARD_ITEM_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getSelectedDashboardItem() <em>Selected Dashboard Item</em>}'
   * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getSelectedDashboardItem()
   */
  protected String selectedDashboardItem = SELECTED_DASHBOARD_ITEM_EDEFAULT;

  protected IloDashboardConfigurationDefinitionImpl() {
    super();
  }

  @Override
  protected EClass eStaticClass() {
    // Reflective feature lookups on this object resolve against this metaclass literal from the
    // extension package.
    return IloExtensionPackage.Literals.ILO_DASHBOARD_CONFIGURATION_DEFINITION;
  }

  public IloDashboardGroupDefinition getDashboardGroup() {
    return dashboardGroup;
  }

  /**
   * Swaps the contained group without touching either group's link to its container; callers must
   * already have made the inverse calls. The SET notification is queued on the chain rather than
   * sent, so the caller can dispatch everything at once.
   */
  public NotificationChain basicSetDashboardGroup(IloDashboardGroupDefinition newDashboardGroup, NotificationChain msgs) {
    IloDashboardGroupDefinition oldDashboardGroup = dashboardGroup;
    dashboardGroup = newDashboardGroup;
    if (eNotificationRequired()) {
      ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 1, oldDashboardGroup,
          newDashboardGroup);
      // With no chain passed in, the notification itself becomes the chain, since
      // ENotificationImpl is a NotificationChain.
      if (msgs == null)
        msgs = notification;
      else
        msgs.add(notification);
    }
    return msgs;
  }

  /**
   * Example: replacing group A with B first detaches A through eInverseRemove, then attaches B
   * through eInverseAdd, then stores B, gathering every notification in one chain. Setting the
   * same group again changes nothing but still sends a SET notification with equal old and new
   * values when listeners exist.
   */
  public void setDashboardGroup(IloDashboardGroupDefinition newDashboardGroup) {
    if (newDashboardGroup != dashboardGroup) {
      NotificationChain msgs = null;
      // EOPPOSITE_FEATURE_BASE minus the feature number is the EMF encoding for a containment end
      // that has no explicit opposite reference.
      if (dashboardGroup != null) msgs = ((InternalEObject)dashboardGroup).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
          - 1, null, msgs);
      if (newDashboardGroup != null) msgs = ((InternalEObject)newDashboardGroup).eInverseAdd(this, EOPPOSITE_FEATURE_BASE
          - 1, null, msgs);
      msgs = basicSetDashboardGroup(newDashboardGroup, msgs);
      // The chain stays null when nothing was queued, for example when no listener is attached.
      if (msgs != null) msgs.dispatch();
    } else if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, 1, newDashboardGroup,
        newDashboardGroup));
  }

  public long getModifiedAt() {
    return modifiedAt;
  }

  /**
   * No equality check is made, so a notification goes out even when the value is unchanged; 0 is
   * the default and counts as unset.
   */
  public void setModifiedAt(long newModifiedAt) {
    long oldModifiedAt = modifiedAt;
    modifiedAt = newModifiedAt;
    if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET,
        2, oldModifiedAt, modifiedAt));
  }

  public String getActiveDashboard() {
    return activeDashboard;
  }

  /**
   * Null is the default, so storing null makes this attribute read as unset.
   */
  public void setActiveDashboard(String newActiveDashboard) {
    String oldActiveDashboard = activeDashboard;
    activeDashboard = newActiveDashboard;
    if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET,
        3, oldActiveDashboard, activeDashboard));
  }

  public long getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(long newCreatedAt) {
    long oldCreatedAt = createdAt;
    createdAt = newCreatedAt;
    if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET,
        4, oldCreatedAt, createdAt));
  }

  public String getSelectedDashboardItem() {
    return selectedDashboardItem;
  }

  public void setSelectedDashboardItem(String newSelectedDashboardItem) {
    String oldSelectedDashboardItem = selectedDashboardItem;
    selectedDashboardItem = newSelectedDashboardItem;
    if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET,
        5, oldSelectedDashboardItem, selectedDashboardItem));
  }

  /**
   * Called when the contained group is detached from this container; feature 1 only clears the
   * field through basicSetDashboardGroup, so no further inverse call loops back to the group.
   * Other feature numbers go to the superclass.
   */
  @Override
  public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
    switch (featureID) {
    case 1:
      return basicSetDashboardGroup(null, msgs);
    }
    return super.eInverseRemove(otherEnd, featureID, msgs);
  }

  /**
   * The two long attributes come back boxed as Long.
   */
  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID) {
    case 1:
      return getDashboardGroup();
    case 2:
      return getModifiedAt();
    case 3:
      return getActiveDashboard();
    case 4:
      return getCreatedAt();
    case 5:
      return getSelectedDashboardItem();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @Override
  public void eSet(int featureID, Object newValue) {
    switch (featureID) {
    case 1:
      setDashboardGroup((IloDashboardGroupDefinition)newValue);
      return;
    case 2:
      // The value must be a Long: a null value fails when it is unboxed, and an Integer fails the
      // cast.
      setModifiedAt((Long)newValue);
      return;
    case 3:
      setActiveDashboard((String)newValue);
      return;
    case 4:
      setCreatedAt((Long)newValue);
      return;
    case 5:
      setSelectedDashboardItem((String)newValue);
      return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
  public void eUnset(int featureID) {
    switch (featureID) {
    case 1:
      // Going through setDashboardGroup means the old group is also detached from this container.
      setDashboardGroup((IloDashboardGroupDefinition)null);
      return;
    case 2:
      setModifiedAt(MODIFIED_AT_EDEFAULT);
      return;
    case 3:
      setActiveDashboard(ACTIVE_DASHBOARD_EDEFAULT);
      return;
    case 4:
      setCreatedAt(CREATED_AT_EDEFAULT);
      return;
    case 5:
      setSelectedDashboardItem(SELECTED_DASHBOARD_ITEM_EDEFAULT);
      return;
    }
    super.eUnset(featureID);
  }

  /**
   * A feature counts as set only when it differs from its default. For example, createdAt
   * explicitly set to 0 still reports unset, while any non-null string counts as set.
   */
  @Override
  public boolean eIsSet(int featureID) {
    switch (featureID) {
    case 1:
      return dashboardGroup != null;
    case 2:
      return modifiedAt != MODIFIED_AT_EDEFAULT;
    case 3:
      // With a null default, only the first branch of the ternary is ever taken.
      return ACTIVE_DASHBOARD_EDEFAULT == null? activeDashboard != null: !ACTIVE_DASHBOARD_EDEFAULT.equals(activeDashboard);
    case 4:
      return createdAt != CREATED_AT_EDEFAULT;
    case 5:
      return SELECTED_DASHBOARD_ITEM_EDEFAULT == null? selectedDashboardItem != null: !SELECTED_DASHBOARD_ITEM_EDEFAULT.equals(selectedDashboardItem);
    }
    return super.eIsSet(featureID);
  }

  /**
   * A proxy shows only the superclass text. The contained group is left out, giving text ending
   * in, for example, "(modifiedAt: 0, activeDashboard: null, createdAt: 0, selectedDashboardItem:
   * null)".
   */
  @Override
  public String toString() {
    if (eIsProxy()) return super.toString();

    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (modifiedAt: ");
    result.append(modifiedAt);
    result.append(", activeDashboard: ");
    result.append(activeDashboard);
    result.append(", createdAt: ");
    result.append(createdAt);
    result.append(", selectedDashboardItem: ");
    result.append(selectedDashboardItem);
    result.append(')');
    return result.toString();
  }

} //IloDashboardConfigurationDefinitionImpl
