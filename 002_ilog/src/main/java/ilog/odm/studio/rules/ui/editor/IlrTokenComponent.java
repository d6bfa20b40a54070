package ilog.odm.studio.rules.ui.editor;

import ilog.odm.studio.rules.brl.IlrToken;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * The base class to be extended in order to implement a new syntactic icon
 * displayed by a syntactic editor. An instance is typically associated to one
 * token.
 */
public abstract class IlrTokenComponent {
	/**
	 * The copyright string.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Creates a syntactic icon.
	 * 
	 * @param token
	 *            The token related to the component.
	 */
	public IlrTokenComponent(IlrToken.TextToken token) {
		// The token can be replaced later with setToken. The component, icon and icon flag are
		// left to subclasses.
		this.token = token;
	}

	/**
	 * Sets the text inside the component.
	 * 
	 * @param text
	 *            The text to be set.
	 */
	public abstract void setText(String text);

	/**
	 * Called when the component is selected.
	 * 
	 * @param bounds
	 *            The size and the position of the component.
	 * @param background
	 *            The background color.
	 */
	public abstract void setSelected(Rectangle bounds, Color background);

	/**
	 * Called when the component is unselected.
	 */
	public abstract void unSelect();

	/**
	 * Called when the component gains or loses the focus.
	 * 
	 * @param focus
	 *            True if the component gains the focus.
	 */
	public abstract void setFocus(boolean focus);

	/**
	 * Called when this component must be actually built. The default
	 * implementation only sets the alignment and the sizes of the component,
	 * if any.
	 * 
	 * @param resourceName
	 *            The name of the associated resource file without extension.
	 * @param colorStyle
	 *            The color style.
	 * 
	 * @return True if the component has been built.
	 */
	public boolean initTokenComponent(String resourceName, String colorStyle) {
		// Subclasses must assign component before calling this, or no sizes are set. The size is
		// fixed at 80 by 20 pixels. An alignment of 0.75 lines up the point 15 pixels down the
		// component (0.75 x 20) with the alignment points of its neighbours. The result is true
		// even when there is no component.
		if (component != null) {
			component.setAlignmentY(0.75F);
			component.setMaximumSize(new Dimension(80, 20));
			component.setMinimumSize(new Dimension(80, 20));
			component.setPreferredSize(new Dimension(80, 20));
		}
		return true;
	}

	/**
	 * Sets the token related to the component.
	 * 
	 * @param token
	 *            The token related to the component.
	 */
	public void setToken(IlrToken.TextToken token) {
		this.token = token;
	}

	/**
	 * Returns the token related to the component.
	 * 
	 * @return The token related to the component.
	 */
	public IlrToken.TextToken getToken() {
		return token;
	}

	/**
	 * Returns the Swing component used by the component.
	 * 
	 * @return The component used by the component.
	 */
	public JComponent getComponent() {
		return component;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	/**
	 * Tests if the component is an icon component.
	 * 
	 * @return True if the component is an icon component.
	 */
	public boolean isIconComponent() {
		return isIconComponent;
	}

	/**
	 * Indicates whether the component is persistent or not.
	 * 
	 * @return True if the component is persistent.
	 * 
	 * @see #setSelected
	 */
	public boolean isPersistentComponent() {
		// This returns false by default, so only subclasses that override it report a persistent
		// component.
		return false;
	}

	protected IlrToken.TextToken token;
	protected JComponent component;
	protected ImageIcon icon;
	protected boolean isIconComponent = false;
}
