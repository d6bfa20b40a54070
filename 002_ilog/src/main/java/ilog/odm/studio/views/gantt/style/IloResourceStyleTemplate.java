package ilog.odm.studio.views.gantt.style;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.views.gantt.renderers.ResourceRenderer;
import ilog.odm.studio.views.style.IloStyle;
import ilog.odm.studio.views.style.table.IloDefaultTableRendererStyleTemplate;

/**
 * This styling template provides a style descriptor that can be applied to
 * resources in the Studio gantt view.
 * 
 */
public class IloResourceStyleTemplate
		extends
		IloDefaultTableRendererStyleTemplate<ResourceRenderer> {

	/**
	 * The Copyright string.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * The singleton instance of the style template
	 */
	public static final IloResourceStyleTemplate _INSTANCE = new IloResourceStyleTemplate();

	/**
	 * Constructs the resource style template.
	 */
	public IloResourceStyleTemplate() {
		// The style type is the unlocalized "Resources" constant shared with IloResourceStyle;
		// only getDisplayType is localized.
		super(IloResourceStyle.RESOURCE_TYPE);
	}

	@Override
	public IloStyle createStyle() {
		// Returns a new style on every call, so callers never share style state.
		return new IloResourceStyle();
	}

	@Override
	public String getDisplayType() {
		// The display name comes from the resource bundle key, not from the type constant.
		return IloOdmResourceProvider.getResourceProvider().getString(
				"GanttView.style.Resources.name");
	}
}
