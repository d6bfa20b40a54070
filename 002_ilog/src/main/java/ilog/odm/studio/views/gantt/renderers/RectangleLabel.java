/*
 * Draws a Gantt bar as a relief label: a background filled with a solid color or a pattern,
 * optional rounded corners, a frame made of getThickness() nested outlines, bars placed by
 * percentage (such as completion bars), and the label text on top. draw works out the inner
 * rectangle and the label area. It then calls drawBackground, drawBars, drawFrame,
 * drawFillLabelRect and drawContent in that order under an optional alpha composite, restoring
 * paint, clip and stroke after each step. The three setCompletion overloads turn an int, a string
 * or an int array into ExtraBar entries, which drawBars scales to the inner rectangle. Text bounds
 * are cached and measured again only when the font, antialiasing or label change.
 */
package ilog.odm.studio.views.gantt.renderers;

import ilog.odm.studio.views.style.IloAbstractStyle;
import ilog.views.IlvGraphicUtil;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.graphic.IlvReliefLabel;
import ilog.views.util.IlvColorUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

public class RectangleLabel extends IlvReliefLabel {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	/**
	 * Computed once when the class loads, so every instance starts with the same 12-point plain
	 * font.
	 */
	private static final Font defaultFont = getDefaultFont();
	public static int defaultRadius = 0;
	public static int defaultThickness = 1;

	private static final long serialVersionUID = -6649526753510714756L;
	/**
	 * Fraction of the measured text width that the inner rectangle must exceed for the label to be
	 * drawn; a negative value skips the test.
	 */
	private float percentTextVisible;
	private Color frameColor;
	private Paint pattern;

	private Stroke frameStroke;

	private int arcSize;
	private boolean fillRectUnderLabel = true;
	private boolean drawLabel = true;
	private int textYOffset = 1;
	private int fillRectUnderLabelXMargin = 2;
	/**
	 * Last value passed to a setCompletion overload (an Integer, a String or an int[]), returned
	 * as is by getCompletion; it is null after an out-of-range int.
	 */
	private Object completionSpec;

	/**
	 * Bars built from completionSpec; null entries are skipped when drawing.
	 */
	private ExtraBar[] extraRectangles;
	private Color completionColor = Color.RED;
	/**
	 * Opacity in percent; only values from 0 to 100 switch on an alpha composite, and any other
	 * value draws with the graphics' current composite.
	 */
	private int composite = 100;

	/**
	 * Cached string bounds, reset to null by getTextRect when the font, antialiasing flag or label
	 * they were measured with change.
	 */
	private IlvRect textRect;
	private Font font;
	private boolean antiAliasing;
	private String label;
	private boolean showAlways = false;
	
	public static boolean getNoClipping() {
		return false;
	}

	/**
	 * Returns the "Dialog" family as soon as it appears in the list. Otherwise it takes the last
	 * non-null family name, and only when the list is null or holds no names does it fall back to
	 * the first installed font, always at 12 points plain.
	 */
	private static Font getDefaultFont() {
		Font font = null;
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String fontNames[] = env.getAvailableFontFamilyNames();
		if (fontNames != null) {
			String fallbackName = null;
			for (String fontName : fontNames) {
				if (("Dialog").equals(fontName)) { //$NON-NLS-1$
					return new Font("Dialog", Font.PLAIN, 12); //$NON-NLS-1$
				} else if (fontName != null) {
					fallbackName = fontName;
				}
			}
			if (fallbackName != null) {
				return new Font(fallbackName, Font.PLAIN, 12);
			}
		}
		font = env.getAllFonts()[0];
		return new Font(font.getFontName(), Font.PLAIN, 12);
	}

	public RectangleLabel(int arcSize, float percentTextVisible) {
		super();
		setArcSize(arcSize);
		setPercentTextVisible(percentTextVisible);
		setThickness(1);
		setFont(defaultFont);
		// Seeds the font, antialiasing flag and label that getTextRect compares with to decide
		// whether its cached bounds are stale.
		font = getFont();
		antiAliasing = isAntialiasing();
		label = getLabel();
	}

	/**
	 * Comparisons are by reference, so a label equal in content but held in a different String
	 * object still triggers a new measurement; each mismatch also updates the remembered value.
	 */
	private IlvRect getTextRect() {
		Font curFont = getFont();
		if (font != curFont) {
			textRect = null;
			font = curFont;
		}
		boolean curAnti = isAntialiasing();
		if (antiAliasing != curAnti) {
			textRect = null;
			antiAliasing = curAnti;
		}
		String curLabel = getLabel();
		if (label != curLabel) {
			textRect = null;
			label = curLabel;
		}
		if (textRect == null) {
			textRect = IlvGraphicUtil.GetStringBounds(curLabel, curFont, curAnti);
		}
		return textRect;
	}

	public boolean isDrawLabel() {
		return drawLabel;
	}

	public void setDrawLabel(boolean drawLabel) {
		this.drawLabel = drawLabel;
	}

	public boolean isShowAlways() {
		return showAlways;
	}

	public void setShowAlways(boolean showAlways) {
		this.showAlways = showAlways;
	}

	public void setPercentTextVisible(float percentTextVisible) {
		this.percentTextVisible = percentTextVisible;
	}

	public float getPercentTextVisible() {
		return percentTextVisible;
	}

	public void setLabelYOffset(int textYOffset) {
		this.textYOffset = textYOffset;
	}

	public int getLabelYOffset() {
		return textYOffset;
	}

	public boolean isFillRectUnderLabel() {
		return fillRectUnderLabel;
	}

	public void setFillRectUnderLabel(boolean fillRectUnderLabel) {
		this.fillRectUnderLabel = fillRectUnderLabel;
	}

	public int getFillRectUnderLabelXMargin() {
		return fillRectUnderLabelXMargin;
	}

	public void setFillRectUnderLabelXMargin(int fillRectUnderLabelXMargin) {
		this.fillRectUnderLabelXMargin = fillRectUnderLabelXMargin;
	}

	public int getArcSize() {
		return arcSize;
	}

	public void setArcSize(int arcSize) {
		this.arcSize = arcSize;
	}

	public Paint getPattern() {
		return pattern;
	}

	public void setPattern(Paint pattern) {
		this.pattern = pattern;
	}

	public Stroke getFrameStroke() {
		return frameStroke;
	}

	public void setFrameStroke(Stroke frameStroke) {
		this.frameStroke = frameStroke;
	}

	public void setCompletionColor(Color color) {
		completionColor = color;
	}

	public Color getCompletionColor() {
		return completionColor;
	}

	/**
	 * True only for 0 to 100 inclusive; for example, 50 gives alpha 0.5 in draw, while -1 or 150
	 * leave the composite untouched.
	 */
	public boolean haveComposite() {
		return composite >= 0 && composite <= 100;
	}

	public int getComposite() {
		return composite;
	}

	public void setComposite(int composite) {
		this.composite = composite;
	}

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
	}

	/**
	 * Derived from the background on first use and then kept, so changing the background later
	 * does not change a frame color already computed; it stays null while both are null.
	 */
	public Color getFrameColor() {
		if (frameColor == null && getBackground() != null) {
			frameColor = getBackground().darker();
		}
		return frameColor;
	}

	public void setFrameColor(Color frameColor) {
		this.frameColor = frameColor;
	}

	/**
	 * A percentage from 1 to 100 yields one bar that starts at the left edge with that width, sits
	 * 5% up from the bottom and is 25% tall, in the completion color; for example, 60 covers the
	 * left 60% of the inner rectangle. Zero, negatives and values over 100 clear both the bars and
	 * the spec.
	 */
	public void setCompletion(int percentage) {
		extraRectangles = null;
		if (percentage > 0 && percentage <= 100) {
			completionSpec = new Integer(percentage);
			extraRectangles = new ExtraBar[] { new ExtraBar(0, percentage, 5, 25, getCompletionColor(), null) };
		} else {
			completionSpec = null;
		}
	}

	/**
	 * Returns defaultValue for null, blank or unparseable text, so a malformed field never aborts
	 * parsing.
	 */
	private int asInt(String s, int defaultValue) {
		int i;
		if (s == null || s.trim().length() <= 0) {
			return defaultValue;
		}
		try {
			i = Integer.parseInt(s.trim());
		} catch (Exception ex) {
			i = defaultValue;
		}
		return i;
	}

	// Bars are separated by '|', each one given as "x;width;y;height;color;pattern"
	public void setCompletion(String spec) {
		completionSpec = spec;
		extraRectangles = null;
		if (spec != null && spec.trim().length() > 0) {
			// Runs of separators collapse, so no empty bars are created between them. Missing
			// trailing fields fall back to x 0, width 0, y 5, height 25 and the completion color.
			String[] specs = spec.trim().split("[|]+"); //$NON-NLS-1$
			extraRectangles = new ExtraBar[specs.length];
			for (int i = 0; i < specs.length; i++) {
				String[] values = specs[i].trim().split("[;]+"); //$NON-NLS-1$
				int x;
				int width;
				int y;
				int height;
				Color color;
				Paint pattern;
				x = asInt(values[0], 0);
				width = values.length > 1 ? asInt(values[1], 0) : 0;
				y = values.length > 2 ? asInt(values[2], 5) : 5;
				height = values.length > 3 ? asInt(values[3], 25) : 25;
				color = values.length > 4 ? values[4] != null ? IlvColorUtil.toColor(values[4]) : getCompletionColor() : getCompletionColor();
				pattern = null;
				String patternIndex = values.length > 5 ? values[5] : null;
				if (patternIndex != null) {
					try {
						// A failing pattern lookup is swallowed, and the bar keeps only its color.
						pattern = IloAbstractStyle.getPattern(patternIndex, getForeground(), getBackground());
					} catch (Exception ex) {
					}
				}

				// A bar whose width or height is outside 1 to 100 is stored as null and skipped
				// when drawing. For example, "10;40" gives a bar starting at 10% with 40% width at
				// the default y and height, while "10" alone has width 0 and is dropped.
				if (width > 0 && width <= 100 && height > 0 && height <= 100) {
					extraRectangles[i] = new ExtraBar(x, width, y, height, color, pattern);
				} else {
					extraRectangles[i] = null;
				}
			}
		}
	}

	// Eight values per bar: x, width, y, height, red, green, blue, pattern index
	public void setCompletion(int[] specs) {
		completionSpec = specs;
		extraRectangles = null;
		if (specs != null) {
			// One slot per group of eight values plus one extra, all starting null. A group cut
			// short by the end of the array reads 0 for its missing numbers, so a trailing group
			// with fewer than four values has zero height and stays null.
			extraRectangles = new ExtraBar[specs.length / 8 + 1];
			for (int i = 0; i < extraRectangles.length; i++) {
				extraRectangles[i] = null;
			}

			for (int i = 0; i < specs.length; i += 8) {
				int n = i;
				int x;
				int width;
				int y;
				int height;
				Color color;
				Paint pattern;

				x = specs.length > n ? specs[n++] : 0;
				width = specs.length > n ? specs[n++] : 0;
				y = specs.length > n ? specs[n++] : 0;
				height = specs.length > n ? specs[n++] : 0;

				int red = specs.length > n ? specs[n++] : 0;
				int green = specs.length > n ? specs[n++] : 0;
				int blue = specs.length > n ? specs[n++] : 0;
				// Integer.MIN_VALUE marks an absent pattern index, so no pattern lookup is
				// attempted.
				int patternIndex = specs.length > n ? specs[n++] : Integer.MIN_VALUE;

				// Color's constructor throws IllegalArgumentException for components outside 0 to
				// 255.
				color = new Color(red, green, blue);
				pattern = null;
				if (patternIndex != Integer.MIN_VALUE) {
					try {
						pattern = IloAbstractStyle.getPattern(patternIndex, getForeground(), getBackground());
					} catch (Exception ex) {
					}
				}

				if (width > 0 && width <= 100 && height > 0 && height <= 100) {
					extraRectangles[i / 8] = new ExtraBar(x, width, y, height, color, pattern);
				} else {
					extraRectangles[i / 8] = null;
				}
			}
		}
	}

	public Object getCompletion() {
		return completionSpec;
	}

	private ExtraBar[] getExtraBars() {
		return extraRectangles;
	}

	/**
	 * Scratch storage reused by getRects, so the array it returns is overwritten on the next call
	 * and must be used before then.
	 */
	private final Rectangle rectangles[] = new Rectangle[2];
	private final Rectangle rectangle0 = new Rectangle();
	private final Rectangle rectangle1 = new Rectangle();

	@Override
	public void draw(Graphics dst, IlvTransformer t) {

		Graphics2D g2d = (Graphics2D) dst;

		// A bar narrower than one pixel draws nothing, except a single frame-colored vertical line
		// when showAlways is set and the bar is at least one pixel tall.
		if ((drawrect.width < 1) || (drawrect.height < 1)) {
			if (showAlways && drawrect.height >= 1) {
				drawMinimalBackground(dst);
			}
			return;
		}

		int thickness = getThickness();
		// Inner rectangle inside the frame; for example, floors of 10 for x and 50 for width with
		// thickness 1 give x 11 and width 48.
		int x = drawrect.xFloor() + thickness;
		int y = drawrect.yFloor() + thickness;
		int width = drawrect.widthFloor() - 2 * (thickness);
		int height = drawrect.heightFloor() - 2 * (thickness);
		IlvRect labelbbox = getLabelBBox(t);
		// The margin around the text is the smaller of the configured margin and half the free
		// space. An inner width of 48 and a text width of 40 give min(2, 4) = 2, so the label area
		// is 44 wide. Text wider than the inner rectangle makes space negative and the area
		// narrower than the text.
		int space = Math.min(getFillRectUnderLabelXMargin(), (width - (int) labelbbox.width) / 2);
		Rectangle labelrect = new Rectangle((int) (labelbbox.x - space), y, (int) (labelbbox.width + 2 * space), height);

		boolean labelVisible = false;
		if (drawLabel && width > 0 && height > 0) {
			labelVisible = true;
			// With percentTextVisible 0.5 and a text width of 60, the label shows only when the
			// inner width exceeds 30.
			if (getPercentTextVisible() >= 0) {
				IlvRect textRect = getTextRect();
				labelVisible = width > textRect.width * getPercentTextVisible();
			}
		}
		// A null label area tells drawBackground and drawBars that there is nothing to leave out.
		if (!labelVisible) {
			labelrect = null;
		}

		boolean setComposite = haveComposite();
		Composite oldComposite = setComposite ? g2d.getComposite() : null;
		try {
			if (setComposite) {
				// For example, composite 40 gives alpha 0.4 for every step below; the old
				// composite is restored in the finally block.
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getComposite() / 100.0f));
			}
			// fill background
			if (width > 0 && height > 0) {
				Rectangle bgrect = new Rectangle(x, y, width, height);
				drawBackground(dst, bgrect, labelrect);
				drawBars(dst, bgrect, labelrect);
			}

			if (thickness > 0) {
				drawFrame(dst, x, y, width, height);
			}

			if (labelVisible) {
				// Over a pattern, the text sits on an opaque patch of the background color so the
				// pattern does not show through the letters.
				if (pattern != null && isFillRectUnderLabel()) {
					drawFillLabelRect(dst, labelrect, getBackground());
				}
				// The text box is moved down by the label offset and shortened by the same amount,
				// so its bottom edge stays where it was.
				IlvRect rect = new IlvRect(drawrect.x, drawrect.y + getLabelYOffset(), drawrect.width,
						drawrect.height - getLabelYOffset());
				drawContent(dst, rect, t);
			}

		} finally {
			if (setComposite) {
				g2d.setComposite(oldComposite);
			}
		}

	}

	/**
	 * Returns up to two rectangles that cover rect minus the horizontal span of toAvoid, but the
	 * split happens only when getNoClipping returns true; otherwise rect is returned alone. For
	 * example, rect x 0 width 100 with toAvoid x 40 width 20 yields 0..40 and 60..100, and a rect
	 * wholly left or right of toAvoid comes back unchanged.
	 */
	private Rectangle[] getRects(Rectangle rect, Rectangle toAvoid) {
		if (RectangleLabel.getNoClipping()) {
			rectangles[0] = null;
			rectangles[1] = null;
			if (toAvoid == null) {
				rectangles[0] = rect;
				return rectangles;
			}
			if (rect.x + rect.width <= toAvoid.x) {
				rectangles[0] = rect;
				return rectangles;
			}
			if (rect.x >= toAvoid.x + toAvoid.width) {
				rectangles[0] = rect;
				return rectangles;
			}
			if (rect.x < toAvoid.x) {
				rectangle0.setBounds(rect.x, rect.y, toAvoid.x - rect.x, rect.height);
				rectangles[0] = rectangle0;
			}
			if (rect.x + rect.width > toAvoid.x + toAvoid.width) {
				rectangle1.setBounds(toAvoid.x + toAvoid.width, rect.y, (rect.x + rect.width) - (toAvoid.x + toAvoid.width), rect.height);
				rectangles[1] = rectangle1;
			}
		} else {
			rectangles[0] = rect;
			rectangles[1] = null;
		}
		return rectangles;
	}

	/**
	 * Returns the graphics' current clip, or null when getNoClipping is true, which
	 * Graphics.setClip treats as removing the clip.
	 */
	private Shape getBgClip(Graphics dst, Rectangle drawrect) {
		if (RectangleLabel.getNoClipping()) {
			return null;
		} else {
			return dst.getClip();
		}
	}

	/**
	 * Used when the bar has no width: draws a line down its left edge in the frame color.
	 */
	protected void drawMinimalBackground(Graphics dst) {
		Graphics2D g2d = (Graphics2D) dst;
		boolean setComposite = haveComposite();
		Composite oldComposite = setComposite ? g2d.getComposite() : null;
		Paint oldPaint = g2d.getPaint();
		g2d.setPaint(getFrameColor());
		try {
			if (setComposite) {
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getComposite() / 100.0f));
			}
			g2d.drawLine(drawrect.xFloor(), drawrect.yFloor(), drawrect.xFloor(), drawrect.yFloor() + drawrect.heightFloor());
		} finally {
			if (setComposite) {
				g2d.setComposite(oldComposite);
				g2d.setPaint(oldPaint);
			}
		}
	}

	/**
	 * A solid background ignores toAvoid and fills the whole rectangle; only a pattern background
	 * is split by getRects. Corners are rounded when the arc size is non-zero, and paint and clip
	 * are restored afterwards.
	 */
	protected void drawBackground(Graphics dst, Rectangle drawrect, Rectangle toAvoid) {
		Graphics2D g2d = (Graphics2D) dst;
		Shape oldClip = g2d.getClip();
		Paint oldPaint = g2d.getPaint();
		try {

			if (getPattern() != null) {
				g2d.setPaint(getPattern());
				g2d.setClip(getBgClip(dst, drawrect));
			} else {
				g2d.setPaint(getBackground());
				toAvoid = null;
			}
			Rectangle rects[] = getRects(drawrect, toAvoid);
			if (rects != null) {
				for (Rectangle rect : rects) {
					if (rect != null) {
						int arc = getArcSize();
						if (arc != 0) {
							g2d.fillRoundRect(rect.x, rect.y, rect.width, rect.height, arc, arc);
						} else {
							g2d.fill(rect);
						}
					}
				}
			}

		} finally {
			g2d.setPaint(oldPaint);
			g2d.setClip(oldClip);
		}
	}

	/**
	 * Bar fields are percentages of drawrect, with starty measured up from the bottom edge and the
	 * bottom of the bar placed there. For example, a 200 by 20 drawrect and a bar with x 0, width
	 * 50, y 5 and height 25 give a 100 by 5 bar at y offset (int)(20*0.95) - 5 = 14.
	 */
	protected void drawBars(Graphics dst, Rectangle drawrect, Rectangle toAvoid) {
		Graphics2D g2d = (Graphics2D) dst;
		ExtraBar[] extras = getExtraBars();
		if (extras != null) {
			Shape oldClip = g2d.getClip();
			try {
				g2d.setClip(getBgClip(dst, drawrect));
				for (ExtraBar extraBar : extras) {
					if (extraBar != null) {

						Paint oldpaint = g2d.getPaint();
						try {
							// A pattern takes precedence over a color; with neither, the bar uses
							// whatever paint is current.
							if (extraBar.pattern != null) {
								g2d.setPaint(extraBar.pattern);
							} else if (extraBar.color != null) {
								g2d.setPaint(extraBar.color);
							}

							double estartx = extraBar.startx / 100.0;
							int extraBarX = drawrect.x + (int) (drawrect.width * estartx);
							double ewidth = extraBar.width / 100.0;
							int extraBarWidth = (int) Math.round(drawrect.width * ewidth);

							double eheight = extraBar.height / 100.0;
							int extraBarHeight = (int) Math.round(drawrect.height * eheight);

							double estarty = extraBar.starty / 100.0;
							int extraBarY = drawrect.y + (int) (drawrect.height * (1.0 - estarty)) - extraBarHeight;
							// Width and height are cut at the right and bottom edges of drawrect
							// and never go negative. For example, x 80 and width 50 on a 200-wide
							// rectangle start at 160 and would end at 260, so the width becomes
							// 40.
							if (extraBarX + extraBarWidth > drawrect.x + drawrect.width) {
								extraBarWidth = drawrect.width + drawrect.x - extraBarX;
							}
							if (extraBarWidth < 0) {
								extraBarWidth = 0;
							}
							if (extraBarY + extraBarHeight > drawrect.y + drawrect.height) {
								extraBarHeight = drawrect.height + drawrect.y - extraBarY;
							}
							if (extraBarHeight < 0) {
								extraBarHeight = 0;
							}
							Rectangle barrect = new Rectangle(extraBarX, extraBarY, extraBarWidth, extraBarHeight);
							Rectangle rects[] = getRects(barrect, toAvoid);
							if (rects != null) {
								for (Rectangle rect : rects) {
									if (rect != null) {
										g2d.fill(rect);
									}
								}
							}
						} finally {
							g2d.setPaint(oldpaint);
						}
					}
				}
			} finally {
				g2d.setClip(oldClip);
			}
		}
	}

	/**
	 * Each pass grows the outline by one pixel on every side, so the outlines surround the inner
	 * rectangle without covering it. For x 11, width 48 and thickness 2, drawRect runs at x 10
	 * width 49 and at x 9 width 51, covering columns 10..59 and 9..60 around the inner 11..58.
	 */
	protected void drawFrame(Graphics dst, int x, int y, int width, int height) {
		Graphics2D g2d = (Graphics2D) dst;
		Paint oldPaint = g2d.getPaint();
		Stroke oldStroke = g2d.getStroke();
		try {
			g2d.setPaint(getFrameColor());
			if (getFrameStroke() != null) {
				g2d.setStroke(getFrameStroke());
			}
			// draw frame
			int xx = x;
			int yy = y;
			int wwidth = width - 1;
			int hheight = height - 1;
			for (int i = 0; i < getThickness(); i++) {
				xx--;
				yy--;
				wwidth += 2;
				hheight += 2;
				int arc = getArcSize();
				if (arc != 0) {
					g2d.drawRoundRect(xx, yy, wwidth, hheight, arc, arc);
				} else {
					g2d.drawRect(xx, yy, wwidth, hheight);
				}
			}
		} finally {

			g2d.setPaint(oldPaint);
			g2d.setStroke(oldStroke);
		}
	}

	/**
	 * Drops any alpha from the background so the patch under the text is opaque; for example, an
	 * alpha of 128 becomes 255 with the same red, green and blue.
	 */
	protected void drawFillLabelRect(Graphics dst, Rectangle rect, Color background) {
		if (rect.width > 0 && rect.height > 0) {
			Graphics2D g2d = (Graphics2D) dst;
			Paint oldPaint = g2d.getPaint();
			try {
				Color nonTransparentColor = background;
				if (nonTransparentColor.getAlpha() < 255) {
					int r = background.getRed();
					int g = background.getGreen();
					int b = background.getBlue();
					nonTransparentColor = new Color(r, g, b);
				}
				g2d.setPaint(nonTransparentColor);
				g2d.fill(rect);
			} finally {
				g2d.setPaint(oldPaint);
			}
		}
	}

	/**
	 * Immutable bar spec in percent of the inner rectangle: startx and width run horizontally,
	 * while starty (measured up from the bottom) and height run vertically.
	 */
	private static final class ExtraBar {

		private final int startx;
		private final int width;
		private final int starty;
		private final int height;
		private final Color color;
		private final Paint pattern;

		private ExtraBar(int startx, int width, int starty, int height, Color color, Paint pattern) {
			super();
			this.startx = startx;
			this.width = width;
			this.starty = starty;
			this.height = height;
			this.color = color;
			this.pattern = pattern;
		}

	}

}
