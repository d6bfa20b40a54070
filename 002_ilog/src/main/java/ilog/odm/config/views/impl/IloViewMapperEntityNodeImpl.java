/*
 * Holds a DOM class name and an owned list of IloViewMapperProperty children for a view-mapper
 * node. The list is a two-way containment: this node is feature 4 on its side and the property's
 * container link is feature 2 on the other. Adding or removing a property on either side keeps
 * both ends consistent through eInverseAdd and eInverseRemove. The reflective methods dispatch on
 * feature IDs 3 (DOM class) and 4 (custom properties) and pass every other ID to
 * IloViewMapperNodeImpl.
 */
package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloViewMapperEntityNode;
import ilog.odm.config.views.IloViewMapperProperty;
import ilog.odm.config.views.IloViewPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link ilog.odm.config.views.impl.IloViewMapperEntityNodeImpl#getDomClass <em>Dom Class</em>}</li>
 *   <li>{@link ilog.odm.config.views.impl.IloViewMapperEntityNodeImpl#getCustomProperties <em>Custom Properties</em>}</li>
 * </ul>
 */
public class IloViewMapperEntityNodeImpl extends IloViewMapperNodeImpl implements IloViewMapperEntityNode{
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * The default value of the '{@link #getDomClass() <em>Dom Class</em>}' attribute.
   * @see #getDomClass()
   */
  protected static final String DOM_CLASS_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getDomClass() <em>Dom Class</em>}' attribute.
   * @see #getDomClass()
   */
  protected String domClass = DOM_CLASS_EDEFAULT;

  /**
   * The cached value of the '{@link #getCustomProperties() <em>Custom Properties</em>}' containment reference list.
   * @see #getCustomProperties()
   */
  protected EList<IloViewMapperProperty> customProperties;

  /**
   * The constructor is protected, so outside callers go through
   * IloViewFactoryImpl.createIloViewMapperEntityNode.
   */
  protected IloViewMapperEntityNodeImpl() {
        super();
    }

  @Override
  protected EClass eStaticClass() {
        return IloViewPackage.Literals.ILO_VIEW_MAPPER_ENTITY_NODE;
    }

  @Override
  public String getDomClass() {
        return domClass;
    }

  @Override
  public void setDomClass(String newDomClass) {
        // The previous value is kept so that the SET notification on feature 3 reports both old
        // and new values, and it is sent only when adapters are attached.
        String oldDomClass = domClass;
        domClass = newDomClass;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 3, oldDomClass, domClass));
    }

  /**
   * Lazily creates the containment list; feature 4 here, inverse feature 2 on the property.
   */
  @Override
  public EList<IloViewMapperProperty> getCustomProperties() {
    if (customProperties == null) {
      // The IDs 4 and 2 bind this list to the property's opposite feature. Adding a property here
      // therefore sets its container to this node and takes it out of any container it had before.
      customProperties = new EObjectContainmentWithInverseEList<IloViewMapperProperty>(IloViewMapperProperty.class, this, 4, 2);
        }
        return customProperties;
    }

  @Override
  public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case 4:
                // This runs when a property sets its container to this node. basicAdd inserts the
                // property without firing the inverse update again, which avoids an endless loop
                // between the two ends. The double cast is needed because the list is typed to
                // IloViewMapperProperty.
                return ((InternalEList<InternalEObject>)(InternalEList<?>)getCustomProperties()).basicAdd(otherEnd, msgs);
        }
        return super.eInverseAdd(otherEnd, featureID, msgs);
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
            case 4:
                // This mirrors eInverseAdd. It is called when a property leaves this node, and it
                // removes the property from the list without calling back to the property.
                return ((InternalEList<?>)getCustomProperties()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

  // feature ID 3 is the DOM class attribute, 4 the custom properties list
  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case 3:
                return getDomClass();
            case 4:
                return getCustomProperties();
        }
        return super.eGet(featureID, resolve, coreType);
    }

  @Override
  public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case 3:
                setDomClass((String)newValue);
                return;
            case 4:
                // Replacing the list clears it first, which detaches every current property, and
                // then adds the new ones. The new value must be a Collection of properties, or the
                // cast or add fails.
                getCustomProperties().clear();
                getCustomProperties().addAll((Collection<? extends IloViewMapperProperty>)newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

  @Override
  public void eUnset(int featureID) {
        switch (featureID) {
            case 3:
                setDomClass(DOM_CLASS_EDEFAULT);
                return;
            case 4:
                // Unsetting empties the list, and creates it first if it has never been accessed.
                getCustomProperties().clear();
                return;
        }
        super.eUnset(featureID);
    }

  @Override
  public boolean eIsSet(int featureID) {
        switch (featureID) {
            case 3:
                // With a null default, any non-null DOM class name counts as set.
                return DOM_CLASS_EDEFAULT == null ? domClass != null : !DOM_CLASS_EDEFAULT.equals(domClass);
            case 4:
                // This reads the field directly rather than calling getCustomProperties, so a list
                // that was never accessed reports unset without being created.
                return customProperties != null && !customProperties.isEmpty();
        }
        return super.eIsSet(featureID);
    }

  @Override
  public String toString() {
        // A proxy prints only the superclass form. The normal form adds domClass but never lists
        // the custom properties.
        if (eIsProxy()) return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (domClass: ");
        result.append(domClass);
        result.append(')');
        return result.toString();
    }

} //IloViewMapperEntityNodeImpl
