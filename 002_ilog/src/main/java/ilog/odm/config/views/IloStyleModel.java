package ilog.odm.config.views;

import org.eclipse.emf.common.util.EList;

/**
 * A style model supports both fixed and conditional styles.
 * 
 * <p>A style applies to a <em>view mapper entity node</em> (or for the {@link IloGanttMappingModel},
 * to one of the specialized nodes below). In other words, styles are attached to nodes in
 * the mapping model. Each style is of a type extending IloSimpleStyle.
 */
public interface IloStyleModel extends IloViewObject {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * @return the template name or <code>null</code> if no template is used.
	 */
	String getTemplateName();

	/**
	 * Sets the name of the template file in the application class-path. 
	 */
	void setTemplateName(String templateName);

	/**
	 * Top-level styles. Each style reaches its mapping nodes through its selector.
	 */
	EList<IloStyle> getRootStyles();

	/**
	 * Back link to the view description whose getStyleModel returns this model.
	 */
	IloViewDescription getViewDescription();

	void setViewDescription(IloViewDescription viewDescription);

}
