package ilog.odm.security.acl.impl;

import ilog.odm.security.IloContext;
import ilog.odm.security.acl.IloAclPackage;
import ilog.odm.security.acl.IloMatchesContextDefinition;
import ilog.odm.security.acl.util.IloStringExpMatcher;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EContentAdapter;

/**
 * An implementation of the model object '<em><b>Ilo Matches Context Definition</b></em>'.
 *
 * <p> The following features are implemented: <ul> <li>{@link
 * ilog.odm.security.acl.impl.IloMatchesContextDefinitionImpl#getObject <em>Object</em>}</li>
 * <li>{@link ilog.odm.security.acl.impl.IloMatchesContextDefinitionImpl#getProperty
 * <em>Property</em>}</li> <li>{@link
 * ilog.odm.security.acl.impl.IloMatchesContextDefinitionImpl#getExpression <em>Expression</em>}</li>
 * </ul> </p>
 */
public class IloMatchesContextDefinitionImpl extends EObjectImpl implements IloMatchesContextDefinition {
  public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * The default value of the '{@link #getObject() <em>Object</em>}' attribute.
   *
   * @see #getObject()
   */
  protected static final String OBJECT_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getObject() <em>Object</em>}' attribute.
   *
   * @see #getObject()
   */
  protected String object = OBJECT_EDEFAULT;

  /**
   * The default value of the '{@link #getProperty() <em>Property</em>}' attribute.
   *
   * @see #getProperty()
   */
  protected static final String PROPERTY_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getProperty() <em>Property</em>}' attribute.
   *
   * @see #getProperty()
   */
  protected String property = PROPERTY_EDEFAULT;

  /**
   * The default value of the '{@link #getExpression() <em>Expression</em>}' attribute.
   *
   * @see #getExpression()
   */
  protected static final String EXPRESSION_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getExpression() <em>Expression</em>}' attribute.
   *
   * @see #getExpression()
   */
  protected String expression = EXPRESSION_EDEFAULT;

  /**
   * The adapter added here is the only thing that assigns _expMatcher. Without it, match() would
   * see a null or stale matcher after the expression changes.
   */
  protected IloMatchesContextDefinitionImpl() {
    super();

    // Rebuild the matcher whenever the expression changes
    eAdapters().add(new EContentAdapter() {
      public void notifyChanged(Notification notification) {
        // Only changes to the expression attribute matter. Changes to object or property leave the
        // compiled matcher as it is.
        if (notification.getFeature().equals(
          IloAclPackage.eINSTANCE.getIloMatchesContextDefinition_Expression())) {
          // Only events that can alter the value cause a rebuild; other event types are ignored.
          if (isChangeNotification(notification.getEventType())) {
            // A null expression clears the matcher. Otherwise the matcher is rebuilt from the
            // expression as it stands after the change.
            _expMatcher =
                getExpression() == null ?
                    null :
                    new IloStringExpMatcher(getExpression());
          }
        }
      }
    });
  }

  /**
   * Event types after which the attribute value may differ from before.
   */
  private static boolean isChangeNotification(int notifType) {
    return notifType == Notification.ADD || notifType == Notification.ADD_MANY
        || notifType == Notification.REMOVE || notifType == Notification.REMOVE_MANY
        || notifType == Notification.SET || notifType == Notification.UNSET;
  }

  protected EClass eStaticClass() {
    return IloAclPackage.Literals.ILO_MATCHES_CONTEXT_DEFINITION;
  }

  public String getObject() {
    return object;
  }

  public void setObject(String newObject) {
    String oldObject = object;
    object = newObject;
    if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET,
        IloAclPackage.ILO_MATCHES_CONTEXT_DEFINITION__OBJECT, oldObject, object));
  }

  public String getProperty() {
    return property;
  }

  public void setProperty(String newProperty) {
    String oldProperty = property;
    property = newProperty;
    if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET,
        IloAclPackage.ILO_MATCHES_CONTEXT_DEFINITION__PROPERTY, oldProperty, property));
  }

  public String getExpression() {
    return expression;
  }

  /**
   * The SET notification sent here is what rebuilds the matcher. It is sent only while
   * eNotificationRequired() holds, that is, while delivery is on and the constructor's adapter is
   * still attached.
   */
  public void setExpression(String newExpression) {
    String oldExpression = expression;
    expression = newExpression;
    if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET,
        IloAclPackage.ILO_MATCHES_CONTEXT_DEFINITION__EXPRESSION, oldExpression, expression));
  }

  /*
   * @see ilog.odm.security.acl.IloContextDefinition#match(ilog.odm.security.IloContext)
   */
  public boolean match(IloContext context) {
    // Looks up the context value for the object and property pair. Null fields are passed through
    // as they are.
    String ctxValue = context.getValue(object, property);
    // A missing context value matches only when no expression is set. Otherwise the value is
    // tested against the matcher built from the current expression, and fails when there is none.
    return ctxValue == null ? getExpression() == null
        : _expMatcher != null && _expMatcher.match(ctxValue);
  }

  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID) {
      case IloAclPackage.ILO_MATCHES_CONTEXT_DEFINITION__OBJECT:
        return getObject();
      case IloAclPackage.ILO_MATCHES_CONTEXT_DEFINITION__PROPERTY:
        return getProperty();
      case IloAclPackage.ILO_MATCHES_CONTEXT_DEFINITION__EXPRESSION:
        return getExpression();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  public void eSet(int featureID, Object newValue) {
    switch (featureID) {
      case IloAclPackage.ILO_MATCHES_CONTEXT_DEFINITION__OBJECT:
        setObject((String) newValue);
        return;
      case IloAclPackage.ILO_MATCHES_CONTEXT_DEFINITION__PROPERTY:
        setProperty((String) newValue);
        return;
      case IloAclPackage.ILO_MATCHES_CONTEXT_DEFINITION__EXPRESSION:
        setExpression((String) newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  public void eUnset(int featureID) {
    switch (featureID) {
      case IloAclPackage.ILO_MATCHES_CONTEXT_DEFINITION__OBJECT:
        setObject(OBJECT_EDEFAULT);
        return;
      case IloAclPackage.ILO_MATCHES_CONTEXT_DEFINITION__PROPERTY:
        setProperty(PROPERTY_EDEFAULT);
        return;
      case IloAclPackage.ILO_MATCHES_CONTEXT_DEFINITION__EXPRESSION:
        setExpression(EXPRESSION_EDEFAULT);
        return;
    }
    super.eUnset(featureID);
  }

  public boolean eIsSet(int featureID) {
    switch (featureID) {
      case IloAclPackage.ILO_MATCHES_CONTEXT_DEFINITION__OBJECT:
        return OBJECT_EDEFAULT == null ? object != null : !OBJECT_EDEFAULT.equals(object);
      case IloAclPackage.ILO_MATCHES_CONTEXT_DEFINITION__PROPERTY:
        return PROPERTY_EDEFAULT == null ? property != null : !PROPERTY_EDEFAULT.equals(property);
      case IloAclPackage.ILO_MATCHES_CONTEXT_DEFINITION__EXPRESSION:
        // All defaults are null, so "set" means non-null here.
        return EXPRESSION_EDEFAULT == null ? expression != null : !EXPRESSION_EDEFAULT
            .equals(expression);
    }
    return super.eIsSet(featureID);
  }

  public String toString() {
    if (eIsProxy()) {
      return super.toString();
    }

    // Starts with EObjectImpl's own text and appends the three attributes, giving the form "...
    // (object: user, property: region, expression: ...)".
    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (object: ");
    result.append(object);
    result.append(", property: ");
    result.append(property);
    result.append(", expression: ");
    result.append(expression);
    result.append(')');
    return result.toString();
  }

  // Matcher for the current expression, kept in sync by the adapter
  private IloStringExpMatcher _expMatcher = null;

}
