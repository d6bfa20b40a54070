package ilog.odm.studio.swing.util.icons;

import javax.swing.Icon;
import javax.swing.JTree;

/**
 * Provides icons for elements that appear in the model tree and in a UI that displays objects from the model.
 */

public interface IloIconProvider {
	
	/**
	 * Indicates who owns the copyright.
	 */

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Returns the icon for the given object.
	 * @param tree The tree where the object's rendering appears
	 * 
	 * @param object The object
	 * 
	 * @param selected Indicates whether the object is selected
	 * @param expanded Indicates whether the object is expanded 
	 * @param leaf Indicates whether the object is a leaf
	 * @param row Indicates the row where the object is rendered
	 * 
	 * @param hasFocus Indicates whether the object has focus 
	 * @return The corresponding icon
	 */

	public Icon getTreeIcon(JTree tree, Object object, boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus);

	/**
	 * Returns the icon for the given object.
	 * @param object The object
	 * 
	 * @param selected Indicates whether the object is selected
	 * 
	 * @param hasFocus Indicates whether the object has focus
	 * @return The corresponding icon
	 */

	public Icon getIcon(Object object, boolean selected, boolean hasFocus);
}
