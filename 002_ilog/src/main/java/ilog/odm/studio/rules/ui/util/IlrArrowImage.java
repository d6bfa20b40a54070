/*
 * Draws a shaded arrow into an image once, when it is built, so the image can be shown directly as
 * an icon or picture. The constructor fills the arrow shape with a top-left-light gradient of
 * system colours, then strokes its edges dark, medium or light to give a bevelled look. The one
 * path object is refilled for each shape and cleared with reset between stages.
 */
package ilog.odm.studio.rules.ui.util;

import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public class IlrArrowImage extends BufferedImage {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public static final int ARROW_UP = 0;
	public static final int ARROW_DOWN = 1;
	public static final int ARROW_LEFT = 2;
	public static final int ARROW_RIGHT = 3;

	/**
	 * Holds first the filled outline, then the groups of edge segments for each stroke colour.
	 */
	private final GeneralPath _pathArrow = new GeneralPath();

	/**
	 * Default size is 20 by 10 pixels.
	 */
	public IlrArrowImage(int dir) {
		this(20, 10, dir);
	}

	public IlrArrowImage(int width, int height, int dir) {
		// Premultiplied ARGB starts fully transparent, so only the painted arrow shows.
		super(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
		Map map = new HashMap();
		map.put(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		map.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		RenderingHints rh = new RenderingHints(map);
		Graphics2D g2 = createGraphics();
		g2.setRenderingHints(rh);
		float h = this.getHeight();
		float w = this.getWidth();
		// Points are placed at thirds and halves of the size; for 20 by 10 these are x 6.67, 10,
		// 13.33 and y 3.33, 5, 6.67.
		float w1 = w / 3f;
		float w2 = w / 2f;
		float w3 = w * 2f / 3f;
		float h1 = h / 3f;
		float h2 = h / 2f;
		float h3 = h * 2f / 3f;
		switch (dir) {
		case ARROW_UP: {
			_pathArrow.moveTo(w2, h2);
			_pathArrow.lineTo(w2, 0);
			// The far edges use h - 1 and w - 1 so strokes stay inside the last pixel row or
			// column.
			_pathArrow.lineTo(w, h - 1);
			_pathArrow.lineTo(0, h - 1);
			_pathArrow.closePath();
			g2.setPaint(new GradientPaint(w1, h1, SystemColor.controlLtHighlight,
					w, h - 1, SystemColor.controlShadow));
			g2.fill(_pathArrow);
			// The base gets the darkest edge and the right slope a shadow, while the left slope is
			// highlighted.
			g2.setColor(SystemColor.controlDkShadow);
			g2.draw(new Line2D.Float(0, h - 1, w, h - 1));
			g2.setColor(SystemColor.controlShadow);
			g2.draw(new Line2D.Float(w2, 0, w, h - 1));
			g2.setColor(SystemColor.controlLtHighlight);
			g2.draw(new Line2D.Float(0, h - 1, w2, 0));
			break;
		}
		case ARROW_DOWN: {
			_pathArrow.moveTo(0, 0);
			_pathArrow.lineTo(w, 0);
			_pathArrow.lineTo(w2, h - 1);
			_pathArrow.closePath();
			g2.setPaint(new GradientPaint(0f, 0f, SystemColor.controlLtHighlight,
					w3, h3, SystemColor.controlShadow));
			g2.fill(_pathArrow);
			g2.setColor(SystemColor.controlDkShadow);
			g2.draw(new Line2D.Float(w, 0, w2, h - 1));
			g2.setColor(SystemColor.controlShadow);
			g2.draw(new Line2D.Float(w2, h - 1, 0, 0));
			g2.setColor(SystemColor.controlLtHighlight);
			g2.draw(new Line2D.Float(0, 0, w, 0));
			break;
		}
		// The shaft runs from x = w - 1 to w1 between h1 and h3, and the head spans x 0 to w1 over
		// the full height.
		case ARROW_LEFT: {
			_pathArrow.moveTo(w - 1, h1);
			_pathArrow.lineTo(w1, h1);
			_pathArrow.lineTo(w1, 0);
			_pathArrow.lineTo(0, h2);
			_pathArrow.lineTo(w1, h - 1);
			_pathArrow.lineTo(w1, h3);
			_pathArrow.lineTo(w - 1, h3);
			_pathArrow.closePath();
			g2.setPaint(new GradientPaint(0f, 0f, SystemColor.controlLtHighlight,
					0f, h, SystemColor.controlShadow));
			g2.fill(_pathArrow);
			// After the fill, the path is reused for the dark edges, which are open sub-paths
			// rather than a closed shape.
			_pathArrow.reset();
			_pathArrow.moveTo(w1, 0);
			_pathArrow.lineTo(w1, h1);
			_pathArrow.moveTo(w - 1, h1);
			_pathArrow.lineTo(w - 1, h3);
			_pathArrow.lineTo(w1, h3);
			_pathArrow.lineTo(w1, h - 1);
			g2.setColor(SystemColor.controlDkShadow);
			g2.draw(_pathArrow);
			g2.setColor(SystemColor.controlShadow);
			g2.draw(new Line2D.Float(0, h2, w1, h - 1));
			// The upper edges of the head and the shaft are highlighted.
			_pathArrow.reset();
			_pathArrow.moveTo(0, h2);
			_pathArrow.lineTo(w1, 0);
			_pathArrow.moveTo(w1, h1);
			_pathArrow.lineTo(w - 1, h1);
			g2.setColor(SystemColor.controlLtHighlight);
			g2.draw(_pathArrow);
			break;
		}
		// Any unknown direction value falls through to the right arrow.
		case ARROW_RIGHT:
		default: {
			_pathArrow.moveTo(0, h1);
			_pathArrow.lineTo(w3, h1);
			_pathArrow.lineTo(w3, 0);
			_pathArrow.lineTo(w - 1, h2);
			_pathArrow.lineTo(w3, h - 1);
			_pathArrow.lineTo(w3, h3);
			_pathArrow.lineTo(0, h3);
			_pathArrow.closePath();
			g2.setPaint(new GradientPaint(0f, 0f, SystemColor.controlLtHighlight,
					0f, h, SystemColor.controlShadow));
			g2.fill(_pathArrow);
			// The dark strokes go on the lower shaft edge and the lower slope of the head.
			_pathArrow.reset();
			_pathArrow.moveTo(0, h3);
			_pathArrow.lineTo(w3, h3);
			_pathArrow.moveTo(w3, h - 1);
			_pathArrow.lineTo(w - 1, h2);
			g2.setColor(SystemColor.controlDkShadow);
			g2.draw(_pathArrow);
			g2.setColor(SystemColor.controlShadow);
			g2.draw(new Line2D.Float(w - 1, h2, w3, 0));
			// The light strokes trace the top and left edges, keeping the light coming from the
			// upper left.
			_pathArrow.reset();
			_pathArrow.moveTo(w3, 0);
			_pathArrow.lineTo(w3, h1);
			_pathArrow.lineTo(0, h1);
			_pathArrow.lineTo(0, h3);
			_pathArrow.moveTo(w3, h3);
			_pathArrow.lineTo(w3, h - 1);
			g2.setColor(SystemColor.controlLtHighlight);
			g2.draw(_pathArrow);
			break;
		}
		}
		// The graphics are released once drawing ends, so the image is never changed after
		// construction.
		g2.dispose();
	}
}
