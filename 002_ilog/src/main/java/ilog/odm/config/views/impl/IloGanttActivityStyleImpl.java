/*
 * Holds the display settings of a Gantt activity as an EMF object: five string features plus eight
 * int, float and boolean features numbered 7 to 19, with lower IDs left to IloSimpleStyleImpl.
 * Typed setters store the value and, when listeners are attached, send a notification tagged with
 * the feature's ID. The reflective eGet, eSet, eUnset and eIsSet switches route those same IDs to
 * the typed accessors, so each ID must stay consistent across the setters and all four switches.
 * The primitive features pair each value with an ESet flag, so "explicitly set to the default" and
 * "never set" stay distinct.
 */
package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloGanttActivityStyle;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class IloGanttActivityStyleImpl extends IloSimpleStyleImpl implements IloGanttActivityStyle {
	static final public String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * String features default to null, so eIsSet counts any non-null value, including an empty
	 * string, as set.
	 */
	static final protected String BACKGROUND_COLOR_EDEFAULT = null;
	protected String backgroundColor = BACKGROUND_COLOR_EDEFAULT;
	static final protected String FOREGROUND_COLOR_EDEFAULT = null;
	protected String foregroundColor = FOREGROUND_COLOR_EDEFAULT;
	static final protected String FRAME_COLOR_EDEFAULT = null;
	protected String frameColor = FRAME_COLOR_EDEFAULT;
	static final protected String TOOLTIP_EDEFAULT = null;
	protected String tooltip = TOOLTIP_EDEFAULT;
	static final protected String FRAME_STROKE_EDEFAULT = null;
	protected String frameStroke = FRAME_STROKE_EDEFAULT;
	/**
	 * Int, float and boolean features cannot hold null, so each one is paired with an ESet flag
	 * that records whether a value was ever assigned.
	 */
	static final protected int BOUND_RADIUS_EDEFAULT = 0;
	protected int boundRadius = BOUND_RADIUS_EDEFAULT;
	/**
	 * Stays false until setBoundRadius runs, and is cleared again by unsetBoundRadius; for
	 * example, setBoundRadius(0) stores the default value but still makes isSetBoundRadius() true.
	 */
	protected boolean boundRadiusESet;
	static final protected int FRAME_THICKNESS_EDEFAULT = 0;
	protected int frameThickness = FRAME_THICKNESS_EDEFAULT;
	protected boolean frameThicknessESet;
	/**
	 * The two margin features are floats defaulting to 0.0F; no range is enforced, so negative
	 * margins are stored as given.
	 */
	static final protected float TOP_MARGIN_EDEFAULT = 0.0F;
	protected float topMargin = TOP_MARGIN_EDEFAULT;
	protected boolean topMarginESet;
	static final protected float BOTTOM_MARGIN_EDEFAULT = 0.0F;
	protected float bottomMargin = BOTTOM_MARGIN_EDEFAULT;
	protected boolean bottomMarginESet;
	static final protected boolean SHOW_LABEL_EDEFAULT = false;
	protected boolean showLabel = SHOW_LABEL_EDEFAULT;
	protected boolean showLabelESet;
	static final protected int TRANSPARENCY_EDEFAULT = 0;
	protected int transparency = TRANSPARENCY_EDEFAULT;
	protected boolean transparencyESet;
	static final protected boolean SHOW_ALWAYS_EDEFAULT = false;
	protected boolean showAlways = SHOW_ALWAYS_EDEFAULT;
	protected boolean showAlwaysESet;
	/**
	 * Blink period is the highest feature ID handled here (19); a feature added after it needs a
	 * new case in every switch below.
	 */
	static final protected int BLINK_PERIOD_EDEFAULT = 0;
	protected int blinkPeriod = BLINK_PERIOD_EDEFAULT;
	protected boolean blinkPeriodESet;
	/**
	 * The constructor is protected, so only subclasses or code in this package can create
	 * instances.
	 */
	protected IloGanttActivityStyleImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Reflective callers resolve the feature IDs used in the switches and notifications
		// against the metaclass returned here.
		return IloViewPackage.Literals.ILO_GANTT_ACTIVITY_STYLE;
	}
	public String getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Notification ID 7 must match the case for background color in eGet, eSet, eUnset and eIsSet,
	 * or listeners would see changes under the wrong feature.
	 */
	public void setBackgroundColor(String newBackgroundColor) {
		String oldBackgroundColor = backgroundColor;
		backgroundColor = newBackgroundColor;
		// The notification object is built only when some listener needs it, so setting the field
		// costs nothing extra otherwise; the new value is stored either way.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldBackgroundColor, backgroundColor));
	}

	public String getForegroundColor() {
		return foregroundColor;
	}

	public void setForegroundColor(String newForegroundColor) {
		String oldForegroundColor = foregroundColor;
		foregroundColor = newForegroundColor;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldForegroundColor, foregroundColor));
	}

	public String getFrameColor() {
		return frameColor;
	}

	public void setFrameColor(String newFrameColor) {
		String oldFrameColor = frameColor;
		frameColor = newFrameColor;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldFrameColor, frameColor));
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String newTooltip) {
		String oldTooltip = tooltip;
		tooltip = newTooltip;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldTooltip, tooltip));
	}

	public String getFrameStroke() {
		return frameStroke;
	}

	public void setFrameStroke(String newFrameStroke) {
		String oldFrameStroke = frameStroke;
		frameStroke = newFrameStroke;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldFrameStroke, frameStroke));
	}

	public int getBoundRadius() {
		return boundRadius;
	}

	/**
	 * The old flag is read before the flag is forced to true, so the last notification argument is
	 * true only on the first assignment: unset to set(5) gives true, and then set(7) gives false.
	 */
	public void setBoundRadius(int newBoundRadius) {
		int oldBoundRadius = boundRadius;
		boundRadius = newBoundRadius;
		boolean oldBoundRadiusESet = boundRadiusESet;
		boundRadiusESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldBoundRadius, boundRadius, !oldBoundRadiusESet));
	}

	/**
	 * Restores the default 0 and clears the flag, then sends an UNSET notification whose last
	 * argument tells whether the feature had been set; unsetting an already unset radius still
	 * notifies, with false.
	 */
	public void unsetBoundRadius() {
		int oldBoundRadius = boundRadius;
		boolean oldBoundRadiusESet = boundRadiusESet;
		boundRadius = BOUND_RADIUS_EDEFAULT;
		boundRadiusESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 12, oldBoundRadius, BOUND_RADIUS_EDEFAULT, oldBoundRadiusESet));
	}

	public boolean isSetBoundRadius() {
		return boundRadiusESet;
	}

	public int getFrameThickness() {
		return frameThickness;
	}

	/**
	 * Frame thickness follows the same pattern as bound radius: value, ESet flag, and notification
	 * ID 13.
	 */
	public void setFrameThickness(int newFrameThickness) {
		int oldFrameThickness = frameThickness;
		frameThickness = newFrameThickness;
		boolean oldFrameThicknessESet = frameThicknessESet;
		frameThicknessESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldFrameThickness, frameThickness, !oldFrameThicknessESet));
	}

	public void unsetFrameThickness() {
		int oldFrameThickness = frameThickness;
		boolean oldFrameThicknessESet = frameThicknessESet;
		frameThickness = FRAME_THICKNESS_EDEFAULT;
		frameThicknessESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 13, oldFrameThickness, FRAME_THICKNESS_EDEFAULT, oldFrameThicknessESet));
	}

	public boolean isSetFrameThickness() {
		return frameThicknessESet;
	}

	public float getTopMargin() {
		return topMargin;
	}

	/**
	 * Floats are stored unchanged; NaN or infinite values are not rejected.
	 */
	public void setTopMargin(float newTopMargin) {
		float oldTopMargin = topMargin;
		topMargin = newTopMargin;
		boolean oldTopMarginESet = topMarginESet;
		topMarginESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 14, oldTopMargin, topMargin, !oldTopMarginESet));
	}

	public void unsetTopMargin() {
		float oldTopMargin = topMargin;
		boolean oldTopMarginESet = topMarginESet;
		topMargin = TOP_MARGIN_EDEFAULT;
		topMarginESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 14, oldTopMargin, TOP_MARGIN_EDEFAULT, oldTopMarginESet));
	}

	public boolean isSetTopMargin() {
		return topMarginESet;
	}

	public float getBottomMargin() {
		return bottomMargin;
	}

	/**
	 * Bottom margin uses notification ID 15 and its own ESet flag, independent of the top margin's
	 * flag.
	 */
	public void setBottomMargin(float newBottomMargin) {
		float oldBottomMargin = bottomMargin;
		bottomMargin = newBottomMargin;
		boolean oldBottomMarginESet = bottomMarginESet;
		bottomMarginESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 15, oldBottomMargin, bottomMargin, !oldBottomMarginESet));
	}

	public void unsetBottomMargin() {
		float oldBottomMargin = bottomMargin;
		boolean oldBottomMarginESet = bottomMarginESet;
		bottomMargin = BOTTOM_MARGIN_EDEFAULT;
		bottomMarginESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 15, oldBottomMargin, BOTTOM_MARGIN_EDEFAULT, oldBottomMarginESet));
	}

	public boolean isSetBottomMargin() {
		return bottomMarginESet;
	}

	public boolean isShowLabel() {
		return showLabel;
	}

	/**
	 * For booleans, the flag separates an explicit false from the default false, and toString
	 * prints "<unset>" only in the second case.
	 */
	public void setShowLabel(boolean newShowLabel) {
		boolean oldShowLabel = showLabel;
		showLabel = newShowLabel;
		boolean oldShowLabelESet = showLabelESet;
		showLabelESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 16, oldShowLabel, showLabel, !oldShowLabelESet));
	}

	public void unsetShowLabel() {
		boolean oldShowLabel = showLabel;
		boolean oldShowLabelESet = showLabelESet;
		showLabel = SHOW_LABEL_EDEFAULT;
		showLabelESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 16, oldShowLabel, SHOW_LABEL_EDEFAULT, oldShowLabelESet));
	}

	public boolean isSetShowLabel() {
		return showLabelESet;
	}

	public int getTransparency() {
		return transparency;
	}

	/**
	 * Any int is accepted; no bounds are checked here.
	 */
	public void setTransparency(int newTransparency) {
		int oldTransparency = transparency;
		transparency = newTransparency;
		boolean oldTransparencyESet = transparencyESet;
		transparencyESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 17, oldTransparency, transparency, !oldTransparencyESet));
	}

	public void unsetTransparency() {
		int oldTransparency = transparency;
		boolean oldTransparencyESet = transparencyESet;
		transparency = TRANSPARENCY_EDEFAULT;
		transparencyESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 17, oldTransparency, TRANSPARENCY_EDEFAULT, oldTransparencyESet));
	}

	public boolean isSetTransparency() {
		return transparencyESet;
	}

	public boolean isShowAlways() {
		return showAlways;
	}

	public void setShowAlways(boolean newShowAlways) {
		boolean oldShowAlways = showAlways;
		showAlways = newShowAlways;
		boolean oldShowAlwaysESet = showAlwaysESet;
		showAlwaysESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 18, oldShowAlways, showAlways, !oldShowAlwaysESet));
	}

	public void unsetShowAlways() {
		boolean oldShowAlways = showAlways;
		boolean oldShowAlwaysESet = showAlwaysESet;
		showAlways = SHOW_ALWAYS_EDEFAULT;
		showAlwaysESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 18, oldShowAlways, SHOW_ALWAYS_EDEFAULT, oldShowAlwaysESet));
	}

	public boolean isSetShowAlways() {
		return showAlwaysESet;
	}

	public int getBlinkPeriod() {
		return blinkPeriod;
	}

	/**
	 * Like the other int features, the blink period is stored without validation; ID 19 ties it to
	 * the reflective switches.
	 */
	public void setBlinkPeriod(int newBlinkPeriod) {
		int oldBlinkPeriod = blinkPeriod;
		blinkPeriod = newBlinkPeriod;
		boolean oldBlinkPeriodESet = blinkPeriodESet;
		blinkPeriodESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 19, oldBlinkPeriod, blinkPeriod, !oldBlinkPeriodESet));
	}

	public void unsetBlinkPeriod() {
		int oldBlinkPeriod = blinkPeriod;
		boolean oldBlinkPeriodESet = blinkPeriodESet;
		blinkPeriod = BLINK_PERIOD_EDEFAULT;
		blinkPeriodESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 19, oldBlinkPeriod, BLINK_PERIOD_EDEFAULT, oldBlinkPeriodESet));
	}

	public boolean isSetBlinkPeriod() {
		return blinkPeriodESet;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		// Primitive values are autoboxed into Integer, Float or Boolean, and the resolve and
		// coreType flags do not affect these cases; for an unset primitive this returns its
		// default, not null.
		switch (featureID) {
			case 7:
				return getBackgroundColor();
			case 8:
				return getForegroundColor();
			case 9:
				return getFrameColor();
			case 10:
				return getTooltip();
			case 11:
				return getFrameStroke();
			case 12:
				return getBoundRadius();
			case 13:
				return getFrameThickness();
			case 14:
				return getTopMargin();
			case 15:
				return getBottomMargin();
			case 16:
				return isShowLabel();
			case 17:
				return getTransparency();
			case 18:
				return isShowAlways();
			case 19:
				return getBlinkPeriod();
		}
		// IDs outside 7 to 19 belong to the superclass's features.
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		// Each case casts newValue to the wrapper type of its feature; a value of the wrong type
		// throws ClassCastException, and null for a primitive feature throws NullPointerException
		// on unboxing.
		switch (featureID) {
			case 7:
				setBackgroundColor((String)newValue);
				return;
			case 8:
				setForegroundColor((String)newValue);
				return;
			case 9:
				setFrameColor((String)newValue);
				return;
			case 10:
				setTooltip((String)newValue);
				return;
			case 11:
				setFrameStroke((String)newValue);
				return;
			case 12:
				setBoundRadius((Integer)newValue);
				return;
			case 13:
				setFrameThickness((Integer)newValue);
				return;
			case 14:
				setTopMargin((Float)newValue);
				return;
			case 15:
				setBottomMargin((Float)newValue);
				return;
			case 16:
				setShowLabel((Boolean)newValue);
				return;
			case 17:
				setTransparency((Integer)newValue);
				return;
			case 18:
				setShowAlways((Boolean)newValue);
				return;
			case 19:
				setBlinkPeriod((Integer)newValue);
				return;
		}
		// Feature IDs not matched above are handed to the superclass unchanged.
		super.eSet(featureID, newValue);
	}
	@Override
	public void eUnset(int featureID) {
		// String features are reset by calling their setters with the null default, so listeners
		// receive a SET notification rather than UNSET; primitive features go through their unset
		// methods, which clear the ESet flag.
		switch (featureID) {
			case 7:
				setBackgroundColor(BACKGROUND_COLOR_EDEFAULT);
				return;
			case 8:
				setForegroundColor(FOREGROUND_COLOR_EDEFAULT);
				return;
			case 9:
				setFrameColor(FRAME_COLOR_EDEFAULT);
				return;
			case 10:
				setTooltip(TOOLTIP_EDEFAULT);
				return;
			case 11:
				setFrameStroke(FRAME_STROKE_EDEFAULT);
				return;
			case 12:
				unsetBoundRadius();
				return;
			case 13:
				unsetFrameThickness();
				return;
			case 14:
				unsetTopMargin();
				return;
			case 15:
				unsetBottomMargin();
				return;
			case 16:
				unsetShowLabel();
				return;
			case 17:
				unsetTransparency();
				return;
			case 18:
				unsetShowAlways();
				return;
			case 19:
				unsetBlinkPeriod();
				return;
		}
		super.eUnset(featureID);
	}
	@Override
	public boolean eIsSet(int featureID) {
		// String features count as set when they differ from their default, while primitive
		// features report their ESet flag instead of comparing values.
		switch (featureID) {
			case 7:
				// With a null default, the first branch applies and this reduces to
				// backgroundColor != null; the equals branch matters only if a non-null default is
				// introduced.
				return BACKGROUND_COLOR_EDEFAULT == null ? backgroundColor != null : !BACKGROUND_COLOR_EDEFAULT.equals(backgroundColor);
			case 8:
				return FOREGROUND_COLOR_EDEFAULT == null ? foregroundColor != null : !FOREGROUND_COLOR_EDEFAULT.equals(foregroundColor);
			case 9:
				return FRAME_COLOR_EDEFAULT == null ? frameColor != null : !FRAME_COLOR_EDEFAULT.equals(frameColor);
			case 10:
				return TOOLTIP_EDEFAULT == null ? tooltip != null : !TOOLTIP_EDEFAULT.equals(tooltip);
			case 11:
				return FRAME_STROKE_EDEFAULT == null ? frameStroke != null : !FRAME_STROKE_EDEFAULT.equals(frameStroke);
			case 12:
				// Relying on the flag makes an explicit setBoundRadius(0) report true, although 0
				// equals the default.
				return isSetBoundRadius();
			case 13:
				return isSetFrameThickness();
			case 14:
				return isSetTopMargin();
			case 15:
				return isSetBottomMargin();
			case 16:
				return isSetShowLabel();
			case 17:
				return isSetTransparency();
			case 18:
				return isSetShowAlways();
			case 19:
				return isSetBlinkPeriod();
		}
		// Features below 7 are answered by the superclass.
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy has no loaded feature values, so only the superclass text is returned.
		if (eIsProxy()) return super.toString();

		// The output continues the superclass text with a parenthesised list of this class's
		// features in ID order.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (backgroundColor: ");
		result.append(backgroundColor);
		result.append(", foregroundColor: ");
		result.append(foregroundColor);
		result.append(", frameColor: ");
		result.append(frameColor);
		result.append(", tooltip: ");
		result.append(tooltip);
		result.append(", frameStroke: ");
		result.append(frameStroke);
		result.append(", boundRadius: ");
		// Unset primitive features print "<unset>" rather than their default, e.g. "boundRadius:
		// <unset>" until a value is set, then "boundRadius: 0" after setBoundRadius(0).
		if (boundRadiusESet) result.append(boundRadius); else result.append("<unset>");
		result.append(", frameThickness: ");
		if (frameThicknessESet) result.append(frameThickness); else result.append("<unset>");
		result.append(", topMargin: ");
		if (topMarginESet) result.append(topMargin); else result.append("<unset>");
		result.append(", bottomMargin: ");
		if (bottomMarginESet) result.append(bottomMargin); else result.append("<unset>");
		result.append(", showLabel: ");
		if (showLabelESet) result.append(showLabel); else result.append("<unset>");
		result.append(", transparency: ");
		if (transparencyESet) result.append(transparency); else result.append("<unset>");
		result.append(", showAlways: ");
		if (showAlwaysESet) result.append(showAlways); else result.append("<unset>");
		result.append(", blinkPeriod: ");
		if (blinkPeriodESet) result.append(blinkPeriod); else result.append("<unset>");
		// String features are always printed directly, so a null one appears as the text "null".
		result.append(')');
		return result.toString();
	}

}
