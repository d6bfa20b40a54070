package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloGanttResourceStyle;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * An implementation of the Gantt Resource Style.
 * <p>
 * A Gantt Resource Style is a visual Style for a given property of type
 * resource.
 * </p>
 * <p>
 * A Gantt Resource Style is characterized by the following attributes:
 * 
 * <ul>
 * <li>{@link #getBackgroundColor <em>Background color</em>}</li>
 * <li>{@link #getForegroundColor <em>Foreground color</em>}</li>
 * <li>{@link #getSelectedBackgroundColor <em>Background color when
 * selected.</em>}</li>
 * <li>{@link #getSelectedForegroundColor <em>Foreground color when
 * selected.</em>}</li>
 * <li>{@link #getTooltip <em>Tooltip.</em>}</li>
 * </ul>
 * </p>
 */
public class IloGanttResourceStyleImpl extends IloSimpleStyleImpl implements IloGanttResourceStyle {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Protected, so only this package and subclasses create instances. All five attributes start
	 * as null.
	 */
	protected IloGanttResourceStyleImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// The five attributes use feature IDs 7 to 11 of the class returned here. Any other ID
		// goes to IloSimpleStyleImpl.
		return IloViewPackage.Literals.ILO_GANTT_RESOURCE_STYLE;
	}

	/**
	 * @return the value of the '<em>Background Color</em>' attribute.
	 * @see #setBackgroundColor(String)
	 */
	@Override
	public String getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Sets the value of the '
	 * {@link IloGanttResourceStyle#getBackgroundColor <em>Background Color</em>}' attribute.
	 * 
	 * @param newBackgroundColor
	 *            the new value of the '<em>Background Color</em>' attribute.
	 * @see #getBackgroundColor()
	 */
	@Override
	public void setBackgroundColor(String newBackgroundColor) {
		// The old value is captured first so the notification carries both values. It is sent even
		// when the value is unchanged. Colors are stored as given, with no format check.
		final String oldBackgroundColor = backgroundColor;
		backgroundColor = newBackgroundColor;
		// ID 7 must match case 7 in eGet, eSet, eUnset and eIsSet.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					7, oldBackgroundColor, backgroundColor));
	}

	/**
	 * @return the value of the '<em>Foreground Color</em>' attribute.
	 * @see #setForegroundColor(String)
	 */
	@Override
	public String getForegroundColor() {
		return foregroundColor;
	}

	/**
	 * Sets the value of the '
	 * {@link IloGanttResourceStyle#getForegroundColor <em>Foreground Color</em>}' attribute.
	 * 
	 * @param newForegroundColor
	 *            the new value of the '<em>Foreground Color</em>' attribute.
	 * @see #getForegroundColor()
	 */
	@Override
	public void setForegroundColor(String newForegroundColor) {
		final String oldForegroundColor = foregroundColor;
		foregroundColor = newForegroundColor;
		// ID 8 must match case 8 in the reflective methods below.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					8, oldForegroundColor, foregroundColor));
	}

	/**
	 * @return the value of the '<em>Selected Background Color</em>' attribute.
	 * @see #setSelectedBackgroundColor(String)
	 */
	@Override
	public String getSelectedBackgroundColor() {
		return selectedBackgroundColor;
	}

	/**
	 * Sets the value of the '
	 * {@link IloGanttResourceStyle#getSelectedBackgroundColor <em>Selected Background Color</em>}' attribute.
	 * 
	 * @param newSelectedBackgroundColor
	 *            the new value of the '<em>Selected Background Color</em>'
	 *            attribute.
	 * @see #getSelectedBackgroundColor()
	 */
	@Override
	public void setSelectedBackgroundColor(String newSelectedBackgroundColor) {
		final String oldSelectedBackgroundColor = selectedBackgroundColor;
		selectedBackgroundColor = newSelectedBackgroundColor;
		// ID 9 must match case 9 in the reflective methods below.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					9, oldSelectedBackgroundColor,
					selectedBackgroundColor));
	}

	/**
	 * @return the value of the '<em>Selected Foreground Color</em>' attribute.
	 * @see #setSelectedForegroundColor(String)
	 */
	@Override
	public String getSelectedForegroundColor() {
		return selectedForegroundColor;
	}

	/**
	 * Sets the value of the '
	 * {@link IloGanttResourceStyle#getSelectedForegroundColor <em>Selected Foreground Color</em>}' attribute.
	 * 
	 * @param newSelectedForegroundColor
	 *            the new value of the '<em>Selected Foreground Color</em>'
	 *            attribute.
	 * @see #getSelectedForegroundColor()
	 */
	@Override
	public void setSelectedForegroundColor(String newSelectedForegroundColor) {
		final String oldSelectedForegroundColor = selectedForegroundColor;
		selectedForegroundColor = newSelectedForegroundColor;
		// ID 10 must match case 10 in the reflective methods below.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					10, oldSelectedForegroundColor,
					selectedForegroundColor));
	}

	/**
	 * @return the value of the '<em>Tooltip</em>' attribute.
	 * @see #setTooltip(String)
	 */
	@Override
	public String getTooltip() {
		return tooltip;
	}

	/**
	 * Sets the value of the '
	 * {@link IloGanttResourceStyle#getTooltip <em>Tooltip</em>}' attribute.
	 * 
	 * @param newTooltip
	 *            the new value of the '<em>Tooltip</em>' attribute.
	 * @see #getTooltip()
	 */
	@Override
	public void setTooltip(String newTooltip) {
		// The tooltip expression is stored as given. Its $...$ placeholders are not checked here.
		final String oldTooltip = tooltip;
		tooltip = newTooltip;
		// ID 11 must match case 11 in the reflective methods below.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11,
					oldTooltip, tooltip));
	}

	@Override
	public Object eGet(final int featureID, final boolean resolve, final boolean coreType) {
		// resolve and coreType are ignored. Values come back as the stored strings, with no
		// parsing.
		switch (featureID) {
		case 7:
			return getBackgroundColor();
		case 8:
			return getForegroundColor();
		case 9:
			return getSelectedBackgroundColor();
		case 10:
			return getSelectedForegroundColor();
		case 11:
			return getTooltip();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(final int featureID, final Object newValue) {
		switch (featureID) {
		case 7:
			// A non-String value throws ClassCastException. Null is accepted and equals the unset
			// state.
			setBackgroundColor((String) newValue);
			return;
		case 8:
			setForegroundColor((String) newValue);
			return;
		case 9:
			setSelectedBackgroundColor((String) newValue);
			return;
		case 10:
			setSelectedForegroundColor((String) newValue);
			return;
		case 11:
			setTooltip((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(final int featureID) {
		switch (featureID) {
		case 7:
			// Every default is null, so unsetting clears the value through its setter. Listeners
			// then receive a SET notification with null as the new value.
			setBackgroundColor(BACKGROUND_COLOR_EDEFAULT);
			return;
		case 8:
			setForegroundColor(FOREGROUND_COLOR_EDEFAULT);
			return;
		case 9:
			setSelectedBackgroundColor(SELECTED_BACKGROUND_COLOR_EDEFAULT);
			return;
		case 10:
			setSelectedForegroundColor(SELECTED_FOREGROUND_COLOR_EDEFAULT);
			return;
		case 11:
			setTooltip(TOOLTIP_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(final int featureID) {
		switch (featureID) {
		case 7:
			// With a null default, set means non-null, so an empty string still counts as set.
			// Cases 8 to 11 follow the same rule.
			return BACKGROUND_COLOR_EDEFAULT == null ? backgroundColor != null : !BACKGROUND_COLOR_EDEFAULT
					.equals(backgroundColor);
		case 8:
			return FOREGROUND_COLOR_EDEFAULT == null ? foregroundColor != null : !FOREGROUND_COLOR_EDEFAULT
					.equals(foregroundColor);
		case 9:
			return SELECTED_BACKGROUND_COLOR_EDEFAULT == null ? selectedBackgroundColor != null
					: !SELECTED_BACKGROUND_COLOR_EDEFAULT.equals(selectedBackgroundColor);
		case 10:
			return SELECTED_FOREGROUND_COLOR_EDEFAULT == null ? selectedForegroundColor != null
					: !SELECTED_FOREGROUND_COLOR_EDEFAULT.equals(selectedForegroundColor);
		case 11:
			return TOOLTIP_EDEFAULT == null ? tooltip != null : !TOOLTIP_EDEFAULT.equals(tooltip);
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Default value of the '<em>Background Color</em>' attribute.
	 * <p>
	 * The background color of the property used for the resource.
	 * </p>
	 * 
	 * @see #getBackgroundColor
	 * @see #setBackgroundColor
	 */
	protected static final String BACKGROUND_COLOR_EDEFAULT = null;

	/**
	 * '<em>Background Color</em>' attribute.
	 * <p>
	 * The background color of the property used for the resource.
	 * </p>
	 * 
	 * @see #getBackgroundColor
	 * @see #setBackgroundColor
	 */
	protected String backgroundColor = BACKGROUND_COLOR_EDEFAULT;

	/**
	 * Default value of the '<em>Foreground Color</em>' attribute.
	 * <p>
	 * The foreground color of the property used for the resource.
	 * </p>
	 * 
	 * @see #getForegroundColor
	 * @see #setForegroundColor
	 */
	protected static final String FOREGROUND_COLOR_EDEFAULT = null;

	/**
	 * '<em>Foreground Color</em>' attribute.
	 * <p>
	 * The foreground color of the property used for the resource.
	 * </p>
	 * 
	 * @see #getForegroundColor
	 * @see #setForegroundColor
	 */
	protected String foregroundColor = FOREGROUND_COLOR_EDEFAULT;

	/**
	 * Default value of the '<em>Selection Background Color</em>' attribute.
	 * <p>
	 * The background color when resource is selected.
	 * </p>
	 * 
	 * @see #getSelectedBackgroundColor
	 * @see #setSelectedBackgroundColor
	 */
	protected static final String SELECTED_BACKGROUND_COLOR_EDEFAULT = null;

	/**
	 * '<em>Selection Background Color</em>' attribute.
	 * <p>
	 * The background color when resource is selected.
	 * </p>
	 * 
	 * @see #getSelectedBackgroundColor
	 * @see #setSelectedBackgroundColor
	 */
	protected String selectedBackgroundColor = SELECTED_BACKGROUND_COLOR_EDEFAULT;

	/**
	 * Default value of the '<em>Selection Foreground Color</em>' attribute.
	 * <p>
	 * The foreground color when resource is selected.
	 * </p>
	 * 
	 * @see #getSelectedForegroundColor
	 * @see #setSelectedForegroundColor
	 */
	protected static final String SELECTED_FOREGROUND_COLOR_EDEFAULT = null;

	/**
	 * '<em>Selection Foreground Color</em>' attribute.
	 * <p>
	 * The foreground color when resource is selected.
	 * </p>
	 * 
	 * @see #getSelectedForegroundColor
	 * @see #setSelectedForegroundColor
	 */
	protected String selectedForegroundColor = SELECTED_FOREGROUND_COLOR_EDEFAULT;

	/**
	 * Default value of the '<em>Tooltip</em>' attribute.
	 * <p>
	 * UI Expression used in the display of the tooltip for the entity.
	 * The expression can contain the attributes of the entity, for example:
	 * <code>$AircraftId$: $AircraftRef$ from $FromCity$ to $ToCity$</code>.
	 * </p>
	 * 
	 * @see #getTooltip
	 * @see #setTooltip
	 */
	protected static final String TOOLTIP_EDEFAULT = null;

	/**
	 * '<em>Tooltip</em>' attribute.
	 * <p>
	 * UI Expression used in the display of the tooltip for the entity.
	 * The expression can contain the attributes of the entity, for example:
	 * <code>$AircraftId$: $AircraftRef$ from $FromCity$ to $ToCity$</code>.
	 * </p>
	 * 
	 * @see #getTooltip
	 * @see #setTooltip
	 */
	protected String tooltip = TOOLTIP_EDEFAULT;

	@Override
	public String toString() {
		// A proxy returns only the inherited text, without the attribute values.
		if (eIsProxy())
			return super.toString();

		// With only backgroundColor "red" set, the suffix reads " (backgroundColor: red,
		// foregroundColor: null, selectedBackgroundColor: null, selectedForegroundColor: null,
		// tooltip: null)".
		final StringBuffer result = new StringBuffer(super.toString());
		result.append(" (backgroundColor: "); //$NON-NLS-1$
		result.append(backgroundColor);
		result.append(", foregroundColor: "); //$NON-NLS-1$
		result.append(foregroundColor);
		result.append(", selectedBackgroundColor: "); //$NON-NLS-1$
		result.append(selectedBackgroundColor);
		result.append(", selectedForegroundColor: "); //$NON-NLS-1$
		result.append(selectedForegroundColor);
		result.append(", tooltip: "); //$NON-NLS-1$
		result.append(tooltip);
		result.append(')');
		return result.toString();
	}

}
