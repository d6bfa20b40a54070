/*
 * Defines one permission rule made of a domain, a list of operation names or expressions, an
 * access mode that defaults to ENABLED, and an optional owned context definition set. match first
 * requires the same domain and, when a context set is present, a context match. It then records
 * this rule's access for each requested operation that one of its operation matchers accepts.
 * Those matchers are built from the operations list on the first match and rebuilt by an adapter,
 * registered in the constructor, whenever the list later changes. The remaining methods handle
 * reflective feature access and containment bookkeeping for the context set.
 */
package ilog.odm.security.acl.impl;

import ilog.odm.security.IloAccessMode;
import ilog.odm.security.IloContextPermission;
import ilog.odm.security.acl.IloAclPackage;
import ilog.odm.security.acl.IloContextDefinitionSet;
import ilog.odm.security.acl.IloPermissionDefinition;
import ilog.odm.security.acl.util.IloDefaultValueMatcher;
import ilog.odm.security.acl.util.IloStringExpMatcher;
import ilog.odm.security.acl.util.IloStringValuesMatcher;
import ilog.odm.security.acl.util.IloValueMatcher;
import ilog.odm.security.impl.IloAuthorizationResultImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.ecore.util.EDataTypeUniqueEList;

/**
 * An implementation of the model object '<em><b>Ilo Permission Definition</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link ilog.odm.security.acl.impl.IloPermissionDefinitionImpl#getAccess <em>Access</em>}</li>
 *   <li>{@link ilog.odm.security.acl.impl.IloPermissionDefinitionImpl#getContextDefinitionSet <em>Context Definition Set</em>}</li>
 *   <li>{@link ilog.odm.security.acl.impl.IloPermissionDefinitionImpl#getDomain <em>Domain</em>}</li>
 *   <li>{@link ilog.odm.security.acl.impl.IloPermissionDefinitionImpl#getOperations <em>Operations</em>}</li>
 * </ul>
 */
public class IloPermissionDefinitionImpl extends EObjectImpl implements IloPermissionDefinition {
  public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * The default value of the '{@link #getAccess() <em>Access</em>}' attribute.
   * @see #getAccess()
   */
  protected static final IloAccessMode ACCESS_EDEFAULT = IloAccessMode.ENABLED;

  /**
   * The cached value of the '{@link #getAccess() <em>Access</em>}' attribute.
   * @see #getAccess()
   */
  protected IloAccessMode access = ACCESS_EDEFAULT;

  /**
   * The cached value of the '{@link #getContextDefinitionSet() <em>Context Definition Set</em>}' containment reference.
   * @see #getContextDefinitionSet()
   */
  protected IloContextDefinitionSet contextDefinitionSet;

  /**
   * The default value of the '{@link #getDomain() <em>Domain</em>}' attribute.
   * @see #getDomain()
   */
  protected static final String DOMAIN_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getDomain() <em>Domain</em>}' attribute.
   * @see #getDomain()
   */
  protected String domain = DOMAIN_EDEFAULT;

  /**
   * The cached value of the '{@link #getOperations() <em>Operations</em>}' attribute list.
   * @see #getOperations()
   */
  protected EList<String> operations;

  protected IloPermissionDefinitionImpl() {
    super();

    // Rebuild the operation matchers, once built, whenever the operations change
    eAdapters().add(new EContentAdapter() {
      public void notifyChanged(Notification notification) {
        // The adapter also receives notifications from contained objects such as the context set,
        // so this feature test keeps only changes to this rule's operations list.
        if (notification.getFeature().equals(IloAclPackage.eINSTANCE.getIloPermissionDefinition_Operations())) {
          if (isChangeNotification(notification.getEventType())) {
            if ( _operationMatchers != null ) {
              updateOperationMatchers();
            }
          }
        }
      }
    });
  }
  
  /**
   * Additions, removals, sets and unsets count as changes; a MOVE only reorders operations, and
   * since every matcher records the same access, order does not change the result.
   */
  private static boolean isChangeNotification(int notifType) {
    return  notifType == Notification.ADD ||
            notifType == Notification.ADD_MANY ||
            notifType == Notification.REMOVE ||
            notifType == Notification.REMOVE_MANY ||
            notifType == Notification.SET ||
            notifType == Notification.UNSET;
  }

  protected EClass eStaticClass() {
    return IloAclPackage.Literals.ILO_PERMISSION_DEFINITION;
  }

  public IloAccessMode getAccess() {
    return access;
  }

  /**
   * The stored mode is what match records for each operation this rule accepts.
   */
  public void setAccess(IloAccessMode newAccess) {
    IloAccessMode oldAccess = access;
    access = newAccess;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, IloAclPackage.ILO_PERMISSION_DEFINITION__ACCESS, oldAccess, access));
  }

  public IloContextDefinitionSet getContextDefinitionSet() {
    return contextDefinitionSet;
  }

  /**
   * Stores the new set without touching either set's container link and adds a SET notification to
   * the chain, creating the chain when msgs is null; the caller dispatches the returned chain.
   */
  public NotificationChain basicSetContextDefinitionSet(IloContextDefinitionSet newContextDefinitionSet, NotificationChain msgs) {
    IloContextDefinitionSet oldContextDefinitionSet = contextDefinitionSet;
    contextDefinitionSet = newContextDefinitionSet;
    if (eNotificationRequired()) {
      ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, IloAclPackage.ILO_PERMISSION_DEFINITION__CONTEXT_DEFINITION_SET, oldContextDefinitionSet, newContextDefinitionSet);
      if (msgs == null) msgs = notification; else msgs.add(notification);
    }
    return msgs;
  }

  public void setContextDefinitionSet(IloContextDefinitionSet newContextDefinitionSet) {
    // Only a real change runs the containment handshake: the old set is told it lost its
    // container, the new one is attached (leaving any previous container), then the field is set
    // and all queued notifications are dispatched together.
    if (newContextDefinitionSet != contextDefinitionSet) {
      NotificationChain msgs = null;
      if (contextDefinitionSet != null)
        msgs = ((InternalEObject)contextDefinitionSet).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - IloAclPackage.ILO_PERMISSION_DEFINITION__CONTEXT_DEFINITION_SET, null, msgs);
      if (newContextDefinitionSet != null)
        msgs = ((InternalEObject)newContextDefinitionSet).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - IloAclPackage.ILO_PERMISSION_DEFINITION__CONTEXT_DEFINITION_SET, null, msgs);
      msgs = basicSetContextDefinitionSet(newContextDefinitionSet, msgs);
      if (msgs != null) msgs.dispatch();
    }
    else if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, IloAclPackage.ILO_PERMISSION_DEFINITION__CONTEXT_DEFINITION_SET, newContextDefinitionSet, newContextDefinitionSet));
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String newDomain) {
    String oldDomain = domain;
    domain = newDomain;
    if (eNotificationRequired())
      eNotify(new ENotificationImpl(this, Notification.SET, IloAclPackage.ILO_PERMISSION_DEFINITION__DOMAIN, oldDomain, domain));
  }

  public List<String> getOperations() {
    if (operations == null) {
      // The list rejects duplicate entries; the double cast only adapts the generic type.
      operations = (EList<String>)(EList<?>)new EDataTypeUniqueEList<String>(String.class, this, IloAclPackage.ILO_PERMISSION_DEFINITION__OPERATIONS);
    }
    return operations;
  }


  /*
   * @see ilog.odm.security.acl.IloPermissionDefinition#match(ilog.odm.security.IloContextPermission, ilog.odm.security.impl.IloAuthorizationResultImpl)
   */
  public boolean match(IloContextPermission permission,
                       IloAuthorizationResultImpl result)
  {
    // Rules for another domain never match; the comparison uses String.equals against the
    // permission's domain.
    if (!domain.equals(permission.getDomain())) {
      return false;
    }
    // The permission itself is passed as the context, so its values feed the context definitions;
    // with no context set, the rule applies in every context.
    if ((contextDefinitionSet != null) && !contextDefinitionSet.match(permission)) {
      return false;
    }
    // Builds the matchers on first use; later edits are picked up by the adapter.
    if ( _operationMatchers == null) {
      updateOperationMatchers();
    }
    boolean matched = false;
    // Each requested operation is tested on its own, and an operation that no matcher accepts gets
    // no entry from this rule. With operations read and write, a request for read and delete
    // records the access for read only and returns true; a request for delete alone returns false.
    for (String operation : permission.getOperations()) {
      // may be more than one... doesn't matter we already know the access level  
      for (IloValueMatcher<String> matcher:_operationMatchers) {
        if ( matcher.match(operation) ) {
          result.setOperationAccess(operation, getAccess());
          matched = true;
          break;
        }
      }
    }
    return matched;
  }

  public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
    switch (featureID) {
      case IloAclPackage.ILO_PERMISSION_DEFINITION__CONTEXT_DEFINITION_SET:
        // The contained set is being removed from this rule elsewhere, so only the field is
        // cleared, with no inverse call back to it.
        return basicSetContextDefinitionSet(null, msgs);
    }
    return super.eInverseRemove(otherEnd, featureID, msgs);
  }

  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID) {
      case IloAclPackage.ILO_PERMISSION_DEFINITION__ACCESS:
        return getAccess();
      case IloAclPackage.ILO_PERMISSION_DEFINITION__CONTEXT_DEFINITION_SET:
        return getContextDefinitionSet();
      case IloAclPackage.ILO_PERMISSION_DEFINITION__DOMAIN:
        return getDomain();
      case IloAclPackage.ILO_PERMISSION_DEFINITION__OPERATIONS:
        return getOperations();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  public void eSet(int featureID, Object newValue) {
    switch (featureID) {
      case IloAclPackage.ILO_PERMISSION_DEFINITION__ACCESS:
        setAccess((IloAccessMode)newValue);
        return;
      case IloAclPackage.ILO_PERMISSION_DEFINITION__CONTEXT_DEFINITION_SET:
        // Goes through the setter so the old set is detached and the new one is attached as a
        // child.
        setContextDefinitionSet((IloContextDefinitionSet)newValue);
        return;
      case IloAclPackage.ILO_PERMISSION_DEFINITION__DOMAIN:
        setDomain((String)newValue);
        return;
      case IloAclPackage.ILO_PERMISSION_DEFINITION__OPERATIONS:
        // Clearing and then adding fires remove and add notifications, which the adapter uses to
        // rebuild the matchers once they exist.
        getOperations().clear();
        getOperations().addAll((Collection<? extends String>)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  public void eUnset(int featureID) {
    switch (featureID) {
      case IloAclPackage.ILO_PERMISSION_DEFINITION__ACCESS:
        setAccess(ACCESS_EDEFAULT);
        return;
      case IloAclPackage.ILO_PERMISSION_DEFINITION__CONTEXT_DEFINITION_SET:
        // Unsetting detaches the current set from this rule.
        setContextDefinitionSet((IloContextDefinitionSet)null);
        return;
      case IloAclPackage.ILO_PERMISSION_DEFINITION__DOMAIN:
        setDomain(DOMAIN_EDEFAULT);
        return;
      case IloAclPackage.ILO_PERMISSION_DEFINITION__OPERATIONS:
        getOperations().clear();
        return;
    }
    super.eUnset(featureID);
  }

  public boolean eIsSet(int featureID) {
    switch (featureID) {
      case IloAclPackage.ILO_PERMISSION_DEFINITION__ACCESS:
        // Access counts as set only when it differs from ENABLED, so storing ENABLED explicitly
        // reads as unset.
        return ACCESS_EDEFAULT == null ? access != null : !ACCESS_EDEFAULT.equals(access);
      case IloAclPackage.ILO_PERMISSION_DEFINITION__CONTEXT_DEFINITION_SET:
        return contextDefinitionSet != null;
      case IloAclPackage.ILO_PERMISSION_DEFINITION__DOMAIN:
        return DOMAIN_EDEFAULT == null ? domain != null : !DOMAIN_EDEFAULT.equals(domain);
      case IloAclPackage.ILO_PERMISSION_DEFINITION__OPERATIONS:
        // An allocated but empty operations list counts as unset.
        return operations != null && !operations.isEmpty();
    }
    return super.eIsSet(featureID);
  }

  public String toString() {
    if (eIsProxy()) return super.toString();

    // Produces IloPermissionDefinition[access=..., context=..., domain=..., operations=[...]]; the
    // context part appears only when a set is attached, and printing allocates the operations list
    // if it is missing.
    StringBuffer result = new StringBuffer();
    result.append("IloPermissionDefinition[");
    result.append("access=").append(getAccess());
    if (contextDefinitionSet != null) {
      result.append(", context=").append(contextDefinitionSet);
    }
    result.append(", domain=").append(getDomain());
    result.append(", operations=").append(getOperations());
    result.append(']');
    return result.toString();
  }
  
  // Matchers built from the operations list, created on first match
  private IloValueMatcher[] _operationMatchers = null;
  
  /**
   * Splits the operations into entries recognised as expressions, each of which gets its own
   * expression matcher, and plain names, which are combined into one matcher placed after them.
   * The finished array replaces the field in a single assignment, and the method is synchronized
   * on this rule, so two rebuilds never interleave.
   */
  private synchronized void updateOperationMatchers() {
    List ops = getOperations();
    final int count = ops.size();
    List valueMatchers = new ArrayList(count);
    List operations = new ArrayList(count);
    for (int index=0;index<count;index++) {
      String op = (String) ops.get(index);
      if ( IloStringExpMatcher.IsStringExp(op)) {
        valueMatchers.add(new IloStringExpMatcher(op));
      } else {
        operations.add(op);
      }
    }
    
    // For read, write and one expression entry, the array holds the expression matcher and then a
    // values matcher for read and write. A single plain name gets a default value matcher instead,
    // and no plain names adds none. An empty list yields an empty array, which matches nothing.
    switch( operations.size() ) {
      case 0: break;
      case 1:
        valueMatchers.add(new IloDefaultValueMatcher((String)operations.get(0)));
        break;
      default:
        valueMatchers.add(new IloStringValuesMatcher(operations));
    }
    IloValueMatcher[] matchers = new IloValueMatcher[valueMatchers.size()];
    valueMatchers.toArray(matchers);
    _operationMatchers = matchers;
  }

}
