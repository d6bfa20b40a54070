package ilog.odm.studio.views.gantt.style;

import ilog.odm.studio.views.gantt.renderers.ResourceRenderer;
import ilog.odm.studio.views.style.IloStyleModel;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.table.IloDefaultTableRendererStyle;

import javax.swing.Icon;

/**
 * A class to modify the default appearance of Ilog Views Gantt resources in the
 * resource tree of the gantt view.
 *
 */
public class IloResourceStyle<M>
		extends
		IloDefaultTableRendererStyle<ResourceRenderer, M> {

	/**
	 * Set only through setStyleModel; getModelResourcePropertyValue needs it set first.
	 */
	private IloGanttStyleModel _ganttStyleModel;

	/**
	 * The Copyright string.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * The style type of the <code>IloResourceStyle</code>.
	 */
	public static final String RESOURCE_TYPE = "Resources";

	/**
	 * Constructs an {@link IloResourceStyle}.
	 */
	public IloResourceStyle() {
		super(IloResourceStyleTemplate._INSTANCE);
	}

	/**
	 * Construct a {@link IloResourceStyle}with the specified property list
	 *
	 * @param propertyList
	 *            the available properties for this style
	 */
	public IloResourceStyle(String[] propertyList) {
		super(IloResourceStyleTemplate._INSTANCE, propertyList);

	}

	/**
	 * Gets the value of the specified style property.
	 * 
	 * @param property
	 *            The property to query.
	 * @param renderer
	 *            The resource renderer.
	 * @param object
	 *            The resource object.
	 * @param defaultValue
	 *            The default value of the property.
	 * @return The value of the specified style property.
	 */
	@Override
	protected Object getJavaCustomizedProperty(IloStyleProperty property,
			ResourceRenderer renderer, M object, Object defaultValue) {

		// Identity comparison against the shared constant; a null renderer is treated as an icon
		// renderer, so the icon hook also runs when no renderer is given.
		if (property == STYLING_PROPERTY_ICON
				&& (renderer == null || renderer.isUsedForIcon())) {
			return getTreeCellIcon(object, getImageIcon(defaultValue));
		}
		return super.getJavaCustomizedProperty(property, renderer, object,
				defaultValue);
	}

	@Override
	protected void setStyleModel(IloStyleModel model) {
		super.setStyleModel(model);
		// The model handed to this style must be an IloGanttStyleModel, otherwise the cast throws
		// ClassCastException.
		_ganttStyleModel = (IloGanttStyleModel) model;
	}

	/**
	 * Gets for the specified property the value from the resource mapper.
	 * <p>
	 * The resource mapper is registered in the {@link IloGanttMappingModel}.
	 * The mapping describes how the properties of the underlying DomEntity can
	 * be used for an {@link ilog.views.gantt.model.IlvResource}logical
	 * object.
	 * 
	 * @param resource
	 *            The resource.
	 * @param property
	 *            The property name.
	 * @return The property value.
	 */
	public Object getModelResourcePropertyValue(Object resource, String property) {
		return _ganttStyleModel.getModelResourcePropertyValue(resource, property);
	}

	@Override
	protected boolean matchColumn(ResourceRenderer svr, String columnName) {
		// An icon renderer matches every column name; other renderers defer to the superclass
		// match.
		return (svr != null && svr.isUsedForIcon())
				|| super.matchColumn(svr, columnName);
	}

	// ==================================================================================
	// redefinable methods
	// ==================================================================================

	/**
	 * Gets the icon for this tree cell renderer.
	 * 
	 * @param domResource
	 *            the DOM resource
	 * @param defaultIcon
	 *            default icon for the gantt tree cell
	 * @return the icon to use in the tree cell renderer.
	 */
	public Icon getTreeCellIcon(M domResource,
			Icon defaultIcon) {
		// Hook for subclasses that need per-resource icons; the default ignores the resource and
		// returns getDefaultValue(defaultIcon).
		return getDefaultValue(defaultIcon);
	}

}
