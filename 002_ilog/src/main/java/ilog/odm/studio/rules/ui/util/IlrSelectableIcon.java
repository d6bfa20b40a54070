/*
 * Icon that draws its image at half opacity by default and at full opacity while highlighted, and
 * can paint a filled background rectangle behind itself when selected. While selected, highlight
 * requests are recorded but do not swap the image until unSelect has been called.
 */
package ilog.odm.studio.rules.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

import javax.swing.ImageIcon;

/** @exclude */

public class IlrSelectableIcon extends ImageIcon {
    
    public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    
    private Image highlightedImage;
    private Image notHighlightedImage;
    private boolean selected;
    private boolean highlighted;
    private Rectangle rectangle;
    private Color bgColor;

    public IlrSelectableIcon(Image image) {
        super(image);
        initImage(image);
    }

    public IlrSelectableIcon(String filename) {
        super(filename);
        initImage(getImage());
    }

    /**
     * Keeps image as the highlighted version and derives a half-transparent copy through
     * TranspFilter; that copy is the image shown first.
     */
    public void initImage(Image image) {
        highlightedImage = image;
        ImageFilter filter = new TranspFilter();
        ImageProducer producer = new FilteredImageSource(highlightedImage.getSource(), filter);
        notHighlightedImage = Toolkit.getDefaultToolkit().createImage(producer);
        setImage(notHighlightedImage); // Default mode
    }

    public void setHighlighted(boolean h) {
        highlighted = h;

        // The flag is stored even when the image is not swapped, so isHighlighted reports the last
        // request.
        if (selected || getImage() == null) // not highlight if selected
            return;

        if (h) {
            if (getImage() != highlightedImage)
                setImage(highlightedImage);
        } else {
            if (getImage() != notHighlightedImage)
                setImage(notHighlightedImage);
        }
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void unSelect() {
        selected = false;
    }

    /**
     * Selection is taken only while the half-transparent image is shown, so a highlighted icon
     * cannot be selected; rect and bg are kept for paintIcon.
     */
    public void setSelected(Rectangle rect, Color bg) {
        if (getImage() != notHighlightedImage || getImage() == null)
            return;
        selected = true;
        rectangle = rect;
        bgColor = bg;
    }

    /**
     * When selected, the stored rectangle is filled in the stored colour in the graphics' own
     * coordinates, not offset by x and y, before the image is drawn over it.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (selected) {
            g.setColor(bgColor);
            g.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        }

        super.paintIcon(c, g, x, y);
    }

    private static class TranspFilter extends RGBImageFilter {
        /**
         * Halves the alpha byte and keeps the colour bytes, so an opaque pixel with alpha 255
         * comes out with alpha 127 and the same RGB.
         */
        public int filterRGB(int x, int y, int rgb) {
            int alpha = (int) (((rgb >> 24) & 0xff) * .5f);
            int red = (rgb >> 16) & 0xff;
            int green = (rgb >> 8) & 0xff;
            int blue = rgb & 0xff;
            return (alpha & 0xff) << 24 | (red & 0xff) << 16 | (green & 0xff) << 8 | (blue & 0xff) << 0;
        }
    }
}
