package ilog.odm.studio.views.gantt.editor.style;

import ilog.odm.studio.views.style.IloStyle;
import ilog.odm.studio.views.style.IloStyleGroup;
import ilog.odm.studio.views.style.IloStyleModel;

/**
 * Description: Information about a style set.
 */
public class StyleSetInfo extends StyleInfo {

	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Constructor.
	 * @param styleModel the style model.
	 * @param style the associated style.
	 */
	public StyleSetInfo(final IloStyleModel styleModel, final IloStyleGroup style) {
		super(styleModel, style);
	}
	
	@Override
	public IloStyle createStyle(final IloStyleModel styleModel) {
		// Creates an empty group; this info's name and display name are not set here but copied by
		// applyModifications.
		return new IloStyleGroup();
	}

}
