/*
 * Maps style properties onto an Ilv graphic and keeps per-application state in a GraphicContext.
 * startApplyStyle records the graphic's blinking on and off periods in that context and sets both
 * to 0, setStyleProperty routes each recognised property to a protected setter, and endApplyStyle
 * writes the recorded periods back, so the two calls must be paired with the same context. The
 * context also carries the Graphics, bounds and transformer used by styles that draw in Java code.
 */
package ilog.odm.studio.views.style;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Stroke;
import java.util.List;

public abstract 
class IloAbstractGraphicStyleTemplate<T extends IlvGraphic>
                        extends IloStyleTemplate<T> {

	static public final String TOOLTIP_PROPERTY = "Graphic:Tooltip";

	public IloAbstractGraphicStyleTemplate(String type) {
		super(type);
	}
	
    @Override
	public IloStyleContext startApplyStyle(T stylable) {
		// The cast holds only if the base call hands back a GraphicContext, as createStyleContext
		// below returns.
		GraphicContext context = (GraphicContext)super.startApplyStyle(stylable);
		context.setOldBlinkingOn(stylable.getBlinkingOnPeriod());
		context.setOldBlinkingOff(stylable.getBlinkingOffPeriod());
		stylable.setBlinkingOnPeriod(0);
		stylable.setBlinkingOffPeriod(0);
		return context;
	}

	@Override
	public IloStyleContext createStyleContext() {
		return new GraphicContext(this);
	}

	@Override
	public void endApplyStyle(T stylable, IloStyleContext context) {
		super.endApplyStyle(stylable, context);
		// The periods read here are the ones startApplyStyle recorded, so the context must be the
		// one that call returned.
		stylable.setBlinkingOnPeriod(((GraphicContext)context).getOldBlinkingOn());
		stylable.setBlinkingOffPeriod(((GraphicContext)context).getOldBlinkingOff());
	}
	
	@Override
	public boolean setStyleProperty(T graphic,
									IloStyleProperty property,
									Object value,
									IloStyleContext context) {
		// Properties are matched by identity with the IloStyle constants; a value of the wrong
		// type fails its cast, and any other property returns false with the graphic untouched.
		if (property == IloStyle.STYLING_PROPERTY_COLOR_BACKGROUND) {
			setBackground(graphic, (Color) value, false);
		} else if (property == IloStyle.STYLING_PROPERTY_COLOR_FOREGROUND) {
			setForeground(graphic, (Color) value, false);
		} else if (property == IloStyle.STYLING_PROPERTY_PAINT_BACKGROUND) {
			setBackgroundPaint(graphic, (Paint) value);
		} else if (property == IloStyle.STYLING_PROPERTY_COLOR_FRAME) {
			setFrameColor(graphic, (Color) value, false);
		} else if (property == IloStyle.STYLING_PROPERTY_FRAME_STROKE) {
			setFrameStroke(graphic, (Stroke) value);
			
		} else if (property == IloStyle.STYLING_PROPERTY_BLINKING_PERIOD) {
			// Any value that is not a Long, such as null or an Integer, becomes 0, which
			// setBlinkingPeriod ignores.
			long period = value instanceof Long ? ((Long) value).longValue() : 0L;
			setBlinkingPeriod(graphic, period);
			
		} else if (property == IloStyle.STYLING_PROPERTY_TOOLTIP) {
			setTooltipText(graphic, (String) value, context);
		} else {
			return false;
		}
		return true;
	}

	protected void setBackground(T graphic, Color color, boolean force) {
		// setStyleProperty always passes force as false, so a null color from there leaves the
		// graphic's current color in place.
		if (color != null || force)
			graphic.setBackground(color);
	}
		
	/**
	 * Does nothing in this class, so a paint background property is accepted but has no effect
	 * unless a subclass overrides this.
	 */
	protected void setBackgroundPaint(T graphic, Paint paint) {
	}
	
	protected void setForeground(T graphic, Color color, boolean force) {
		if (color != null || force)
			graphic.setForeground(color);
	}

	protected void setFrameColor(T graphic, Color color, boolean force) {
		// The frame color is written to the foreground, so between foreground and frame color the
		// one applied last wins.
		if (color != null || force)
			graphic.setForeground(color);
	}
	
	protected void setFrameStroke(T graphic, Stroke stroke) {
	}
	
	protected void setBlinkingPeriod(T graphic, long period) {
		// Zero or negative periods change nothing; a positive one, say 500, is used for both the
		// on and the off phase.
		if (period > 0) {
			graphic.setBlinkingOnPeriod(period);
			graphic.setBlinkingOffPeriod(period);
		}
	}
	
	protected void setTooltipText(T graphic, String tooltipText, IloStyleContext context) {
		graphic.setProperty(TOOLTIP_PROPERTY, tooltipText);
	}
	
	public static 
	class GraphicContext 
		extends IloStyleContext {

		private long _oldBlinkingOn;
		private long _oldBlinkingOff;
		private Graphics _graphics;
		private IlvRect _bounds;
		private IlvTransformer _transformer;
		
		public GraphicContext(IloStyleTemplate styleTemplate) {
			super(styleTemplate);
		}

		public long getOldBlinkingOn() {
			return _oldBlinkingOn;
		}
		public void setOldBlinkingOn(long oldBlinkingOn) {
			_oldBlinkingOn = oldBlinkingOn;
		}
		public long getOldBlinkingOff() {
			return _oldBlinkingOff;
		}
		public void setOldBlinkingOff(long oldBlinkingOff) {
			_oldBlinkingOff = oldBlinkingOff;
		}

		public Graphics getGraphics() {
			return _graphics;
		}
		public void setGraphics(Graphics graphics) {
			this._graphics = graphics;
		}

		public IlvRect getBounds() {
			return _bounds;
		}
		public void setBounds(IlvRect bounds) {
			this._bounds = bounds;
		}

		public IlvTransformer getTransformer() {
			return _transformer;
		}

		public boolean canDraw() {
			for (IloSimpleStyle ss : this.getStyles())
				if (ss.isDrawJavaCustomized())
					return true;
			return false;
		}

		/**
		 * g, bounds and t are stored first so styles can read them through the getters during
		 * callDraw; this is the only place the transformer is set.
		 */
		public boolean draw(Graphics g, IlvRect bounds, Object stylable, Object modelObject, IlvTransformer t) {
			this._graphics = g;
			this._bounds = bounds;
			this._transformer = t;
			boolean done = false;
			List<IloSimpleStyle> styles = this.getStyles();
			// Styles run from last to first. done rereads isDrawJavaCustomized after callDraw, so
			// the loop stops at the first style still customized after drawing and goes on to
			// earlier ones if that flag turned false.
			for (int i = styles.size() - 1; i >= 0 && !done; i--) {
				IloSimpleStyle ss = styles.get(i);
				if (ss.isDrawJavaCustomized()) {
					ss.callDraw(stylable, modelObject, this);
					done = ss.isDrawJavaCustomized();
				}
			}
			return done;
		}
	}

}
