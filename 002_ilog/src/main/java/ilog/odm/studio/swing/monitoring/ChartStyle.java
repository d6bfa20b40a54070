/*
 * Draws chart polylines and shapes as shaded tubes when the stroke is a BasicStroke of positive
 * width and a stroke color is set. It precomputes up to five shades of the color and paints the
 * line once per shade, widest and darkest first, narrowing to the original color at the center.
 * Each setter that changes stroke or paint recomputes the shades, and a null shade array falls
 * back to plain IlvStyle drawing.
 */
package ilog.odm.studio.swing.monitoring;

import ilog.views.chart.IlvColor;
import ilog.views.chart.IlvStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * {@link ChartStyle} is an {@link IlvStyle} which outputs polylines and shapes as outlined
 * curves if a {@link BasicStroke} with a positive thickness and a stroke color are defined on the style.
 * 
 * The usage of this {@link IlvStyle} subclass is transparent.
 * 
 *
 */
class ChartStyle extends IlvStyle {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = 6343533666703083947L;

	private Color[] _strokeColors;
	private boolean _drawingShadow;

	public ChartStyle(float width, Color strokeColor, boolean drawingShadow) {
		super(width, strokeColor);
		_drawingShadow = drawingShadow;
		// Shades must exist before the first draw, so they are computed as soon as the base
		// constructor has set the stroke and color.
		computeStrokeColors();
	}

	@Override
	public IlvStyle setStrokePaint(Paint paint) {
		IlvStyle res = super.setStrokePaint(paint);
		((ChartStyle) res).computeStrokeColors();
		return res;
	}

	@Override
	public IlvStyle setStroke(Stroke stroke, Paint paint) {
		IlvStyle res = super.setStroke(stroke, paint);
		((ChartStyle) res).computeStrokeColors();
		return res;
	}

	@Override
	public IlvStyle setStroke(Stroke stroke) {
		IlvStyle res = super.setStroke(stroke);
		((ChartStyle) res).computeStrokeColors();
		return res;
	}

	void computeStrokeColors() {
		if (!(getStroke() instanceof BasicStroke)) {
			_strokeColors = null;
			return;
		}
		float lineWidth = ((BasicStroke) getStroke()).getLineWidth();
		Color c = getStrokeColor();
		// The shade count is ceil(width/2)+1, capped at 5. Width 1 or 2 gives 2 shades, width 4
		// gives 3 and width 8 or more gives 5. Width 0 gives 1, which turns shading off below.
		int size = (int) Math.min(5, Math.ceil(lineWidth / 2) + 1);

		if (c == null || size == 1) {
			_strokeColors = null;
			return;
		}
		_strokeColors = new Color[size];
		float hsb[] = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(),
				null);
		float b = hsb[2];
		// Brighter colors spread over a 0.4 brightness range and darker ones over 0.3, split
		// evenly between the shades. For example, 3 shades from brightness 0.8 give 0.4, 0.6 and
		// then the original color.
		float incr = ((b > 0.6f) ? 0.4f : 0.3f) / (size - 1);

		_strokeColors[size - 1] = c;

		for (int i = size - 2; i >= 0; i--) {
			b = Math.max(0, b - incr);
			_strokeColors[i] = IlvColor.setBrightness(c, b);
		}
	}

	public final boolean isDrawingShadow() {
		return _drawingShadow;
	}

	public IlvStyle setDrawingShadow(boolean drawingShadow) {
		if (drawingShadow == _drawingShadow) {
			return this;
		}
		// Leaves this style unchanged and returns a copy that carries the new flag.
		ChartStyle style = (ChartStyle) copy();
		style._drawingShadow = drawingShadow;
		return style;
	}

	@Override
	public void drawPolyline(Graphics g, int[] xpoints, int[] ypoints,
			int npoints) {
		if (_strokeColors == null) {
			super.drawPolyline(g, xpoints, ypoints, npoints);
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		Stroke oldStroke = g2d.getStroke();
		Paint oldPaint = g2d.getPaint();

		int limit = _strokeColors.length;
		BasicStroke bs = (BasicStroke) getStroke();
		float lw = bs.getLineWidth();
		// Layer i uses width normal*(limit-i). For width 4 and 3 shades this gives widths 4, 2.67
		// and 1.33, so each narrower, lighter stroke covers the center of the previous one.
		float normal = lw / limit;
		float[] dash = bs.getDashArray();
		for (int i = 0; i < limit; i++) {
			BasicStroke strk = new BasicStroke(normal * (limit - i), bs
					.getEndCap(), bs.getLineJoin(), bs.getMiterLimit(), dash,
					bs.getDashPhase());
			g2d.setStroke(strk);

			// The shadow is drawn once, before the widest layer. It is shifted by half the width,
			// painted in translucent black, and drawn only for widths above 1.
			if (i == 0 && isDrawingShadow() && lw > 1) {
				double delta = lw / 2;
				g2d.translate(delta, delta);
				g2d.setPaint(new Color(0, 0, 0, 70));
				g2d.drawPolyline(xpoints, ypoints, npoints);
				g2d.translate(-delta, -delta);
			}
			g2d.setPaint(_strokeColors[i]);
			g2d.drawPolyline(xpoints, ypoints, npoints);
		}
		if (oldStroke != null) {
			g2d.setStroke(oldStroke);
		}
		g2d.setPaint(oldPaint);
	}

	@Override
	public void draw(Graphics g, Shape shape) {
		if (_strokeColors == null) {
			super.draw(g, shape);
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		Stroke oldStroke = g2d.getStroke();
		Paint oldPaint = g2d.getPaint();

		int limit = _strokeColors.length;
		BasicStroke bs = (BasicStroke) getStroke();
		float lw = bs.getLineWidth();
		float normal = lw / limit;
		float[] dash = bs.getDashArray();
		for (int i = 0; i < limit; i++) {
			BasicStroke strk = new BasicStroke(normal * (limit - i), bs
					.getEndCap(), bs.getLineJoin(), bs.getMiterLimit(), dash,
					bs.getDashPhase());
			g2d.setStroke(strk);

			if (i == 0 && isDrawingShadow() && lw > 1) {
				double delta = lw / 2;
				g2d.translate(delta, delta);
				g2d.setPaint(new Color(0, 0, 0, 70));
				g2d.draw(shape);
				g2d.translate(-delta, -delta);
			}
			g2d.setPaint(_strokeColors[i]);
			g2d.draw(shape);
		}
		if (oldStroke != null) {
			g2d.setStroke(oldStroke);
		}
		g2d.setPaint(oldPaint);
	}
}
