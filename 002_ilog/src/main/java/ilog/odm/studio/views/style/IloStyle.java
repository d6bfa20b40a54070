/*
 * Base class for styles linked into a chain through parent references. Each style holds an id, a
 * display name, an application, a style model and activity flags. Lookup by id, containment checks
 * and filter gathering walk up the chain. Subclasses supply template matching and property
 * evaluation, and static constants define the standard styling properties.
 */
package ilog.odm.studio.views.style;

import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.utils.filter.IloFilterSet;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;

import javax.swing.Icon;

public abstract class IloStyle<T, M> {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	/**
	 * Forms a singly linked chain; lookups recurse through it until they reach a null parent.
	 */
	private IloStyle<T, M> _parentStyle;
	private String _id;
	private String _displayName;
	private IloODMApplication _application;
	private boolean _active = true;
	private boolean _inCombo;
	private boolean _selected;

	private IloStyleModel _styleModel;

	protected IloStyle() {
	}
	
	public String getId() {
		return _id;
	}

	public void setId(String id) {
		_id = id;
	}

	public String getDisplayName() {
		return _displayName;
	}

	public void setDisplayName(String displayName) {
		_displayName = displayName;
	}

	/**
	 * Returns null when no display name is set.
	 */
	public String toString() {
		return getDisplayName();
	}

	public void initialize(IloODMApplication application) {
		_application = application;
	}

	public IloODMApplication getODMApplication() {
		return _application;
	}

	public IloStyle<T, M> getParentStyle() {
		return _parentStyle;
	}

	public void setParentStyle(IloStyle<T, M> style) {
		_parentStyle = style;
	}

	protected IloStyleModel getStyleModel() {
		return _styleModel;
	}

	protected void setStyleModel(IloStyleModel styleModel) {
		_styleModel = styleModel;
	}

	/**
	 * Compares by identity against this style and then each ancestor.
	 */
	boolean containsStyle(IloStyle style) {
		return (style == this)
				|| (getParentStyle() != null && getParentStyle()
						.containsStyle(style));
	}

	protected abstract IloStyleTemplate getStyleTemplate(Object stylable);

	public boolean isActive() {
		return _active;
	}

	/**
	 * A style in a combo counts only while it is selected. Example: active, in a combo and
	 * unselected gives false.
	 */
	boolean canStyle() {
		return isActive() && (!_inCombo || _selected);
	}

	/**
	 * Listeners hear only real changes, and only when a model is attached.
	 */
	public void setActive(boolean active) {
		if (_active != active) {
			_active = active;
			if (_styleModel != null)
				_styleModel.fireChangeEvent();
		}
	}

	boolean isInCombo() {
		return _inCombo;
	}

	void setInCombo(boolean inCombo) {
		_inCombo = inCombo;
	}

	boolean isSelected() {
		return _selected;
	}

	void setSelected(boolean selected) {
		_selected = selected;
	}

	/**
	 * name must not be null; the first match wins, starting from this style and going up the
	 * parents.
	 */
	public IloStyle getStyle(String name) {
		if (name.equals(_id))
			return this;
		return getParentStyle() == null ? null : getParentStyle().getStyle(
				name);
	}

	/**
	 * The base only forwards to the parent, and subclasses add their own filters after calling it.
	 */
	void populateFilters(String type, boolean unaryPredicateOnly, IloFilterSet filterSet) {
		if (getParentStyle() != null) {
			getParentStyle().populateFilters(type, unaryPredicateOnly, filterSet);
		}
	}

	abstract boolean isFormatting(String type);

	abstract void getStyleProperties(Object stylable, Object object,
			IloStyleContext styleContext);

	abstract Object getStyleProperty(IloStyleProperty property,
			Object stylable, Object object, IloStyleContext styleContext);

	abstract boolean isPropertyDefined(IloStyleProperty property,
			Object stylable, IloStyleContext styleContext);

	// constants to define styles and styleContext properties

	public static final IloStyleProperty STYLING_PROPERTY_PAINT_BACKGROUND = new IloStyleProperty(
			"backgroundPaint", Paint.class);

	public static final IloStyleProperty STYLING_PROPERTY_COLOR_BACKGROUND = new IloStyleProperty(
			"backgroundColor", Color.class);

	public static final IloStyleProperty STYLING_PROPERTY_COLOR_FOREGROUND = new IloStyleProperty(
			"foregroundColor", Color.class);

	public static final IloStyleProperty STYLING_PROPERTY_COLOR_FRAME = new IloStyleProperty(
			"frameColor", Color.class);

	/**
	 * Holds an int radius, unlike the Color and Paint entries.
	 */
	public static final IloStyleProperty STYLING_PROPERTY_RADIUS = new IloStyleProperty(
			"radius", int.class);

	public static final IloStyleProperty STYLING_PROPERTY_FRAME_STROKE = new IloStyleProperty(
			"framestroke", Stroke.class);

	public static final IloStyleProperty STYLING_PROPERTY_TRANSPARENCY = new IloStyleProperty(
			"transparency", float.class);

	public static final IloStyleProperty STYLING_PROPERTY_BLINKING_PERIOD = new IloStyleProperty(
			"blinkingPeriod", int.class);

	public static final IloStyleProperty STYLING_PROPERTY_TOOLTIP = new IloStyleProperty(
			"tooltip", String.class, true);

	public static final IloStyleProperty STYLING_PROPERTY_ICON = new IloStyleProperty(
			"icon", Icon.class);

}
