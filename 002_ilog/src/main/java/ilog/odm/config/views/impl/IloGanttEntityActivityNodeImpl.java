package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloGanttEntityActivityNode;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * An implementation of the model object '<em><b>Gantt Entity Activity Node</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>
 * {@link ilog.odm.config.views.impl.IloGanttEntityActivityNodeImpl#getIdAccessor
 * <em>Id Accessor</em>}</li>
 * <li>
 * {@link ilog.odm.config.views.impl.IloGanttEntityActivityNodeImpl#getNameAccessor
 * <em>Name Accessor</em>}</li>
 * <li>
 * {@link ilog.odm.config.views.impl.IloGanttEntityActivityNodeImpl#getStartAccessor
 * <em>Start Accessor</em>}</li>
 * <li>
 * {@link ilog.odm.config.views.impl.IloGanttEntityActivityNodeImpl#getEndAccessor
 * <em>End Accessor</em>}</li>
 * </ul>
 * </p>
 */
public class IloGanttEntityActivityNodeImpl extends IloViewMapperEntityNodeImpl
    implements IloGanttEntityActivityNode {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
  /**
   * The default value of the '{@link #getIdAccessor() <em>Id Accessor</em>}'
   * attribute.
   *
   * @see #getIdAccessor()
   */
  protected static final String ID_ACCESSOR_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getIdAccessor() <em>Id Accessor</em>}'
   * attribute.
   *
   * @see #getIdAccessor()
   */
  protected String idAccessor = ID_ACCESSOR_EDEFAULT;

  /**
   * The default value of the '{@link #getNameAccessor() <em>Name Accessor</em>}
   * ' attribute.
   *
   * @see #getNameAccessor()
   */
  protected static final String NAME_ACCESSOR_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getNameAccessor() <em>Name Accessor</em>}'
   * attribute.
   *
   * @see #getNameAccessor()
   */
  protected String nameAccessor = NAME_ACCESSOR_EDEFAULT;

  /**
   * The default value of the '{@link #getStartAccessor() <em>Start Accessor</em>}
   * ' attribute.
   *
   * @see #getStartAccessor()
   */
  protected static final String START_ACCESSOR_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getStartAccessor()
   * <em>Start Accessor</em>}' attribute.
   *
   * @see #getStartAccessor()
   */
  protected String startAccessor = START_ACCESSOR_EDEFAULT;

  /**
   * The default value of the '{@link #getEndAccessor() <em>End Accessor</em>}'
   * attribute.
   *
   * @see #getEndAccessor()
   */
  protected static final String END_ACCESSOR_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getEndAccessor() <em>End Accessor</em>}'
   * attribute.
   *
   * @see #getEndAccessor()
   */
  protected String endAccessor = END_ACCESSOR_EDEFAULT;

  protected IloGanttEntityActivityNodeImpl() {
    super();
  }

  @Override
  protected EClass eStaticClass() {
    return IloViewPackage.Literals.ILO_GANTT_ENTITY_ACTIVITY_NODE;
  }

  @Override
  public String getIdAccessor() {
    return idAccessor;
  }

  /**
   * The accessor strings default to null and keep no set flag. Every call notifies, even when the
   * value is unchanged, and null cannot be told apart from never having been set.
   */
  @Override
  public void setIdAccessor(String newIdAccessor) {
    String oldIdAccessor = idAccessor;
    idAccessor = newIdAccessor;
    if (eNotificationRequired()) {
      eNotify(new ENotificationImpl(this, Notification.SET, 5,
          oldIdAccessor, idAccessor));
    }
  }

  @Override
  public String getNameAccessor() {
    return nameAccessor;
  }

  @Override
  public void setNameAccessor(String newNameAccessor) {
    String oldNameAccessor = nameAccessor;
    nameAccessor = newNameAccessor;
    if (eNotificationRequired()) {
      eNotify(new ENotificationImpl(this, Notification.SET, 6,
          oldNameAccessor, nameAccessor));
    }
  }

  @Override
  public String getStartAccessor() {
    return startAccessor;
  }

  @Override
  public void setStartAccessor(String newStartAccessor) {
    String oldStartAccessor = startAccessor;
    startAccessor = newStartAccessor;
    if (eNotificationRequired()) {
      eNotify(new ENotificationImpl(this, Notification.SET, 7,
          oldStartAccessor, startAccessor));
    }
  }

  @Override
  public String getEndAccessor() {
    return endAccessor;
  }

  @Override
  public void setEndAccessor(String newEndAccessor) {
    String oldEndAccessor = endAccessor;
    endAccessor = newEndAccessor;
    if (eNotificationRequired()) {
      eNotify(new ENotificationImpl(this, Notification.SET, 8,
          oldEndAccessor, endAccessor));
    }
  }

  /**
   * Feature IDs 5 to 8 must match the setters' notifications. Other IDs go to
   * IloViewMapperEntityNodeImpl.
   */
  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID) {
      case 5:
        return getIdAccessor();
      case 6:
        return getNameAccessor();
      case 7:
        return getStartAccessor();
      case 8:
        return getEndAccessor();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @Override
  public void eSet(int featureID, Object newValue) {
    switch (featureID) {
      case 5:
        // A value that is not a String raises ClassCastException. Null is accepted and equals the
        // default.
        setIdAccessor((String) newValue);
        return;
      case 6:
        setNameAccessor((String) newValue);
        return;
      case 7:
        setStartAccessor((String) newValue);
        return;
      case 8:
        setEndAccessor((String) newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
  public void eUnset(int featureID) {
    switch (featureID) {
      case 5:
        // Unset writes the null default through the setter, so listeners receive SET rather than
        // UNSET, and eIsSet then returns false.
        setIdAccessor(ID_ACCESSOR_EDEFAULT);
        return;
      case 6:
        setNameAccessor(NAME_ACCESSOR_EDEFAULT);
        return;
      case 7:
        setStartAccessor(START_ACCESSOR_EDEFAULT);
        return;
      case 8:
        setEndAccessor(END_ACCESSOR_EDEFAULT);
        return;
    }
    super.eUnset(featureID);
  }

  @Override
  public boolean eIsSet(int featureID) {
    switch (featureID) {
      case 5:
        // A null default makes this a plain non-null test, so the empty string counts as set.
        return ID_ACCESSOR_EDEFAULT == null
            ? idAccessor != null
            : !ID_ACCESSOR_EDEFAULT.equals(idAccessor);
      case 6:
        return NAME_ACCESSOR_EDEFAULT == null
            ? nameAccessor != null
            : !NAME_ACCESSOR_EDEFAULT.equals(nameAccessor);
      case 7:
        return START_ACCESSOR_EDEFAULT == null
            ? startAccessor != null
            : !START_ACCESSOR_EDEFAULT.equals(startAccessor);
      case 8:
        return END_ACCESSOR_EDEFAULT == null
            ? endAccessor != null
            : !END_ACCESSOR_EDEFAULT.equals(endAccessor);
    }
    return super.eIsSet(featureID);
  }

  @Override
  public String toString() {
    if (eIsProxy())
      return super.toString();

    // Null accessors print as null rather than <unset>, because these attributes keep no set flag.
    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (idAccessor: ");
    result.append(idAccessor);
    result.append(", nameAccessor: ");
    result.append(nameAccessor);
    result.append(", startAccessor: ");
    result.append(startAccessor);
    result.append(", endAccessor: ");
    result.append(endAccessor);
    result.append(')');
    return result.toString();
  }

} //IloGanttEntityActivityNodeImpl
