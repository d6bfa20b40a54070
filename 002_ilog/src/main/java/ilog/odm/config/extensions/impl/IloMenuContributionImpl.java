/*
 * Implements a menu contribution, an extension definition that can own one menu location under
 * feature 1 and one menu element container under feature 2. Lower feature IDs are handled by the
 * superclass. Neither child has a named opposite feature, so its container link is recorded with
 * the EOPPOSITE_FEATURE_BASE minus feature ID convention. Each setter detaches the old child,
 * attaches the new one and stores the field through its basicSet method. All notifications from
 * that sequence go into one chain that is dispatched at the end. eInverseRemove lets a departing
 * child clear the matching field.
 */
package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloExtensionPackage;
import ilog.odm.config.extensions.IloMenuContribution;
import ilog.odm.config.extensions.IloMenuElementContainer;
import ilog.odm.config.extensions.IloMenuLocation;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * An implementation of the model object '<em><b>Menu Contribution</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link ilog.odm.config.extensions.impl.IloMenuContributionImpl#getMenuLocation <em>Menu Location</em>}</li>
 *   <li>{@link ilog.odm.config.extensions.impl.IloMenuContributionImpl#getMenuElementContainer <em>Menu Element Container</em>}</li>
 * </ul>
 * <p>
 * Feature IDs: 1 menu location, 2 menu element container; lower IDs belong to the superclass.
 * </p>
 */
public class IloMenuContributionImpl extends IloExtensionDefinitionImpl implements IloMenuContribution
{
  /**
	 * The cached value of the '{@link #getMenuLocation() <em>Menu Location</em>}' containment reference.
	 * @see #getMenuLocation()
	 */
  protected IloMenuLocation menuLocation;

  /**
	 * The cached value of the '{@link #getMenuElementContainer() <em>Menu Element Container</em>}' containment reference.
	 * @see #getMenuElementContainer()
	 */
  protected IloMenuElementContainer menuElementContainer;

  protected IloMenuContributionImpl()
  {
    super();
  }

  @Override
	protected EClass eStaticClass()
  {
    return IloExtensionPackage.Literals.ILO_MENU_CONTRIBUTION;
  }

  public IloMenuLocation getMenuLocation()
  {
    return menuLocation;
  }

  public NotificationChain basicSetMenuLocation(IloMenuLocation newMenuLocation, NotificationChain msgs)
  {
    // Stores the new child without touching any container link, which callers handle. When
    // listeners exist, the SET notification for feature 1 is appended to msgs, or becomes the
    // chain if msgs was null, so it is dispatched with the container changes.
    IloMenuLocation oldMenuLocation = menuLocation;
    menuLocation = newMenuLocation;
    if (eNotificationRequired())
    {
      ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 1, oldMenuLocation, newMenuLocation);
      if (msgs == null) msgs = notification; else msgs.add(notification);
    }
    return msgs;
  }

  public void setMenuLocation(IloMenuLocation newMenuLocation)
  {
    // The comparison is by identity; setting the same location again skips all container work and
    // only emits a touch notification below.
    if (newMenuLocation != menuLocation)
    {
      NotificationChain msgs = null;
      if (menuLocation != null)
        msgs = ((InternalEObject)menuLocation).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
      if (newMenuLocation != null)
        msgs = ((InternalEObject)newMenuLocation).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
      msgs = basicSetMenuLocation(newMenuLocation, msgs);
      // Dispatching once lets listeners see the detach, attach and field change as one batch,
      // after all state is consistent.
      if (msgs != null) msgs.dispatch();
    }
    else if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 1, newMenuLocation, newMenuLocation));
  }

  public IloMenuElementContainer getMenuElementContainer()
  {
    return menuElementContainer;
  }

  public NotificationChain basicSetMenuElementContainer(IloMenuElementContainer newMenuElementContainer, NotificationChain msgs)
  {
    IloMenuElementContainer oldMenuElementContainer = menuElementContainer;
    menuElementContainer = newMenuElementContainer;
    if (eNotificationRequired())
    {
      ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 2, oldMenuElementContainer, newMenuElementContainer);
      if (msgs == null) msgs = notification; else msgs.add(notification);
    }
    return msgs;
  }

  public void setMenuElementContainer(IloMenuElementContainer newMenuElementContainer)
  {
    // Follows the same steps as setMenuLocation, using feature 2 and the encoded ID
    // EOPPOSITE_FEATURE_BASE - 2.
    if (newMenuElementContainer != menuElementContainer)
    {
      NotificationChain msgs = null;
      if (menuElementContainer != null)
        msgs = ((InternalEObject)menuElementContainer).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 2, null, msgs);
      if (newMenuElementContainer != null)
        msgs = ((InternalEObject)newMenuElementContainer).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 2, null, msgs);
      msgs = basicSetMenuElementContainer(newMenuElementContainer, msgs);
      if (msgs != null) msgs.dispatch();
    }
    else if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 2, newMenuElementContainer, newMenuElementContainer));
  }

  @Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
  {
    switch (featureID)
    {
      case 1:
        // Reached when a contained child is taken away from this object, for example by being put
        // into another container. The field is cleared without calling back into the child, whose
        // container link is already being changed.
        return basicSetMenuLocation(null, msgs);
      case 2:
        return basicSetMenuElementContainer(null, msgs);
    }
    return super.eInverseRemove(otherEnd, featureID, msgs);
  }

  @Override
	public Object eGet(int featureID, boolean resolve, boolean coreType)
  {
    switch (featureID)
    {
      case 1:
        return getMenuLocation();
      case 2:
        return getMenuElementContainer();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @Override
	public void eSet(int featureID, Object newValue)
  {
    switch (featureID)
    {
      case 1:
        setMenuLocation((IloMenuLocation)newValue);
        return;
      case 2:
        setMenuElementContainer((IloMenuElementContainer)newValue);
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
        // Unsetting uses the full setter, so the current location is detached and loses its
        // container link.
        setMenuLocation((IloMenuLocation)null);
        return;
      case 2:
        setMenuElementContainer((IloMenuElementContainer)null);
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
        // A reference counts as set exactly when a child is present; there is no separate unset
        // state.
        return menuLocation != null;
      case 2:
        return menuElementContainer != null;
    }
    return super.eIsSet(featureID);
  }

} //IloMenuContributionImpl
