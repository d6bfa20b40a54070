package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloGanttConstraintStyle;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * An implementation of the model object '<em><b>Gantt Constraint Style</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>
 * {@link ilog.odm.config.views.impl.IloGanttConstraintStyleImpl#getForegroundColor
 * <em>Foreground Color</em>}</li>
 * <li>
 * {@link ilog.odm.config.views.impl.IloGanttConstraintStyleImpl#getLineWidth
 * <em>Line Width</em>}</li>
 * <li>
 * {@link ilog.odm.config.views.impl.IloGanttConstraintStyleImpl#getTooltip
 * <em>Tooltip</em>}</li>
 * <li>
 * {@link ilog.odm.config.views.impl.IloGanttConstraintStyleImpl#getBlinkPeriod
 * <em>Blink Period</em>}</li>
 * </ul>
 * </p>
 */
public class IloGanttConstraintStyleImpl extends IloSimpleStyleImpl
    implements IloGanttConstraintStyle {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
  /**
   * The default value of the '{@link #getForegroundColor()
   * <em>Foreground Color</em>}' attribute.
   *
   * @see #getForegroundColor()
   */
  protected static final String FOREGROUND_COLOR_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getForegroundColor() <em>Foreground Color</em>}
   * ' attribute.
   *
   * @see #getForegroundColor()
   */
  protected String foregroundColor = FOREGROUND_COLOR_EDEFAULT;

  /**
   * The default value of the '{@link #getLineWidth() <em>Line Width</em>}'
   * attribute.
   *
   * @see #getLineWidth()
   */
  protected static final int LINE_WIDTH_EDEFAULT = 0;

  /**
   * The cached value of the '{@link #getLineWidth() <em>Line Width</em>}'
   * attribute.
   *
   * @see #getLineWidth()
   */
  protected int lineWidth = LINE_WIDTH_EDEFAULT;

  /**
   * This is true if the Line Width attribute has been set.
   *
   * @see #getLineWidth()
   */
  protected boolean lineWidthESet;

  /**
   * The default value of the '{@link #getTooltip() <em>Tooltip</em>}'
   * attribute.
   *
   * @see #getTooltip()
   */
  protected static final String TOOLTIP_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getTooltip() <em>Tooltip</em>}' attribute.
   *
   * @see #getTooltip()
   */
  protected String tooltip = TOOLTIP_EDEFAULT;

  /**
   * The default value of the '{@link #getBlinkPeriod() <em>Blink Period</em>}'
   * attribute.
   *
   * @see #getBlinkPeriod()
   */
  protected static final int BLINK_PERIOD_EDEFAULT = 0;

  /**
   * The cached value of the '{@link #getBlinkPeriod() <em>Blink Period</em>}'
   * attribute.
   *
   * @see #getBlinkPeriod()
   */
  protected int blinkPeriod = BLINK_PERIOD_EDEFAULT;

  /**
   * This is true if the Blink Period attribute has been set.
   *
   * @see #getBlinkPeriod()
   */
  protected boolean blinkPeriodESet;

  protected IloGanttConstraintStyleImpl() {
    super();
  }

  @Override
  protected EClass eStaticClass() {
    return IloViewPackage.Literals.ILO_GANTT_CONSTRAINT_STYLE;
  }

  @Override
  public String getForegroundColor() {
    return foregroundColor;
  }

  /**
   * Foreground color has no set flag, so storing null cannot be told apart from never setting it
   * (see eIsSet). Every call notifies, even when the value is unchanged.
   */
  @Override
  public void setForegroundColor(String newForegroundColor) {
    String oldForegroundColor = foregroundColor;
    foregroundColor = newForegroundColor;
    if (eNotificationRequired()) {
      eNotify(new ENotificationImpl(this, Notification.SET, 7,
          oldForegroundColor, foregroundColor));
    }
  }

  @Override
  public int getLineWidth() {
    return lineWidth;
  }

  /**
   * Unlike the color, line width keeps a set flag, so explicitly storing 0 counts as set even
   * though it equals the default.
   */
  @Override
  public void setLineWidth(int newLineWidth) {
    int oldLineWidth = lineWidth;
    lineWidth = newLineWidth;
    boolean oldLineWidthESet = lineWidthESet;
    lineWidthESet = true;
    if (eNotificationRequired()) {
      eNotify(new ENotificationImpl(this, Notification.SET, 8, oldLineWidth,
          lineWidth, !oldLineWidthESet));
    }
  }

  /**
   * Resets the width to 0 and clears the flag. The notification reports a set-state change only if
   * the width had been set.
   */
  @Override
  public void unsetLineWidth() {
    int oldLineWidth = lineWidth;
    boolean oldLineWidthESet = lineWidthESet;
    lineWidth = LINE_WIDTH_EDEFAULT;
    lineWidthESet = false;
    if (eNotificationRequired()) {
      eNotify(new ENotificationImpl(this, Notification.UNSET, 8, oldLineWidth,
          LINE_WIDTH_EDEFAULT, oldLineWidthESet));
    }
  }

  @Override
  public boolean isSetLineWidth() {
    return lineWidthESet;
  }

  @Override
  public String getTooltip() {
    return tooltip;
  }

  @Override
  public void setTooltip(String newTooltip) {
    String oldTooltip = tooltip;
    tooltip = newTooltip;
    if (eNotificationRequired()) {
      eNotify(new ENotificationImpl(this, Notification.SET, 9, oldTooltip,
          tooltip));
    }
  }

  @Override
  public int getBlinkPeriod() {
    return blinkPeriod;
  }

  /**
   * Same unsettable pattern as lineWidth, under feature 10.
   */
  @Override
  public void setBlinkPeriod(int newBlinkPeriod) {
    int oldBlinkPeriod = blinkPeriod;
    blinkPeriod = newBlinkPeriod;
    boolean oldBlinkPeriodESet = blinkPeriodESet;
    blinkPeriodESet = true;
    if (eNotificationRequired()) {
      eNotify(new ENotificationImpl(this, Notification.SET, 10,
          oldBlinkPeriod, blinkPeriod, !oldBlinkPeriodESet));
    }
  }

  @Override
  public void unsetBlinkPeriod() {
    int oldBlinkPeriod = blinkPeriod;
    boolean oldBlinkPeriodESet = blinkPeriodESet;
    blinkPeriod = BLINK_PERIOD_EDEFAULT;
    blinkPeriodESet = false;
    if (eNotificationRequired()) {
      eNotify(new ENotificationImpl(this, Notification.UNSET, 10,
          oldBlinkPeriod, BLINK_PERIOD_EDEFAULT, oldBlinkPeriodESet));
    }
  }

  @Override
  public boolean isSetBlinkPeriod() {
    return blinkPeriodESet;
  }

  /**
   * Feature IDs 7 to 10 must match the IDs passed in the setters' notifications. Other IDs go to
   * IloSimpleStyleImpl.
   */
  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID) {
      case 7:
        return getForegroundColor();
      case 8:
        return getLineWidth();
      case 9:
        return getTooltip();
      case 10:
        return getBlinkPeriod();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @Override
  public void eSet(int featureID, Object newValue) {
    switch (featureID) {
      case 7:
        setForegroundColor((String) newValue);
        return;
      case 8:
        // newValue must be a non-null Integer, because unboxing null throws NullPointerException.
        setLineWidth((Integer) newValue);
        return;
      case 9:
        setTooltip((String) newValue);
        return;
      case 10:
        setBlinkPeriod((Integer) newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
  public void eUnset(int featureID) {
    switch (featureID) {
      case 7:
        // The plain string attributes are unset by writing their null default through the setter.
        // Listeners therefore receive a SET notification, not UNSET.
        setForegroundColor(FOREGROUND_COLOR_EDEFAULT);
        return;
      case 8:
        unsetLineWidth();
        return;
      case 9:
        setTooltip(TOOLTIP_EDEFAULT);
        return;
      case 10:
        unsetBlinkPeriod();
        return;
    }
    super.eUnset(featureID);
  }

  @Override
  public boolean eIsSet(int featureID) {
    switch (featureID) {
      case 7:
        // With a null default this reduces to a non-null check, so an empty string counts as set.
        return FOREGROUND_COLOR_EDEFAULT == null
            ? foregroundColor != null
            : !FOREGROUND_COLOR_EDEFAULT.equals(foregroundColor);
      case 8:
        return isSetLineWidth();
      case 9:
        return TOOLTIP_EDEFAULT == null ? tooltip != null
            : !TOOLTIP_EDEFAULT.equals(tooltip);
      case 10:
        return isSetBlinkPeriod();
    }
    return super.eIsSet(featureID);
  }

  @Override
  public String toString() {
    if (eIsProxy())
      return super.toString();

    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (foregroundColor: ");
    result.append(foregroundColor);
    result.append(", lineWidth: ");
    // Only the unsettable int attributes print <unset>; unset strings print as null.
    if (lineWidthESet)
      result.append(lineWidth);
    else
      result.append("<unset>");
    result.append(", tooltip: ");
    result.append(tooltip);
    result.append(", blinkPeriod: ");
    if (blinkPeriodESet)
      result.append(blinkPeriod);
    else
      result.append("<unset>");
    result.append(')');
    return result.toString();
  }

} //IloGanttConstraintStyleImpl
