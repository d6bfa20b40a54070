/*
 * Models a dashboard group as an EMF object that owns an ordered list of dashboard items under
 * feature number 8. The list is created on first access, and every reflective method except eIsSet
 * reaches it through that accessor. eIsSet reads the field directly, so a query never allocates
 * the list. Because it is a containment list, adding an item makes this group that item's
 * container.
 */
package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloDashboardGroupDefinition;
import ilog.odm.config.extensions.IloDashboardItemDefinition;
import ilog.odm.config.extensions.IloExtensionPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Dashboard Group Definition</b></em>
 * '. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link ilog.odm.config.extensions.impl.IloDashboardGroupDefinitionImpl#getDashboardItems <em>Dashboard Items</em>}</li>
 * </ul>
 * </p>
 * 
 */
public class IloDashboardGroupDefinitionImpl extends IloDashboardItemDefinitionImpl implements IloDashboardGroupDefinition {

  /**
   * The cached value of the '{@link #getDashboardItems() <em>Dashboard Items</em>}' containment reference list.
   * <!-- begin-user-doc --> <!-- end-user-doc -->
   * @see #getDashboardItems()
   */
  protected EList<IloDashboardItemDefinition> dashboardItems;

  protected IloDashboardGroupDefinitionImpl() {
    super();
  }

  @Override
  protected EClass eStaticClass() {
    return IloExtensionPackage.Literals.ILO_DASHBOARD_GROUP_DEFINITION;
  }

  public EList<IloDashboardItemDefinition> getDashboardItems() {
    if (dashboardItems == null) {
      // Feature number 8 is handed to the list so that its notifications and inverse calls carry
      // it; it must match the switch cases below.
      dashboardItems = new EObjectContainmentEList<IloDashboardItemDefinition>(IloDashboardItemDefinition.class, this, 8);
    }
    return dashboardItems;
  }

  @Override
  public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
    switch (featureID) {
    case 8:
      // basicRemove takes the item out without calling back into it, since the item has already
      // begun detaching itself.
      return ((InternalEList<?>)getDashboardItems()).basicRemove(otherEnd, msgs);
    }
    return super.eInverseRemove(otherEnd, featureID, msgs);
  }

  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID) {
    case 8:
      return getDashboardItems();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void eSet(int featureID, Object newValue) {
    switch (featureID) {
    case 8:
      // The list's whole contents are replaced: for example, setting [x, y] on a group that holds
      // [a] leaves [x, y], and a is no longer contained here.
      getDashboardItems().clear();
      getDashboardItems().addAll((Collection<? extends IloDashboardItemDefinition>)newValue);
      return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
  public void eUnset(int featureID) {
    switch (featureID) {
    case 8:
      getDashboardItems().clear();
      return;
    }
    super.eUnset(featureID);
  }

  @Override
  public boolean eIsSet(int featureID) {
    switch (featureID) {
    case 8:
      // A list that was never created and an empty list both count as unset.
      return dashboardItems != null && !dashboardItems.isEmpty();
    }
    return super.eIsSet(featureID);
  }

} //IloDashboardGroupDefinitionImpl
