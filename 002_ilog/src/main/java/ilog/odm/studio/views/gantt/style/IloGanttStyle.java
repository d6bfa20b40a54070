/*
 * Lets a subclass restyle a Gantt view's resource table cells, activity graphics and constraint
 * graphics by overriding plain methods of one class. Three private inner styles extend the
 * framework's resource, activity and constraint styles, and their overrides forward to overridable
 * methods of the enclosing instance. Most base versions of those methods either hand the caller's
 * default back through the inner style's getDefaultValue or call a no-op helper on the inner
 * style. Property filling makes a round trip: the inner fillProperties calls the outer fill
 * method, which calls a private inner helper that reaches the superclass implementation. The
 * constructor turns the subclass's three type arguments into classes that decide which model
 * objects each inner style accepts, and setStyleModel must run before any model or view accessor
 * is used.
 */
package ilog.odm.studio.views.gantt.style;

import ilog.odm.studio.views.IloGanttView;
import ilog.odm.studio.views.gantt.model.IloGanttMappingModel;
import ilog.odm.studio.views.gantt.renderers.ResourceRenderer;
import ilog.odm.studio.views.style.IloAbstractGraphicStyleTemplate;
import ilog.odm.studio.views.style.IloStyleContext;
import ilog.odm.studio.views.style.IloStyleModel;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloViewStyle;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.filter.IloFilter;
import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphic;
import ilog.views.gantt.graphic.IlvReservationGraphic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Stroke;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Subclasses bind the three type arguments in their extends clause so the constructor can resolve
 * them through IloClassUtils.getGenericParameterClass at indexes 0, 1 and 2; the first is checked
 * against table resources, the second against activities and the third against constraints.
 */
public class IloGanttStyle<R, A, C> extends IloViewStyle {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Typed reference to the style model, assigned only in setStyleModel; it stays null until
	 * then, so the model, view and property-value accessors throw NullPointerException if called
	 * earlier.
	 */
	private IloGanttStyleModel _ganttStyleModel;

	/**
	 * Created once in the constructor and never reassigned; every table hook, the tooltip
	 * expression and the resource selector go through it.
	 */
	private ResourceStyle _resourceStyle;

	/**
	 * Class resolved for the first type argument, or Object when it could not be resolved;
	 * acceptModelResource tests each model resource against it.
	 */
	private Class _resourceClass;

	/**
	 * Created once in the constructor; the activity hooks, tooltip expression and activity
	 * selector go through it.
	 */
	private ActivityStyle _activityStyle;

	/**
	 * Class resolved for the second type argument, or Object; used by acceptModelActivity.
	 */
	private Class _activityClass;

	/**
	 * Created once in the constructor; the constraint hooks, tooltip expression and constraint
	 * selector go through it.
	 */
	private ConstraintStyle _constraintStyle;

	/**
	 * Class resolved for the third type argument, or Object; used by acceptModelConstraint.
	 */
	private Class _constraintClass;

	public static final String NAME_COLUMN = "Name";
	public static final String ID_COLUMN = "ID";
	public static final String QUANTITY_COLUMN = "Qty";
	public static final String START_COLUMN = "Start";
	public static final String END_COLUMN = "End";

	public static final String RESOURCES_COLUMN = "Resources";

	/**
	 * Passes three nulls, so each inner style is built with its no-argument constructor.
	 */
	public IloGanttStyle() {
		this(null, null, null);
	}

	/**
	 * Each array that is non-null and non-empty goes to the matching inner style's constructor; a
	 * null or zero-length array selects that style's no-argument constructor instead.
	 */
	public IloGanttStyle(String[] tablePropertyNames, String[] activityPropertyNames,
			String[] constraintPropertyNames) {

		// Each lookup is guarded on its own so one failure affects only that class: a null result
		// or any exception leaves Object.class, which makes the matching acceptModel method accept
		// every non-null object. For example, if index 1 throws, _activityClass becomes Object
		// while _resourceClass keeps whatever index 0 returned.
		try {
			_resourceClass = IloClassUtils.getGenericParameterClass(getClass(), IloGanttStyle.class, 0);
			if (_resourceClass == null) {
				_resourceClass = Object.class;
			}
		} catch (Exception e) {
			_resourceClass = Object.class;
		}

		try {
			_activityClass = IloClassUtils.getGenericParameterClass(getClass(), IloGanttStyle.class, 1);
			if (_activityClass == null) {
				_activityClass = Object.class;
			}
		} catch (Exception e) {
			_activityClass = Object.class;
		}
		try {
			_constraintClass = IloClassUtils.getGenericParameterClass(getClass(), IloGanttStyle.class, 2);
			if (_constraintClass == null) {
				_constraintClass = Object.class;
			}
		} catch (Exception e) {
			_constraintClass = Object.class;
		}

		// The fields are assigned inside the argument list; Java evaluates all three arguments
		// left to right before the call, so every field is set by the time setStyles runs, and the
		// styles reach it in activity, resource, constraint order.
		setStyles(_activityStyle = activityPropertyNames != null && activityPropertyNames.length != 0
				? new ActivityStyle(activityPropertyNames) : new ActivityStyle(),
				_resourceStyle = tablePropertyNames != null && tablePropertyNames.length != 0
						? new ResourceStyle(tablePropertyNames) : new ResourceStyle(),
				_constraintStyle = constraintPropertyNames != null && constraintPropertyNames.length != 0
						? new ConstraintStyle(constraintPropertyNames) : new ConstraintStyle());
	}
	



	/**
	 * The superclass stores the model first, then the cast throws ClassCastException for any model
	 * that is not an IloGanttStyleModel, leaving _ganttStyleModel unchanged in that case.
	 */
	protected void setStyleModel(IloStyleModel styleModel) {
		super.setStyleModel(styleModel);
		_ganttStyleModel = (IloGanttStyleModel) styleModel;
	}

	/**
	 * Package-private access to the inner styles; the backing fields are set only by the
	 * constructor.
	 */
	ResourceStyle getResourceStyle() {
		return _resourceStyle;
	}

	ActivityStyle getActivityStyle() {
		return _activityStyle;
	}

	ConstraintStyle getConstraintStyle() {
		return _constraintStyle;
	}

	/*
	 * --------------- Model management ---------------
	 */
	public IloGanttMappingModel getGanttMappingModel() {
		// Both overloads and getGanttView delegate to the model stored by setStyleModel; the
		// overload taking an object passes it on unchanged.
		return _ganttStyleModel.getGanttMappingModel();
	}
	
	public IloGanttMappingModel getGanttMappingModel(Object o) {
		return _ganttStyleModel.getGanttMappingModel(o);
	}
	

	public IloGanttView getGanttView() {
		return _ganttStyleModel.getGanttView();
	}


	/*
	 * ---------------- Tables ----------------
	 */
	public int getTableRowHeight(R resource, int defaultHeight) {
		// Table hooks: each base version ignores the resource and returns the default passed
		// through the resource style's getDefaultValue; a subclass overrides one to vary the value
		// per resource. ResourceStyle.getTableRowHeight reaches this method and drops its renderer
		// argument on the way.
		return _resourceStyle.getDefaultValue(defaultHeight);
	}

	public Color getTableCellBackground(R resource, Color defaultColor) {
		return _resourceStyle.getDefaultValue(defaultColor);
	}

	public Color getTableCellForeground(R resource, Color defaultColor) {
		return _resourceStyle.getDefaultValue(defaultColor);
	}

	public Paint getTableCellBackgroundPaint(R resource, Paint defaultPaint) {
		return _resourceStyle.getDefaultValue(defaultPaint);
	}

	public Color getTableCellBorderColor(R resource, Color defaultColor) {
		return _resourceStyle.getDefaultValue(defaultColor);
	}

	public Stroke getTableCellBorderStroke(R resource, Stroke defaultStroke) {
		return _resourceStyle.getDefaultValue(defaultStroke);
	}

	/**
	 * Declared to return Object although the default is a String, so an override is not limited to
	 * returning a String.
	 */
	public Object getTableCellTooltipText(R resource, String defaultTooltip) {
		return _resourceStyle.getDefaultValue(defaultTooltip);
	}

	public Color getTableCellSelectedBackground(R resource, Color defaultColor) {
		return _resourceStyle.getDefaultValue(defaultColor);
	}

	public List<String> getTableColumnNames(R resource,
			List<String> defaultColumnNames) {
		return _resourceStyle.getDefaultValue(defaultColumnNames);
	}

	public Color getTableCellSelectedForeground(R resource, Color defaultColor) {
		return _resourceStyle.getDefaultValue(defaultColor);
	}

	public String getTableCellText(R resource, String defaultText) {
		return _resourceStyle.getDefaultValue(defaultText);
	}
	
	/**
	 * Reached from ResourceStyle.getTreeCellIcon under a different name than getTableCellIcon, so
	 * the tree icon and the table icon can be overridden separately.
	 */
	public Icon getResourceTreeCellIcon(R resource, Icon defaultIcon) {
		return _resourceStyle.getDefaultValue(defaultIcon);
	}
	
	public Icon getTableCellIcon(R resource, Icon defaultIcon) {
		return _resourceStyle.getDefaultValue(defaultIcon);
	}

	/**
	 * The expression is kept by the resource style, not by this class.
	 */
	public void setTableCellTooltipTextExpression(String exp) {
		_resourceStyle.setTableCellTooltipTextExpression(exp);
	}

	/**
	 * Called by ResourceStyle.styleApplied with the row, column, column name and selection state
	 * read from the renderer; the cast to ResourceRenderer throws ClassCastException for any other
	 * renderer, and the call goes on to the Component overload, so a subclass may override
	 * whichever form suits it.
	 */
	protected void tableStyleApplied(TableCellRenderer renderer, int row, int col,
			String column, boolean selected, R resource, IloStyleContext styleContext) {
		tableStyleApplied(((ResourceRenderer)renderer).getRendererComponent(), row, col, column, selected, resource, styleContext);
	}
	

	/**
	 * The base version only calls the resource style's noPostDrawImpl; an override here replaces
	 * that call.
	 */
	protected void tableStyleApplied(Component component, int row, int col,
			String column, boolean selected, R resource, IloStyleContext styleContext) {
		_resourceStyle.noPostDrawImpl();
	}


	/**
	 * Tests the runtime class against the class resolved for the first type argument; a null
	 * argument throws NullPointerException from getClass. For example, with Number resolved, an
	 * Integer is accepted and a String is not.
	 */
	protected boolean acceptModelResource(Object modelResource) {
		return _resourceClass.isAssignableFrom(modelResource.getClass());
	}

	/**
	 * The selector is stored by the resource style, and getResourceSelector reads it back from
	 * there.
	 */
	public void setResourceSelector(IloFilter selector) {
		_resourceStyle.setSelector(selector);
	}

	public IloFilter getResourceSelector() {
		return _resourceStyle.getSelector();
	}


	/**
	 * Middle leg of the fill round trip: ResourceStyle.fillProperties calls this, and this calls
	 * the inner private helper that reaches the superclass fillProperties. An override can add
	 * work around a call to super, or skip the default filling by leaving super out.
	 */
	protected void fillResourceProperties(TableCellRenderer renderer, R resource, IloStyleContext styleContext) {
		_resourceStyle.fillResourceProperties((ResourceRenderer) renderer, resource, styleContext);
	}

	/**
	 * Looking up a named property on a model resource is done entirely by the style model.
	 */
	public Object getModelResourcePropertyValue(Object modelResource,
			String property) {
		return _ganttStyleModel.getModelResourcePropertyValue(modelResource,
				property);
	}
	
	public Object getTableCellStyleProperty(IloStyleProperty property, Object stylable, Object resource) {
		// A context is requested from IloResourceStyleTemplate's shared instance on every call
		// rather than taken from a caller.
		return getStyleModel().getStyleProperty(property, stylable, resource, IloResourceStyleTemplate._INSTANCE.createStyleContext());  
	}


	/**
	 * The base version calls the resource style's noStyleAppliedImpl and returns defaultValue
	 * unchanged, so an override decides per property name whether to replace it.
	 */
	protected Object getTableCellUserProperty(String property, R resource, Object defaultValue) {
		_resourceStyle.noStyleAppliedImpl();
		return defaultValue;
	}

	/**
	 * Receives the table, selection, focus, row, column, column name and style context read from
	 * the renderer by ResourceStyle; the base version calls noStyleAppliedImpl and returns null.
	 */
	protected Component getTableCellRendererComponent(JTable table, R resource,
			boolean isSelected, boolean hasFocus, int row, int column, String columnName,
			IloStyleContext styleContext) {
		_resourceStyle.noStyleAppliedImpl();
		return null;
	}

	/**
	 * Reached from ConstraintStyle.styleApplied; the base version only calls the constraint
	 * style's noPostDrawImpl.
	 */
	protected void constraintStyleApplied(IlvConstraintGraphic g, C constraint, IloStyleContext styleContext) {
		_constraintStyle.noPostDrawImpl();
	}



	/*
	 * ------------------------------ Activities ---------------------------------
	 */
	protected Color getActivityBackground(IlvActivityGraphic activityGraphic, A activity,
			Color defaultColor) {
		// Activity hooks follow the table pattern: base versions ignore the graphic and activity
		// and pass the default, including int, float and boolean ones, through the activity
		// style's getDefaultValue.
		return _activityStyle.getDefaultValue(defaultColor);
	}

	protected Color getActivityForeground(IlvActivityGraphic activityGraphic, A activity,
			Color defaultColor) {
		return _activityStyle.getDefaultValue(defaultColor);
	}

	protected Paint getActivityBackgroundPaint(IlvActivityGraphic activityGraphic, A activity,
			Paint defaultPaint) {
		return _activityStyle.getDefaultValue(defaultPaint);
	}

	protected Color getActivityBorderColor(IlvActivityGraphic activityGraphic, A activity,
			Color defaultColor) {
		return _activityStyle.getDefaultValue(defaultColor);
	}

	protected Stroke getActivityBorderStroke(IlvActivityGraphic activityGraphic, A activity,
			Stroke defaultStroke) {
		return _activityStyle.getDefaultValue(defaultStroke);
	}

	protected String getActivityTooltipText(IlvActivityGraphic activityGraphic, A activity,
			String defaultTooltip) {
		return _activityStyle.getDefaultValue(defaultTooltip);
	}

	protected int getActivityThickness(IlvActivityGraphic activityGraphic, A activity,
			int defaultThickness) {
		return _activityStyle.getDefaultValue(defaultThickness);
	}

	protected float getActivityTopMargin(IlvActivityGraphic activityGraphic, A activity,
			float margin) {
		return _activityStyle.getDefaultValue(margin);
	}

	protected float getActivityBottomMargin(IlvActivityGraphic activityGraphic, A activity,
			float margin) {
		return _activityStyle.getDefaultValue(margin);
	}

	protected int getActivityCompletion(IlvActivityGraphic activityGraphic, A activity,
			int defaultCompletion) {
		return _activityStyle.getDefaultValue(defaultCompletion);
	}

	protected int getActivityTransparency(IlvActivityGraphic activityGraphic, A activity,
			int transparency) {
		return _activityStyle.getDefaultValue(transparency);
	}

	protected boolean isActivityHideLabel(IlvActivityGraphic activityGraphic, A activity,
			boolean hide) {
		return _activityStyle.getDefaultValue(hide);
	}


	protected boolean isActivityShowAlways(IlvActivityGraphic activityGraphic, A activity,
			boolean show) {
		return _activityStyle.getDefaultValue(show);
	}

	protected int getActivityRadius(IlvActivityGraphic activityGraphic, A activity,
			int defaultRadius) {
		return _activityStyle.getDefaultValue(defaultRadius);
	}

	protected ImageIcon getActivityLeadingIcon(IlvActivityGraphic activityGraphic, A activity,
			ImageIcon defaultIcon) {
		return _activityStyle.getDefaultValue(defaultIcon);
	}

	protected ImageIcon getActivityTrailingIcon(IlvActivityGraphic activityGraphic, A activity,
			ImageIcon defaultIcon) {
		return _activityStyle.getDefaultValue(defaultIcon);
	}

	/**
	 * Public, unlike the other activity value hooks, although ActivityStyle reaches it from a
	 * protected override.
	 */
	public Icon getActivityTreeCellIcon(IlvActivityGraphic activityGraphic, A activity,
			Icon defaultIcon) {
		return _activityStyle.getDefaultValue(defaultIcon);
	}
	
	/**
	 * The expression is kept by the activity style.
	 */
	public void setActivityTooltipTextExpression(String exp) {
		_activityStyle.setActivityTooltipTextExpression(exp);
	}
	
	public Object getActivityStyleProperty(IloStyleProperty property, Object stylable, Object activity) {
		// Same as getTableCellStyleProperty, but with a context from
		// IloActivityRectangleLabelStyleTemplate's shared instance.
		return getStyleModel().getStyleProperty(property, stylable, activity, IloActivityRectangleLabelStyleTemplate._INSTANCE.createStyleContext());  
	}

	protected boolean acceptModelActivity(Object modelActivity) {
		// Checked against the class resolved for the second type argument; null input throws
		// NullPointerException.
		return _activityClass.isAssignableFrom(modelActivity.getClass());
	}

	protected void fillActivityProperties(IlvActivityGraphic activityGraphic, A activity,
			IloStyleContext styleContext) {
		// Middle leg of the activity fill round trip; overriding it works as described for
		// fillResourceProperties.
		_activityStyle.fillActivityProperties(activityGraphic, activity, styleContext);
	}

	public void setActivitySelector(IloFilter selector) {
		_activityStyle.setSelector(selector);
	}

	public IloFilter getActivitySelector() {
		return _activityStyle.getSelector();
	}

	public Object getModelActivityPropertyValue(Object modelActivity, String property) {
		return _ganttStyleModel.getModelActivityPropertyValue(modelActivity,
				property);
	}


	/**
	 * g is the renderer graphic only when ActivityStyle.styleApplied finds a RendererContext;
	 * otherwise it is null, so an override must check it before use.
	 */
	protected void activityStyleApplied(IlvGraphic g, IlvActivityGraphic activityGraphic, A activity,
			IloStyleContext styleContext) {
		_activityStyle.noPostDrawImpl();
	}


	/**
	 * Called from ActivityStyle.paintStylable only for a RendererContext; reservation is non-null
	 * only when the activity graphic is an IlvReservationGraphic. The caller restores the Graphics
	 * color afterwards, so an override may change it freely; the base version calls noPaintImpl.
	 */
	protected void paintActivity(Graphics g, IlvRect bounds,
			A activity, IlvActivityGraphic activityGraphic,
			IlvReservation reservation, IlvTransformer t,
			IloStyleContext styleContext) {
		_activityStyle.noPaintImpl();
	}


	protected Object getActivityUserProperty(String property, A activity,
			IlvActivityGraphic activityGraphic, Object defaultValue) {
		// Same rule as the table user property: noStyleAppliedImpl is called and defaultValue
		// comes back unchanged.
		_activityStyle.noStyleAppliedImpl();
		return defaultValue;
	}


	/*
	 * ------------------------------ Constraints ------------------------------
	 */
	protected Color getConstraintBackground(C constraint, Color defaultColor) {
		// Constraint hooks take only the constraint, with no graphic, and return the default
		// through the constraint style's getDefaultValue.
		return _constraintStyle.getDefaultValue(defaultColor);
	}

	protected Color getConstraintForeground(C constraint, Color defaultColor) {
		return _constraintStyle.getDefaultValue(defaultColor);
	}

	protected Paint getConstraintBackgroundPaint(C constraint, Paint defaultPaint) {
		return _constraintStyle.getDefaultValue(defaultPaint);
	}

	protected Color getConstraintBorderColor(C constraint, Color defaultColor) {
		return _constraintStyle.getDefaultValue(defaultColor);
	}

	protected Stroke getConstraintBorderStroke(C constraint, Stroke defaultStroke) {
		return _constraintStyle.getDefaultValue(defaultStroke);
	}

	protected Object getConstraintTooltipText(C constraint, String defaultTooltip) {
		// Returns Object, as the table tooltip hook does.
		return _constraintStyle.getDefaultValue(defaultTooltip);
	}

	protected float getConstraintLineWidth(C constraint, float defaultWidth) {
		return _constraintStyle.getDefaultValue(defaultWidth);
	}

	public void setConstraintTooltipTextExpression(String exp) {
		_constraintStyle.setConstraintTooltipTextExpression(exp);
	}

	public Object getConstraintStyleProperty(IloStyleProperty property, Object stylable, Object constraint) {
		// Same as getTableCellStyleProperty, but with a context from IloConstraintStyleTemplate's
		// shared instance.
		return getStyleModel().getStyleProperty(property, stylable, constraint, IloConstraintStyleTemplate._INSTANCE.createStyleContext());  		
	}

	protected boolean acceptModelConstraint(Object modelConstraint) {
		// Checked against the class resolved for the third type argument; null input throws
		// NullPointerException.
		return _constraintClass.isAssignableFrom(modelConstraint.getClass());
	}

	public void setConstraintSelector(IloFilter selector) {
		_constraintStyle.setSelector(selector);
	}

	public IloFilter getConstraintSelector() {
		return _constraintStyle.getSelector();
	}

	public Object getModelConstraintPropertyValue(Object modeConstraint, String property) {
		return _ganttStyleModel.getModelConstraintPropertyValue(modeConstraint,
				property);
	}

	protected void fillConstraintProperties(IlvConstraintGraphic renderer, C constraint,
			IloStyleContext styleContext) {
		// Middle leg of the constraint fill round trip.
		_constraintStyle.fillConstraintProperties(renderer, constraint, styleContext);
	}

	public Object getModelReservationPropertyValue(Object modeReservation, String property) {
		// Looking up a named property on a model reservation is done entirely by the style model.
		return _ganttStyleModel.getModelReservationPropertyValue(modeReservation,
				property);
	}



	/**
	 * Called from ConstraintStyle.paintStylable only when the context is a GraphicContext, and the
	 * Graphics color is restored afterwards; the base version calls noPaintImpl.
	 */
	protected void paintConstraint(Graphics g, IlvRect bounds,
			C constraint, IlvConstraintGraphic constraintGraphic, IlvTransformer t,
			IloStyleContext styleContext) {
		_constraintStyle.noPaintImpl();
	}


	protected Object getConstraintUserProperty(String property, C constraint,
			IlvConstraintGraphic constraintGraphic, Object defaultValue) {
		// noStyleAppliedImpl is called and defaultValue comes back unchanged.
		_constraintStyle.noStyleAppliedImpl();
		return defaultValue;
	}

	/**
	 * Adapter from the framework's resource style to the outer hooks: its overrides forward to the
	 * same-named outer method, except getTreeCellIcon, which goes to getResourceTreeCellIcon.
	 * Being an inner class, it reaches the subclass's overrides through IloGanttStyle.this.
	 */
	private class ResourceStyle extends IloResourceStyle<R> {

		private ResourceStyle(String[] propertyNames) {
			super(propertyNames);
		}
		
		private ResourceStyle() {
			super();
		}
		
		/**
		 * The renderer is dropped because the outer hook takes only the resource and default.
		 */
		protected int getTableRowHeight(ResourceRenderer renderer, R resource,
				int defaultHeight) {
			return IloGanttStyle.this.getTableRowHeight(resource, defaultHeight);
		}
		public Color getTableCellBackground(R resource, Color defaultColor) {
			return IloGanttStyle.this.getTableCellBackground(resource, defaultColor);
		}
		public Color getTableCellForeground(R resource, Color defaultColor) {
			return IloGanttStyle.this.getTableCellForeground(resource, defaultColor);
		}
		public Paint getTableCellBackgroundPaint(R resource, Paint defaultPaint) {
			return IloGanttStyle.this.getTableCellBackgroundPaint(resource, defaultPaint);
		}
		public Color getTableCellBorderColor(R resource, Color defaultColor) {
			return IloGanttStyle.this.getTableCellBorderColor(resource, defaultColor);
		}
		public Stroke getTableCellBorderStroke(R resource, Stroke defaultStroke) {
			return IloGanttStyle.this.getTableCellBorderStroke(resource, defaultStroke);
		}
		public Object getTableCellTooltipText(R resource, String defaultTooltip) {
			return IloGanttStyle.this.getTableCellTooltipText(resource, defaultTooltip);
		}
		public Color getTableCellSelectedBackground(R resource, Color defaultColor) {
			return IloGanttStyle.this.getTableCellSelectedBackground(resource, defaultColor);
		}
		public List<String> getTableColumnNames(R resource, List<String> defaultColumnNames) {
			return IloGanttStyle.this.getTableColumnNames(resource, defaultColumnNames);
		}
		public Color getTableCellSelectedForeground(R resource, Color defaultColor) {
			return IloGanttStyle.this.getTableCellSelectedForeground(resource, defaultColor);
		}
		public String getTableCellText(R resource, String defaultText) {
			return IloGanttStyle.this.getTableCellText(resource, defaultText);
		}
		
		public Icon getTableCellIcon(R resource, Icon defaultIcon) {
			return IloGanttStyle.this.getTableCellIcon(resource, defaultIcon);
		}

		/**
		 * Unpacks the renderer's table, selection, focus, row, column, column name and style
		 * context into the outer hook's arguments; the component parameter is not forwarded.
		 */
		protected Component getTableCellRendererComponent(ResourceRenderer renderer, R resource, Component component) {
			return IloGanttStyle.this.getTableCellRendererComponent(renderer.getTable(), resource, renderer.isSelected(),
					renderer.hasFocus(), renderer.getRow(), renderer.getColumn(),
					renderer.getColumnName(), renderer.getStyleContext());
		}

		public Icon getTreeCellIcon(R resource, Icon defaultIcon) {
			return IloGanttStyle.this.getResourceTreeCellIcon(resource, defaultIcon);
		}

		protected boolean acceptModelObject(Object modelResource) {
			return IloGanttStyle.this.acceptModelResource(modelResource);
		}

		/**
		 * Calls out to the outer class rather than to super so that a subclass override of
		 * fillResourceProperties takes effect.
		 */
		protected void fillProperties(ResourceRenderer renderer, R resource,
				IloStyleContext styleContext) {
			IloGanttStyle.this.fillResourceProperties(renderer, resource, styleContext);
		}
		
		/**
		 * Reaches the superclass fillProperties; calling this.fillProperties here would loop
		 * forever through the outer method.
		 */
		private void fillResourceProperties(ResourceRenderer renderer, R resource,
				IloStyleContext styleContext) {
			super.fillProperties(renderer, resource, styleContext);
		}

		/**
		 * The filter flag comes from the outer view style, so all three inner styles report the
		 * same value.
		 */
		public boolean isFilter() {
			return IloGanttStyle.this.isFilter();
		}

		protected Object getUserProperty(String property, ResourceRenderer renderer, R resource, Object defaultValue) {
			return IloGanttStyle.this.getTableCellUserProperty(property, resource, defaultValue);
		}

		/**
		 * The cast to TableCellRenderer selects the outer overload that then extracts the renderer
		 * component.
		 */
		protected void styleApplied(ResourceRenderer renderer, R resource,
				IloStyleContext styleContext) {
			IloGanttStyle.this.tableStyleApplied((TableCellRenderer)renderer, renderer.getRow(), renderer.getColumn(),
					renderer.getColumnName(), renderer.isSelected(), resource, styleContext);
			
		}

		/**
		 * Lets the outer base hooks reach emptyMethod on this style.
		 */
		private void noStyleAppliedImpl() {
			this.emptyMethod();
		}
		
		/**
		 * Lets the outer styleApplied base hooks reach noStyleAppliedApplyJavaCustomized.
		 */
		private void noPostDrawImpl() {
			noStyleAppliedApplyJavaCustomized();
		}

	}

	/**
	 * Adapter from the framework's activity style to the outer activity hooks, forwarding through
	 * IloGanttStyle.this in the same way as ResourceStyle.
	 */
	private class ActivityStyle extends IloActivityStyle<A> {

		private ActivityStyle(String[] propertyNames) {
			super(propertyNames);
		}
		
		private ActivityStyle() {
			super();
		}
		
		protected Color getActivityBackground(IlvActivityGraphic activityGraphic, A activity, Color defaultColor) {
			return IloGanttStyle.this.getActivityBackground(activityGraphic, activity, defaultColor);
		}

		protected Color getActivityForeground(IlvActivityGraphic activityGraphic, A activity, Color defaultColor) {
			return IloGanttStyle.this.getActivityForeground(activityGraphic, activity, defaultColor);
		}
		protected Paint getActivityBackgroundPaint(IlvActivityGraphic activityGraphic, A activity, Paint defaultPaint) {
			return IloGanttStyle.this.getActivityBackgroundPaint(activityGraphic, activity, defaultPaint);
		}
		protected Color getActivityBorderColor(IlvActivityGraphic activityGraphic, A activity, Color defaultColor) {
			return IloGanttStyle.this.getActivityBorderColor(activityGraphic, activity, defaultColor);
		}
		protected Stroke getActivityBorderStroke(IlvActivityGraphic activityGraphic, A activity,
				Stroke defaultStroke) {
			return IloGanttStyle.this.getActivityBorderStroke(activityGraphic, activity, defaultStroke);
		}
		protected String getActivityTooltipText(IlvActivityGraphic activityGraphic, A activity, String defaultTooltip) {
			return IloGanttStyle.this.getActivityTooltipText(activityGraphic, activity, defaultTooltip);
		}
		protected int getActivityThickness(IlvActivityGraphic activityGraphic, A activity,
				int defaultThickness) {
			return IloGanttStyle.this.getActivityThickness(activityGraphic, activity, defaultThickness);
		}
		protected float getActivityTopMargin(IlvActivityGraphic activityGraphic, A activity,
				float margin) {
			return IloGanttStyle.this.getActivityTopMargin(activityGraphic, activity, margin);
		}
		protected float getActivityBottomMargin(IlvActivityGraphic activityGraphic,
				A activity, float margin) {
			return IloGanttStyle.this.getActivityBottomMargin(activityGraphic, activity, margin);
		}
		protected int getActivityCompletion(IlvActivityGraphic activityGraphic, A activity,
				int defaultCompletion) {
			return IloGanttStyle.this.getActivityCompletion(activityGraphic, activity, defaultCompletion);
		}
		protected int getActivityTransparency(IlvActivityGraphic activityGraphic,
				A activity, int transparency) {
			return IloGanttStyle.this.getActivityTransparency(activityGraphic, activity, transparency);
		}
		protected boolean isActivityHideLabel(IlvActivityGraphic activityGraphic, A activity, boolean hide) {
			return IloGanttStyle.this.isActivityHideLabel(activityGraphic, activity, hide);
		}
		protected boolean isActivityShowAlways(IlvActivityGraphic activityGraphic, A activity, boolean show) {
			return IloGanttStyle.this.isActivityShowAlways(activityGraphic, activity, show);
		}
		protected int getActivityRadius(IlvActivityGraphic activityGraphic, A activity,
				int defaultRadius) {
			return IloGanttStyle.this.getActivityRadius(activityGraphic, activity, defaultRadius);
		}
		protected ImageIcon getActivityLeadingIcon(IlvActivityGraphic activityGraphic,
				A activity, ImageIcon defaultIcon) {
			return IloGanttStyle.this.getActivityLeadingIcon(activityGraphic, activity, defaultIcon);
		}
		protected ImageIcon getActivityTrailingIcon(IlvActivityGraphic activityGraphic,
				A activity, ImageIcon defaultIcon) {
			return IloGanttStyle.this.getActivityTrailingIcon(activityGraphic, activity, defaultIcon);
		}
		protected Icon getActivityTreeCellIcon(IlvActivityGraphic activityGraphic, A activity,
				Icon defaultIcon) {
			return IloGanttStyle.this.getActivityTreeCellIcon(activityGraphic, activity, defaultIcon);
		};	

		protected boolean acceptModelObject(Object modelActivity) {
			return IloGanttStyle.this.acceptModelActivity(modelActivity);
		}

		protected void fillProperties(IlvActivityGraphic activityGraphic, A activity,
				IloStyleContext styleContext) {
			// Outward call of the round trip; fillActivityProperties below makes the return to
			// super.
			IloGanttStyle.this.fillActivityProperties(activityGraphic, activity, styleContext);
		}

		private void fillActivityProperties(IlvActivityGraphic activityGraphic, A activity,
				IloStyleContext styleContext) {
			// Reaches the superclass fillProperties without looping back through the outer class.
			super.fillProperties(activityGraphic, activity, styleContext);
		}
		
		public boolean isFilter() {
			return IloGanttStyle.this.isFilter();
		}

		protected void styleApplied(IlvActivityGraphic stylable, A activity,
				IloStyleContext styleContext) {
			// Only a RendererContext carries a renderer graphic, so any other context type yields
			// null.
			IlvGraphic rendererGraphic = (styleContext instanceof IloActivityRectangleLabelStyleTemplate.RendererContext) ? ((IloActivityRectangleLabelStyleTemplate.RendererContext)styleContext).getRendererGraphic() : null;
			IloGanttStyle.this.activityStyleApplied(rendererGraphic, stylable, activity, styleContext);
		}

		protected void paintStylable(IlvActivityGraphic activityGraphic, A activity,
				IloStyleContext styleContext) {
			// Painting needs the Graphics, bounds and transformer that only a RendererContext
			// supplies.
			if(styleContext instanceof IloActivityRectangleLabelStyleTemplate.RendererContext) {
				IloActivityRectangleLabelStyleTemplate.RendererContext ctx = (IloActivityRectangleLabelStyleTemplate.RendererContext)styleContext;
				// Saved before the outer hook runs so the color it leaves set can be put back
				// afterwards.
				Color oldColor = ctx.getGraphics().getColor();
				// The graphic is cast through Object for the check; any graphic that is not an
				// IlvReservationGraphic yields a null reservation.
				IlvReservation reservation = ((Object) activityGraphic instanceof IlvReservationGraphic) ? ((IlvReservationGraphic)(Object)activityGraphic).getReservation() : null;
				IloGanttStyle.this.paintActivity(ctx.getGraphics(), ctx.getBounds(),
						activity, activityGraphic, reservation, ctx.getTransformer(),
						styleContext);
				ctx.getGraphics().setColor(oldColor);
			} else {
				// Without a RendererContext there is nothing to paint with, so the outer
				// paintActivity hook is skipped.
				this.paintEmptyMethod();
			}
		}


		protected Object getUserProperty(String property,
				IlvActivityGraphic activityGraphic, 
				A activity, Object defaultValue) {
			return IloGanttStyle.this.getActivityUserProperty(property, activity, 
					activityGraphic, defaultValue); 
			
		}

		/**
		 * Helpers through which the outer base hooks reach emptyMethod, paintEmptyMethod and
		 * noStyleAppliedApplyJavaCustomized on this style.
		 */
		private void noStyleAppliedImpl() {
			this.emptyMethod();			
		}

		private void noPaintImpl() {
			this.paintEmptyMethod();
		}

		private void noPostDrawImpl() {
			noStyleAppliedApplyJavaCustomized();
		}

	}

	/**
	 * Adapter from the framework's constraint style to the outer constraint hooks, forwarding
	 * through IloGanttStyle.this.
	 */
	private class ConstraintStyle extends IloConstraintStyle<C> {

		private ConstraintStyle() {
			super();
		}

		private ConstraintStyle(String[] propertyNames) {
			super(propertyNames);
		}
		
		protected Color getConstraintBackground(C constraint, Color defaultColor) {
			return IloGanttStyle.this.getConstraintBackground(constraint, defaultColor);
		}
		protected Color getConstraintForeground(C constraint, Color defaultColor) {
			return IloGanttStyle.this.getConstraintForeground(constraint, defaultColor);
		}
		protected Paint getConstraintBackgroundPaint(C constraint, Paint defaultPaint) {
			return IloGanttStyle.this.getConstraintBackgroundPaint(constraint, defaultPaint);
		}
		protected Color getConstraintBorderColor(C constraint, Color defaultColor) {
			return IloGanttStyle.this.getConstraintBorderColor(constraint, defaultColor);
		}
		protected Stroke getConstraintBorderStroke(C constraint, Stroke defaultStroke) {
			return IloGanttStyle.this.getConstraintBorderStroke(constraint, defaultStroke);
		}
		protected Object getConstraintTooltipText(C constraint, String defaultTooltip) {
			return IloGanttStyle.this.getConstraintTooltipText(constraint, defaultTooltip);
		}
		protected float getConstraintLineWidth(C constraint, float defaultLineWidth) {
			return IloGanttStyle.this.getConstraintLineWidth(constraint, defaultLineWidth);
		}
		

		protected boolean acceptModelObject(Object modelConstraint) {
			return IloGanttStyle.this.acceptModelConstraint(modelConstraint);
		}

		public boolean isFilter() {
			return IloGanttStyle.this.isFilter();
		}
		
		protected void fillProperties(IlvConstraintGraphic renderer, C constraint,
				IloStyleContext styleContext) {
			// Outward call of the round trip; fillConstraintProperties below makes the return to
			// super.
			IloGanttStyle.this.fillConstraintProperties(renderer, constraint, styleContext);
		}

		private void fillConstraintProperties(IlvConstraintGraphic renderer, C constraint,
				IloStyleContext styleContext) {
			// Reaches the superclass fillProperties without looping back through the outer class.
			super.fillProperties(renderer, constraint, styleContext);
		}
 
		protected void styleApplied(IlvConstraintGraphic stylable, C constraint,
				IloStyleContext styleContext) {
			IloGanttStyle.this.constraintStyleApplied(stylable, constraint, styleContext);
			
		}

		protected void paintStylable(IlvConstraintGraphic renderer, C constraint,
				IloStyleContext styleContext) {
			// Constraint painting requires a GraphicContext for its Graphics, bounds and
			// transformer; any other context skips the outer hook.
			if(styleContext instanceof IloAbstractGraphicStyleTemplate.GraphicContext) {
				IloAbstractGraphicStyleTemplate.GraphicContext ctx = (IloAbstractGraphicStyleTemplate.GraphicContext)styleContext;
				// Saved so the color the outer paintConstraint leaves set is put back afterwards.
				Color oldColor = ctx.getGraphics().getColor();
				IloGanttStyle.this.paintConstraint(ctx.getGraphics(), ctx.getBounds(),
						constraint, renderer, ctx.getTransformer(), styleContext);
				ctx.getGraphics().setColor(oldColor);
			} else {
				paintEmptyMethod();
			}
		}


		protected Object getUserProperty(String property, IlvConstraintGraphic stylable,
				C constraint, Object defaultValue) {
			// Note the argument order changes: the outer hook takes the constraint before the
			// graphic.
			return IloGanttStyle.this.getConstraintUserProperty(property, constraint, 
					stylable, defaultValue);
			
		}

		/**
		 * Helpers through which the outer base hooks reach this style's inherited no-op methods.
		 */
		private void noStyleAppliedImpl() {
			this.emptyMethod();			
		}

		private void noPaintImpl() {
			this.paintEmptyMethod();
		}
		
		private void noPostDrawImpl() {
			noStyleAppliedApplyJavaCustomized();
		}
		
	}

}
