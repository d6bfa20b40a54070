package ilog.odm.config.views;

import org.eclipse.emf.common.util.EList;

/**
 * A style of a style model; styles can be nested in a parent-child hierarchy.
 */
public interface IloStyle extends IloViewObject {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	String getDisplayName();
	 
	void setDisplayName(String displayName);
		
	/**
	 * Child styles build the tree that getParentStyle walks upward. getRootStyleModel reaches the
	 * outermost style model.
	 */
	EList<IloStyle> getChildStyles();
	
	/**
	 * @return the parent style.
	 */
	IloStyle getParentStyle();

	/** 
	 * Sets the parent style.
	 */
	void setParentStyle(IloStyle parentStyle);
	
	/**
	 * visible is unsettable, so an unset value is distinct from an explicit false.
	 */
	boolean isVisible();

	void setVisible(boolean visible);

	void unsetVisible();

	boolean isSetVisible();
	
	/**
	 * @return the basic style model containing this style.
	 */
	IloStyleModel getStyleModel();

	void setStyleModel(IloStyleModel styleModel);
	
	/**
	 * @return the root-level style model that contains this style.
	 */
	IloStyleModel getRootStyleModel();

}
