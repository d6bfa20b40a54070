package ilog.odm.studio.swing.zoom;

import javax.swing.JComponent;

/**
 * An object that sets the font size of a component.
 * <p>
 * The behavior of the method may vary according to the type of the
 * component.
 */
public interface IloZoomer
		<T extends JComponent> {
	/**
	 * Implementations get both absolute factors and scale by their ratio, so going from 1.25 to
	 * 1.5 multiplies each font size by 1.2.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * For the specified component, update the font sizes by multiplying each
	 * font by (newZoom / oldZoom).
	 */
	public void setZoom(T component,float oldZoom,
			float newZoom);
}
