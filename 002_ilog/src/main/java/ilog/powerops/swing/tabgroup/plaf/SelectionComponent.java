package ilog.powerops.swing.tabgroup.plaf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Transparent component drawing a dotted selection border
 */
class SelectionComponent extends JComponent {

    public static final String COPYRIGHT_NOTICE="Copyright Acme Software 2005,2012";

    /**
     * Create a selection component
     */
    public SelectionComponent() {
        // Not opaque, so only the border paints and the area under it shows through.
        setOpaque(false);
        // A 4-pixel border, with insets of 4 on every side.
        setBorder(new SelectionBorder(4));
    }
    
    /**
     * Class used to draw the border around a selection component
     */
    class SelectionBorder implements Border {
        
        /**
         * The dotted stroke used to draw the border
         */
        private final BasicStroke stroke;
        
        /**
         * The margin insets
         */
        private final Insets insets;
        
        /**
         * The line width
         */
        private final int lineWidth;
        
        /**
         * Construct a Border with a given line width
         * 
         * @param width width of each line
         */
        public SelectionBorder(int width) {
            insets = new Insets(width, width, width, width);
            lineWidth = width;
            // A 1-pixel stroke with dash {1, 1} alternates one pixel on, one off; the miter limit
            // has no effect with JOIN_ROUND.
            stroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 4, new float[] { 1, 1 }, 0);
        }

        /**
         * Returns whether or not the border is opaque.
         */
        @Override
        public boolean isBorderOpaque() {
            return false;
        }

        /**
         * Paints the border for the specified component with the specified position and size.
         */
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Color oldColor = g.getColor();
            g.setColor(UIManager.getColor("SplitPaneDivider.draggingColor"));
            if(g instanceof Graphics2D) {
                Graphics2D g2 = (Graphics2D) g;
                // The previous stroke and color are restored after painting, so the Graphics is
                // left as it was received.
                Stroke oldStroke = g2.getStroke();
                g2.setStroke(stroke);                

                // Draw the rectangle line by line
                for(int i = 0 ; i <lineWidth ; i++) {
                    Line2D l = new Line2D.Double(x+i, y+i, x+i, y + height);
                    g2.draw(l);
                    l.setLine(x+i, y+i, x+width, y+i);
                    g2.draw(l);
                    int j = (x + width) -i - 1;
                    // Right and bottom lines start after lineWidth and are shifted by 0 or 1 from
                    // the parity of i and of width or height. Dots on neighbouring lines are
                    // offset: with an odd width, i=0 starts at +0 and i=1 at +1.
                    boolean startOnPair = width%2 != 0;
                    l.setLine(j, (y + lineWidth) + ((i%2==0)==startOnPair ? 0 : 1), j, y + height);
                    g2.draw(l);
                    j = (y + height) -i - 1;
                    startOnPair = height%2 != 0;
                    l.setLine((x + lineWidth) + ((i%2==0)==startOnPair ? 0 : 1), j, (x+width)-lineWidth, j);
                    g2.draw(l);
                }                        
                g2.setStroke(oldStroke);
            } else {
                // Fill 4 rectangles not to fill the center part
                g.fillRect(x, y, lineWidth, height);
                g.fillRect(x+lineWidth, y, width-lineWidth, lineWidth);
                g.fillRect((x+width)-lineWidth, y+lineWidth, lineWidth, height-2*lineWidth);
                g.fillRect((x+lineWidth), (y+height)-lineWidth, width-lineWidth, lineWidth);
            }
            g.setColor(oldColor);
        }

        /**
         * Returns the insets of the border.
         */
        @Override
        public Insets getBorderInsets(Component c) {
            // The same Insets instance is returned on every call.
            return insets;
        }
    }
}
