/*
 * Holds a Gantt composite style as an EMF model object with one boolean attribute that tracks
 * whether it was explicitly set, plus references to a constraint style, an activity style and a
 * resource style. The typed setters update fields and, when listeners are attached, send change
 * notifications. The reflective eGet, eSet, eUnset and eIsSet route feature ids 5 to 8 to those
 * setters and pass every other id to IloStyleImpl. Reference changes call eInverseRemove and
 * eInverseAdd on the old and new targets, and all resulting notifications are gathered in one
 * chain and dispatched at the end.
 */
package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloGanttActivityStyle;
import ilog.odm.config.views.IloGanttCompositeStyle;
import ilog.odm.config.views.IloGanttConstraintStyle;
import ilog.odm.config.views.IloGanttResourceStyle;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * An implementation of the model object '<em><b>Gantt Composite Style</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>
 * {@link ilog.odm.config.views.impl.IloGanttCompositeStyleImpl#isUseSelectorAsFilter
 * <em>Use Selector As Filter</em>}</li>
 * <li>
 * {@link ilog.odm.config.views.impl.IloGanttCompositeStyleImpl#getGanttConstraintStyle
 * <em>Gantt Constraint Style</em>}</li>
 * <li>
 * {@link ilog.odm.config.views.impl.IloGanttCompositeStyleImpl#getGanttActivityStyle
 * <em>Gantt Activity Style</em>}</li>
 * <li>
 * {@link ilog.odm.config.views.impl.IloGanttCompositeStyleImpl#getGanttResourceStyle
 * <em>Gantt Resource Style</em>}</li>
 * </ul>
 * </p>
 */
public class IloGanttCompositeStyleImpl extends IloStyleImpl
    implements IloGanttCompositeStyle {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
  /**
   * The default value of the '{@link #isUseSelectorAsFilter()
   * <em>Use Selector As Filter</em>}' attribute.
   *
   * @see #isUseSelectorAsFilter()
   */
  protected static final boolean USE_SELECTOR_AS_FILTER_EDEFAULT = false;

  /**
   * The cached value of the '{@link #isUseSelectorAsFilter() <em>Use Selector As Filter</em>}
   * ' attribute.
   *
   * @see #isUseSelectorAsFilter()
   */
  protected boolean useSelectorAsFilter = USE_SELECTOR_AS_FILTER_EDEFAULT;

  /**
   * This is true if the Use Selector As Filter attribute has been set.
   *
   * @see #isUseSelectorAsFilter()
   */
  protected boolean useSelectorAsFilterESet;

  /**
   * The cached value of the '{@link #getGanttConstraintStyle()
   * <em>Gantt Constraint Style</em>}' reference.
   *
   * @see #getGanttConstraintStyle()
   */
  protected IloGanttConstraintStyle ganttConstraintStyle;

  /**
   * The cached value of the '{@link #getGanttActivityStyle()
   * <em>Gantt Activity Style</em>}' reference.
   *
   * @see #getGanttActivityStyle()
   */
  protected IloGanttActivityStyle ganttActivityStyle;

  /**
   * The cached value of the '{@link #getGanttResourceStyle()
   * <em>Gantt Resource Style</em>}' reference.
   *
   * @see #getGanttResourceStyle()
   */
  protected IloGanttResourceStyle ganttResourceStyle;

  protected IloGanttCompositeStyleImpl() {
    super();
  }

  @Override
  protected EClass eStaticClass() {
    // The literal feature ids used below (5 to 8) are positions in this metadata class, so they
    // must stay in step with it.
    return IloViewPackage.Literals.ILO_GANTT_COMPOSITE_STYLE;
  }

  @Override
  public boolean isUseSelectorAsFilter() {
    return useSelectorAsFilter;
  }

  @Override
  public void setUseSelectorAsFilter(boolean newUseSelectorAsFilter) {
    boolean oldUseSelectorAsFilter = useSelectorAsFilter;
    useSelectorAsFilter = newUseSelectorAsFilter;
    // The earlier flag is kept so the notification can say whether this call moved the attribute
    // from unset to set; the flag turns true even when the new value equals the default.
    boolean oldUseSelectorAsFilterESet = useSelectorAsFilterESet;
    useSelectorAsFilterESet = true;
    if (eNotificationRequired()) {
      // The last argument is true only on the first set: a fresh object given false yields old
      // false, new false and set-change true, so listeners still hear of it.
      eNotify(new ENotificationImpl(this, Notification.SET, 5,
          oldUseSelectorAsFilter, useSelectorAsFilter,
          !oldUseSelectorAsFilterESet));
    }
  }

  @Override
  public void unsetUseSelectorAsFilter() {
    boolean oldUseSelectorAsFilter = useSelectorAsFilter;
    boolean oldUseSelectorAsFilterESet = useSelectorAsFilterESet;
    // After this, isSetUseSelectorAsFilter and eIsSet both report false.
    useSelectorAsFilter = USE_SELECTOR_AS_FILTER_EDEFAULT;
    useSelectorAsFilterESet = false;
    if (eNotificationRequired()) {
      // The set-change argument is the old flag, so unsetting a never-set attribute sends an UNSET
      // with both values false and set-change false.
      eNotify(new ENotificationImpl(this, Notification.UNSET, 5,
          oldUseSelectorAsFilter, USE_SELECTOR_AS_FILTER_EDEFAULT,
          oldUseSelectorAsFilterESet));
    }
  }

  @Override
  public boolean isSetUseSelectorAsFilter() {
    return useSelectorAsFilterESet;
  }

  @Override
  public IloGanttConstraintStyle getGanttConstraintStyle() {
    return ganttConstraintStyle;
  }

  /**
   * Swaps the field and, when listeners exist, appends a SET notification to the chain, or makes
   * it the chain if msgs is null. It neither touches the other object nor dispatches, so the
   * caller must dispatch the returned chain.
   */
  public NotificationChain basicSetGanttConstraintStyle(
      IloGanttConstraintStyle newGanttConstraintStyle, NotificationChain msgs) {
    NotificationChain msgs_ = msgs;
    IloGanttConstraintStyle oldGanttConstraintStyle = ganttConstraintStyle;
    ganttConstraintStyle = newGanttConstraintStyle;
    if (eNotificationRequired()) {
      ENotificationImpl notification = new ENotificationImpl(this,
          Notification.SET, 6,
          oldGanttConstraintStyle, newGanttConstraintStyle);
      if (msgs_ == null) {
        msgs_ = notification;
      } else {
        msgs_.add(notification);
      }
    }
    return msgs_;
  }

  @Override
  public void setGanttConstraintStyle(
      IloGanttConstraintStyle newGanttConstraintStyle) {
    // Identity comparison; passing the object already held skips the inverse bookkeeping and goes
    // to the else branch.
    if (newGanttConstraintStyle != ganttConstraintStyle) {
      NotificationChain msgs = null;
      if (ganttConstraintStyle != null)
        msgs = ((InternalEObject) ganttConstraintStyle).eInverseRemove(this,
            EOPPOSITE_FEATURE_BASE - 6,
            null, msgs);
      // The new target then records this object as its container, leaving any container it had
      // before; each step may add notifications to msgs.
      if (newGanttConstraintStyle != null)
        msgs = ((InternalEObject) newGanttConstraintStyle).eInverseAdd(this,
            EOPPOSITE_FEATURE_BASE - 6,
            null, msgs);
      // The field changes last and the chain is dispatched once, so listeners are notified only
      // after both ends agree.
      msgs = basicSetGanttConstraintStyle(newGanttConstraintStyle, msgs);
      if (msgs != null)
        msgs.dispatch();
    } else if (eNotificationRequired()) {
      // Reassigning the same object still sends a SET whose old and new values are identical, with
      // no inverse calls.
      eNotify(new ENotificationImpl(this, Notification.SET, 6,
          newGanttConstraintStyle, newGanttConstraintStyle));
    }
  }

  @Override
  public IloGanttActivityStyle getGanttActivityStyle() {
    return ganttActivityStyle;
  }

  public NotificationChain basicSetGanttActivityStyle(
      IloGanttActivityStyle newGanttActivityStyle, NotificationChain msgs) {
    NotificationChain msgs_ = msgs;
    IloGanttActivityStyle oldGanttActivityStyle = ganttActivityStyle;
    ganttActivityStyle = newGanttActivityStyle;
    if (eNotificationRequired()) {
      ENotificationImpl notification = new ENotificationImpl(this,
          Notification.SET, 7,
          oldGanttActivityStyle, newGanttActivityStyle);
      if (msgs_ == null) {
        msgs_ = notification;
      } else {
        msgs_.add(notification);
      }
    }
    return msgs_;
  }

  @Override
  public void setGanttActivityStyle(
      IloGanttActivityStyle newGanttActivityStyle) {
    // Same sequence as the constraint style, with feature id 7.
    if (newGanttActivityStyle != ganttActivityStyle) {
      NotificationChain msgs = null;
      if (ganttActivityStyle != null)
        msgs = ((InternalEObject) ganttActivityStyle).eInverseRemove(this,
            EOPPOSITE_FEATURE_BASE - 7,
            null, msgs);
      if (newGanttActivityStyle != null)
        msgs = ((InternalEObject) newGanttActivityStyle).eInverseAdd(this,
            EOPPOSITE_FEATURE_BASE - 7,
            null, msgs);
      msgs = basicSetGanttActivityStyle(newGanttActivityStyle, msgs);
      if (msgs != null)
        msgs.dispatch();
    } else if (eNotificationRequired()) {
      eNotify(new ENotificationImpl(this, Notification.SET, 7,
          newGanttActivityStyle, newGanttActivityStyle));
    }
  }

  @Override
  public IloGanttResourceStyle getGanttResourceStyle() {
    return ganttResourceStyle;
  }

  public NotificationChain basicSetGanttResourceStyle(
      IloGanttResourceStyle newGanttResourceStyle, NotificationChain msgs) {
    NotificationChain msgs_ = msgs;
    IloGanttResourceStyle oldGanttResourceStyle = ganttResourceStyle;
    ganttResourceStyle = newGanttResourceStyle;
    if (eNotificationRequired()) {
      ENotificationImpl notification = new ENotificationImpl(this,
          Notification.SET, 8,
          oldGanttResourceStyle, newGanttResourceStyle);
      if (msgs_ == null) {
        msgs_ = notification;
      } else {
        msgs_.add(notification);
      }
    }
    return msgs_;
  }

  @Override
  public void setGanttResourceStyle(IloGanttResourceStyle newGanttResourceStyle) {
    // Same sequence again, with feature id 8.
    if (newGanttResourceStyle != ganttResourceStyle) {
      NotificationChain msgs = null;
      if (ganttResourceStyle != null)
        msgs = ((InternalEObject) ganttResourceStyle).eInverseRemove(this,
            EOPPOSITE_FEATURE_BASE - 8,
            null, msgs);
      if (newGanttResourceStyle != null)
        msgs = ((InternalEObject) newGanttResourceStyle).eInverseAdd(this,
            EOPPOSITE_FEATURE_BASE - 8,
            null, msgs);
      msgs = basicSetGanttResourceStyle(newGanttResourceStyle, msgs);
      if (msgs != null)
        msgs.dispatch();
    } else if (eNotificationRequired()) {
      eNotify(new ENotificationImpl(this, Notification.SET, 8,
          newGanttResourceStyle, newGanttResourceStyle));
    }
  }

  @Override
  public NotificationChain eInverseRemove(InternalEObject otherEnd,
      int featureID, NotificationChain msgs) {
    // Called when a target held by feature 6, 7 or 8 gives up its link from its own side, such as
    // when it moves into another container; only the field is cleared, because calling the full
    // setter here would call back into that target.
    switch (featureID) {
      case 6:
        return basicSetGanttConstraintStyle(null, msgs);
      case 7:
        return basicSetGanttActivityStyle(null, msgs);
      case 8:
        return basicSetGanttResourceStyle(null, msgs);
    }
    return super.eInverseRemove(otherEnd, featureID, msgs);
  }

  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID) {
      case 5:
        // The primitive is autoboxed to Boolean for the Object return.
        return isUseSelectorAsFilter();
      case 6:
        return getGanttConstraintStyle();
      case 7:
        return getGanttActivityStyle();
      case 8:
        return getGanttResourceStyle();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @Override
  public void eSet(int featureID, Object newValue) {
    switch (featureID) {
      case 5:
        // Expects a Boolean, unboxed for the typed setter; each reference id casts to its matching
        // style type, so a value of the wrong type throws ClassCastException.
        setUseSelectorAsFilter((Boolean) newValue);
        return;
      case 6:
        setGanttConstraintStyle((IloGanttConstraintStyle) newValue);
        return;
      case 7:
        setGanttActivityStyle((IloGanttActivityStyle) newValue);
        return;
      case 8:
        setGanttResourceStyle((IloGanttResourceStyle) newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
  public void eUnset(int featureID) {
    switch (featureID) {
      case 5:
        // The references below are unset by assigning null through the full setter, so their
        // inverse links are removed too.
        unsetUseSelectorAsFilter();
        return;
      case 6:
        setGanttConstraintStyle((IloGanttConstraintStyle) null);
        return;
      case 7:
        setGanttActivityStyle((IloGanttActivityStyle) null);
        return;
      case 8:
        setGanttResourceStyle((IloGanttResourceStyle) null);
        return;
    }
    super.eUnset(featureID);
  }

  @Override
  public boolean eIsSet(int featureID) {
    switch (featureID) {
      case 5:
        // The boolean counts as set only through its flag, so an explicitly set false is reported
        // as set; each reference counts as set whenever it is non-null.
        return isSetUseSelectorAsFilter();
      case 6:
        return ganttConstraintStyle != null;
      case 7:
        return ganttActivityStyle != null;
      case 8:
        return ganttResourceStyle != null;
    }
    return super.eIsSet(featureID);
  }

  @Override
  public String toString() {
    // A proxy prints just the superclass text, without this class's attribute.
    if (eIsProxy())
      return super.toString();

    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (useSelectorAsFilter: ");
    // Prints " (useSelectorAsFilter: false)" after setUseSelectorAsFilter(false) but "
    // (useSelectorAsFilter: <unset>)" on a fresh object; the three references are not printed.
    if (useSelectorAsFilterESet)
      result.append(useSelectorAsFilter);
    else
      result.append("<unset>");
    result.append(')');
    return result.toString();
  }

} //IloGanttCompositeStyleImpl
