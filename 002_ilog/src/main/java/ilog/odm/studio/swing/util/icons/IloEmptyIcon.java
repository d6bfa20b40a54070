package ilog.odm.studio.swing.util.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An empty icon.
 */

public class IloEmptyIcon implements Icon {
	
	/**
	 * Copyright notice.
	 */

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	/**
	 * Only the size is reported; nothing is drawn.
	 */
	private final int _width;
    private final int _height;
    
    /**
     * Builds a standard empty icon (16x16 pixels).
     */

    public IloEmptyIcon(){
    	this(16,16);
    }
    
    /**
     * Builds an empty icon having a specified size.
     * @param width The icon's width
     * 
     * @param height The icon's height
     */

    public IloEmptyIcon(int width, int height) {
        // The sizes are not checked; zero or negative values are reported as given.
        _width = width;
        _height = height;
    }

    @Override
    public int getIconHeight() {
        return _height;
    }

    @Override
    public int getIconWidth() {
        return _width;
    }

    /**
     * Intentionally draws nothing; the icon only occupies its width and height.
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

}
