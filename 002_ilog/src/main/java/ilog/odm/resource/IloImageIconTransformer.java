package ilog.odm.resource;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Derived icons: a key ending with {@link #DISABLED_SUFFIX} names the grayed form of the icon of
 * the key without it.
 */
public class IloImageIconTransformer {

	public static final String DISABLED_SUFFIX = ".disabled";

	private IloImageIconTransformer() {
	}

	/**
	 * @return the icon derived from another icon of the bundle, null when the key names none
	 */
	public static ImageIcon getTransformedImageIcon(IloResourceBundle bundle, String key) {
		if (key.endsWith(DISABLED_SUFFIX) && key.length() > DISABLED_SUFFIX.length()) {
			ImageIcon icon = bundle.getImageIcon(key.substring(0, key.length() - DISABLED_SUFFIX.length()));
			return icon == null ? null : disableFilter(icon);
		}
		return null;
	}

	/** @return the grayed form of an icon */
	public static ImageIcon disableFilter(Icon icon) {
		Image image;
		if (icon instanceof ImageIcon) {
			image = ((ImageIcon) icon).getImage();
		} else {
			image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics g = image.getGraphics();
			icon.paintIcon(null, g, 0, 0);
			g.dispose();
		}
		Image gray = GrayFilter.createDisabledImage(image);
		return new ImageIcon(gray);
	}
}
