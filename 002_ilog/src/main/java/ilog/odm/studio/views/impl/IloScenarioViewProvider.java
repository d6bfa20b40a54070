package ilog.odm.studio.views.impl;

import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.viewconfig.handler.IloRMAnnotation;

/**
 * Provide the association of view name with the classes, in <code>this.getPreferredViewImpl</code>.
 * It provide also the relational model annotations in <code>this.getRelationalModelAnnotation</code>.
 */
public interface IloScenarioViewProvider {
	
    /**
     * Fields declared in an interface are implicitly static and final, so every implementation
     * shares this constant.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

		
	/**
	 * Get the view instance class related to view name.
	 * 
	 * @param viewName
	 *            the view name
	 * @param scale
	 *            the scale
	 * 
	 * @return the {@link IloScenarioView} instance
	 */
	IloScenarioView getPreferredViewImpl(String viewName, int scale);
	
	/**
	 * Get the relational model annotations related to views.
	 * 
	 * @return the relational model annotations.
	 */
	IloRMAnnotation getRelationalModelAnnotation();

}
