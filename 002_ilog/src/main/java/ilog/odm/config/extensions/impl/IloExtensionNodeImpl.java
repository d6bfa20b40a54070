/*
 * Implements a node of the extension model that owns a list of extension definitions, records an
 * extension class name and can itself be contained by an extension configuration. Both containment
 * relations are two-sided: changing either end also updates the other through eInverseAdd and
 * eInverseRemove. The notifications from such a change are gathered into one NotificationChain and
 * dispatched once. Feature IDs 0, 1 and 2 select the list, the class name and the owning
 * configuration in the reflective methods, so those methods must agree with the typed accessors.
 * Changes are announced only when eNotificationRequired reports attached listeners.
 */
package ilog.odm.config.extensions.impl;

import ilog.odm.config.extensions.IloExtensionConfiguration;
import ilog.odm.config.extensions.IloExtensionDefinition;
import ilog.odm.config.extensions.IloExtensionNode;
import ilog.odm.config.extensions.IloExtensionPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Node</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link ilog.odm.config.extensions.impl.IloExtensionNodeImpl#getExtensions <em>Extensions</em>}</li>
 *   <li>{@link ilog.odm.config.extensions.impl.IloExtensionNodeImpl#getExtensionClass <em>Extension Class</em>}</li>
 *   <li>{@link ilog.odm.config.extensions.impl.IloExtensionNodeImpl#getExtensionConfiguration <em>Extension Configuration</em>}</li>
 * </ul>
 * <p>
 * Feature IDs: 0 extensions, 1 extension class, 2 extension configuration (container).
 * </p>
 */
public class IloExtensionNodeImpl extends EObjectImpl implements IloExtensionNode
{
  /**
	 * The cached value of the '{@link #getExtensions() <em>Extensions</em>}' containment reference list.
	 * @see #getExtensions()
	 */
  protected EList<IloExtensionDefinition> extensions;

  /**
	 * The default value of the '{@link #getExtensionClass() <em>Extension Class</em>}' attribute.
	 * @see #getExtensionClass()
	 */
  protected static final String EXTENSION_CLASS_EDEFAULT = null;

  /**
	 * The cached value of the '{@link #getExtensionClass() <em>Extension Class</em>}' attribute.
	 * @see #getExtensionClass()
	 */
  protected String extensionClass = EXTENSION_CLASS_EDEFAULT;

  protected IloExtensionNodeImpl()
  {
    super();
  }

  @Override
	protected EClass eStaticClass()
  {
    // Ties reflective access to the node's EClass; the feature IDs used below are positions within
    // that class.
    return IloExtensionPackage.Literals.ILO_EXTENSION_NODE;
  }

  public EList<IloExtensionDefinition> getExtensions()
  {
    // The list is created on first access, and eIsSet reads the field directly so it does not
    // force creation. The arguments make it a containment list for this object's feature 0 whose
    // inverse is feature 0 on each IloExtensionDefinition. Adding a definition therefore also sets
    // its container to this node, and removing one clears it.
    if (extensions == null)
    {
      extensions = new EObjectContainmentWithInverseEList<IloExtensionDefinition>(IloExtensionDefinition.class, this, 0, 0);
    }
    return extensions;
  }

  public String getExtensionClass()
  {
    return extensionClass;
  }

  public void setExtensionClass(String newExtensionClass)
  {
    String oldExtensionClass = extensionClass;
    extensionClass = newExtensionClass;
    // Notifies on feature 1 with the old and new values even when they are equal, provided a
    // listener is attached.
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 1, oldExtensionClass, extensionClass));
  }

  public IloExtensionConfiguration getExtensionConfiguration()
  {
    // Only a container reached through feature 2 counts as the owning configuration. If the node
    // sits under another container or under none, this returns null.
    if (eContainerFeatureID() != 2) return null;
    return (IloExtensionConfiguration)eContainer();
  }

  public NotificationChain basicSetExtensionConfiguration(IloExtensionConfiguration newExtensionConfiguration, NotificationChain msgs)
  {
    // Records the container and adds the change to msgs, but leaves the configuration's side
    // untouched. Callers must handle that side, as setExtensionConfiguration does before calling
    // it and eInverseAdd does by being called from the configuration.
    msgs = eBasicSetContainer((InternalEObject)newExtensionConfiguration, 2, msgs);
    return msgs;
  }

  public void setExtensionConfiguration(IloExtensionConfiguration newExtensionConfiguration)
  {
    // Work is needed when the configuration differs from the current container, or when it is the
    // same object but holds the node under another feature. Setting the configuration that already
    // holds the node through feature 2 skips this block and only sends a touch notification below.
    if (newExtensionConfiguration != eInternalContainer() || 
    		(eContainerFeatureID() != 2 && newExtensionConfiguration != null))
    {
      // Rejects a configuration that lies inside this node, since placing the node under it would
      // form a containment cycle.
      if (EcoreUtil.isAncestor(this, newExtensionConfiguration))
        throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
      NotificationChain msgs = null;
      // Leaving the old container goes through eBasicRemoveFromContainerFeature, which asks the
      // old configuration to drop this node.
      if (eInternalContainer() != null)
        msgs = eBasicRemoveFromContainer(msgs);
      // Registers this node on the configuration's side under the configuration's feature 0 before
      // the container pointer itself is changed.
      if (newExtensionConfiguration != null)
        msgs = ((InternalEObject)newExtensionConfiguration).eInverseAdd(this, 0, IloExtensionConfiguration.class, msgs);
      msgs = basicSetExtensionConfiguration(newExtensionConfiguration, msgs);
      // All detach, attach and SET notifications are dispatched together, after both ends are
      // consistent.
      if (msgs != null) msgs.dispatch();
    }
    else if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, 2, newExtensionConfiguration, newExtensionConfiguration));
  }

  @Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs)
  {
    switch (featureID)
    {
      case 0:
        // Reached when a definition names this node as its container; basicAdd inserts it without
        // calling back into the definition, which would otherwise loop.
        return ((InternalEList)getExtensions()).basicAdd(otherEnd, msgs);
      case 2:
        // A node has a single container, so it leaves any current one before taking the
        // configuration that called in.
        if (eInternalContainer() != null)
          msgs = eBasicRemoveFromContainer(msgs);
        return basicSetExtensionConfiguration((IloExtensionConfiguration)otherEnd, msgs);
    }
    return super.eInverseAdd(otherEnd, featureID, msgs);
  }

  @Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
  {
    switch (featureID)
    {
      case 0:
        return ((InternalEList)getExtensions()).basicRemove(otherEnd, msgs);
      case 2:
        // Called when the configuration drops this node; only the container pointer is cleared
        // here.
        return basicSetExtensionConfiguration(null, msgs);
    }
    return super.eInverseRemove(otherEnd, featureID, msgs);
  }

  @Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs)
  {
    switch (eContainerFeatureID())
    {
      case 2:
        // On detach, the configuration is asked to remove this node from its feature 0 collection;
        // any other container feature falls back to the inherited handling.
        return eInternalContainer().eInverseRemove(this, 0, IloExtensionConfiguration.class, msgs);
    }
    return super.eBasicRemoveFromContainerFeature(msgs);
  }

  @Override
	public Object eGet(int featureID, boolean resolve, boolean coreType)
  {
    switch (featureID)
    {
      case 0:
        return getExtensions();
      case 1:
        return getExtensionClass();
      case 2:
        return getExtensionConfiguration();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @SuppressWarnings("unchecked")
@Override
	public void eSet(int featureID, Object newValue)
  {
    switch (featureID)
    {
      case 0:
        // Replacing the list clears it first, which detaches every current definition from this
        // node, then attaches each new one with this node as its container.
        getExtensions().clear();
        getExtensions().addAll((Collection<? extends IloExtensionDefinition>)newValue);
        return;
      case 1:
        setExtensionClass((String)newValue);
        return;
      case 2:
        setExtensionConfiguration((IloExtensionConfiguration)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
	public void eUnset(int featureID)
  {
    switch (featureID)
    {
      case 0:
        getExtensions().clear();
        return;
      case 1:
        setExtensionClass(EXTENSION_CLASS_EDEFAULT);
        return;
      case 2:
        // Unsetting goes through the full setter, so the node is removed from its configuration on
        // both ends.
        setExtensionConfiguration((IloExtensionConfiguration)null);
        return;
    }
    super.eUnset(featureID);
  }

  @Override
	public boolean eIsSet(int featureID)
  {
    switch (featureID)
    {
      case 0:
        // An empty list and a list never created both count as unset.
        return extensions != null && !extensions.isEmpty();
      case 1:
        // With a null default this reduces to a non-null check, so any stored name counts as set.
        return EXTENSION_CLASS_EDEFAULT == null ? extensionClass != null : !EXTENSION_CLASS_EDEFAULT.equals(extensionClass);
      case 2:
        return getExtensionConfiguration() != null;
    }
    return super.eIsSet(featureID);
  }

  @Override
	public String toString()
  {
    // A proxy stands for an unresolved object, so only the inherited description is shown.
    if (eIsProxy()) return super.toString();

    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (extensionClass: ");
    // A missing name prints as null, giving a suffix like (extensionClass: null).
    result.append(extensionClass);
    result.append(')');
    return result.toString();
  }

} //IloExtensionNodeImpl
