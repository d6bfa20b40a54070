/*
 * Holds an owned, lazily created list of context definitions and matches a context only when every
 * definition in it matches, so the list acts as a logical AND. It also routes the reflective get,
 * set, unset and is-set calls for that list, and prints itself as its simple class name followed
 * by the list.
 */
package ilog.odm.security.acl.impl;

import ilog.odm.security.IloContext;
import ilog.odm.security.acl.IloAclPackage;
import ilog.odm.security.acl.IloContextDefinition;
import ilog.odm.security.acl.IloContextDefinitionSet;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Ilo Context Definition Set</b></em>'.
 *
 * <p> The following features are implemented: <ul> <li>{@link
 * ilog.odm.security.acl.impl.IloContextDefinitionSetImpl#getContextDefinitions <em>Context
 * Definitions</em>}</li> </ul> </p>
 */
public class IloContextDefinitionSetImpl extends EObjectImpl implements IloContextDefinitionSet {
  public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * The cached value of the '{@link #getContextDefinitions() <em>Context Definitions</em>}' containment reference list.
   *
   * @see #getContextDefinitions()
   */
  protected EList<IloContextDefinition> contextDefinitions;

  protected IloContextDefinitionSetImpl() {
    super();
  }

  protected EClass eStaticClass() {
    return IloAclPackage.Literals.ILO_CONTEXT_DEFINITION_SET;
  }

  /**
   * Creates the containment list on the first call, so even reading it allocates it; definitions
   * added here become children of this set and leave any earlier container.
   */
  public List<IloContextDefinition> getContextDefinitions() {
    if (contextDefinitions == null) {
      contextDefinitions = new EObjectContainmentEList<IloContextDefinition>(IloContextDefinition.class,
          this, IloAclPackage.ILO_CONTEXT_DEFINITION_SET__CONTEXT_DEFINITIONS);
    }
    return contextDefinitions;
  }

  /*
   * @see ilog.odm.security.acl.IloContextDefinitionSet#match(ilog.odm.security.IloContext)
   */
  public boolean match(IloContext context) {
    // Reads the field rather than calling getContextDefinitions, so matching never allocates the
    // list; a set that was never given definitions, or whose list is empty, matches every context
    // because the loop never runs.
    if (contextDefinitions == null) {
      return true;
    }
    // Stops at the first definition that fails; with role=admin and region=eu, a context with role
    // admin but region us returns false on the second entry.
    for (IloContextDefinition def: contextDefinitions) {
      if (!def.match(context)) {
        return false;
      }
    }
    return true;
  }

  public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
    switch (featureID) {
      case IloAclPackage.ILO_CONTEXT_DEFINITION_SET__CONTEXT_DEFINITIONS:
        // Called when a contained definition is taken out of this set from the other side;
        // basicRemove drops it without sending another inverse call back to it.
        return ((InternalEList<?>) getContextDefinitions()).basicRemove(otherEnd, msgs);
    }
    return super.eInverseRemove(otherEnd, featureID, msgs);
  }

  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID) {
      case IloAclPackage.ILO_CONTEXT_DEFINITION_SET__CONTEXT_DEFINITIONS:
        return getContextDefinitions();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  public void eSet(int featureID, Object newValue) {
    switch (featureID) {
      case IloAclPackage.ILO_CONTEXT_DEFINITION_SET__CONTEXT_DEFINITIONS:
        // Replaces the contents in place, keeping the same list instance; newValue must be a
        // collection of definitions.
        getContextDefinitions().clear();
        getContextDefinitions().addAll((Collection<? extends IloContextDefinition>) newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  public void eUnset(int featureID) {
    switch (featureID) {
      case IloAclPackage.ILO_CONTEXT_DEFINITION_SET__CONTEXT_DEFINITIONS:
        getContextDefinitions().clear();
        return;
    }
    super.eUnset(featureID);
  }

  public boolean eIsSet(int featureID) {
    switch (featureID) {
      case IloAclPackage.ILO_CONTEXT_DEFINITION_SET__CONTEXT_DEFINITIONS:
        // An allocated but empty list still counts as unset.
        return contextDefinitions != null && !contextDefinitions.isEmpty();
    }
    return super.eIsSet(featureID);
  }

  public String toString() {
    if (eIsProxy()) {
      return super.toString();
    }

    StringBuffer result = new StringBuffer();
    String name = getClass().getName();
    name = name.substring(name.lastIndexOf('.') + 1);
    // Appends the list's own text form, giving for example IloOrContextDefinitionImpl[...] for the
    // OR subclass; this also allocates the list if it is missing.
    result.append(name).append(getContextDefinitions());
    return result.toString();
  }
}
