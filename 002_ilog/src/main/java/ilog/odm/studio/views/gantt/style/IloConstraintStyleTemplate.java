/*
 * Styles Gantt constraint graphics, offering foreground color, line width and tooltip as
 * properties and building IloConstraintStyle objects. Each styling pass uses a ConstraintContext.
 * startApplyStyle records the graphic's foreground and marks the line width as unset (-1).
 * setStyleProperty routes line width through setLineWidth, which saves the width in place before
 * the first change. endApplyStyle then writes that saved width back whenever it is non-negative.
 * Calls are expected in start, set, end order on the same context.
 */
package ilog.odm.studio.views.gantt.style;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.views.style.IloAbstractGraphicStyleTemplate;
import ilog.odm.studio.views.style.IloStyle;
import ilog.odm.studio.views.style.IloStyleContext;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;
import ilog.views.gantt.graphic.IlvConstraintGraphic;

import java.awt.Color;

class IloConstraintStyleTemplate extends IloAbstractGraphicStyleTemplate<IlvConstraintGraphic> {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * Shared instance passed by both IloConstraintStyle constructors.
	 */
	public static final IloConstraintStyleTemplate _INSTANCE = new IloConstraintStyleTemplate();
	
	IloConstraintStyleTemplate() {
		super(IloConstraintStyle.CONSTRAINT_TYPE);
	}

	@Override
	public String getDisplayType() {
		return IloOdmResourceProvider.getResourceProvider().getString(
				"GanttView.style.Constraint.name");
	}

	private static IloStyleProperty[] _PROPERTIES = {
		IloStyle.STYLING_PROPERTY_COLOR_FOREGROUND,
		IloConstraintStyle.STYLING_PROPERTY_LINE_WIDTH,
		IloStyle.STYLING_PROPERTY_TOOLTIP
	};

	@Override
	public IloStyleProperty[] getStyleProperties() {
		return _PROPERTIES;
	}
	
	@Override
	public IloStyle createStyle() {
		return new IloConstraintStyle();
	}
	
	
	@Override
	public IloStyleContext startApplyStyle(IlvConstraintGraphic graphic) {
		// The cast expects the context built by createStyleContext below.
		ConstraintContext context = (ConstraintContext) super.startApplyStyle(graphic);
		context.setFgColor(graphic.getForeground());
		// -1 means no width saved yet; setLineWidth and endApplyStyle both test for a negative
		// value.
		context.setLineWidth(-1f);
		return context;
	}
	
	@Override
	public void endApplyStyle(IlvConstraintGraphic graphic, IloStyleContext context) {
		super.endApplyStyle(graphic, context);
		ConstraintContext ctx = (ConstraintContext) context;
		// A saved width of 0 still counts, since only negatives are skipped.
		if ( ctx.getLineWidth() >= 0 )
			graphic.setLineWidth(ctx.getLineWidth());
	}
	
	@Override
	public boolean setStyleProperty(IlvConstraintGraphic graphic, IloStyleProperty property, Object value, IloStyleContext ctx) {
		// Properties known to the base template are handled first; anything other than line width
		// then yields false.
		if ( super.setStyleProperty(graphic, property, value, ctx) )
			return true;
		if ( property == IloConstraintStyle.STYLING_PROPERTY_LINE_WIDTH ) {
			// A value that is not a Float becomes -1, which setLineWidth leaves alone, so the
			// graphic keeps its width.
			setLineWidth(graphic, value instanceof Float ? ((Float)value).floatValue() : -1F,ctx);
			return true;
		}
		return false;
	}
	
	@Override
	protected void setTooltipText(IlvConstraintGraphic graphic, String tooltipText, IloStyleContext context) {
		super.setTooltipText(graphic, tooltipText, context);
		// After the base handling, the text is also set directly on the graphic.
		graphic.setToolTipText(tooltipText);
	}
	
	protected void setLineWidth(IlvConstraintGraphic graphic, float lineWidth, IloStyleContext context) {
		float oldWidth = graphic.getLineWidth();
		float w = lineWidth;
		// Negative or unchanged widths touch neither the graphic nor the context. A second change
		// in the same pass keeps the first stored width: 1 to 3, then 3 to 5, stores 1, so 1 is
		// what gets restored.
		if ( w >= 0 && w != oldWidth ) {
			// remember the previous width so endApplyStyle can restore it
			if ( ((ConstraintContext) context).getLineWidth() < 0 )
				((ConstraintContext) context).setLineWidth(oldWidth);
			graphic.setLineWidth(w);
		}
	}
	

	private static class ConstraintContext extends GraphicContext {
		
		private Color _fgColor;
		private float _lineWidth;
		
		private ConstraintContext(IloStyleTemplate styleTemplate) {
			super(styleTemplate);
		}

		public Color getFgColor() {
			return _fgColor;
		}

		public void setFgColor(Color fgColor) {
			this._fgColor = fgColor;
		}

		public float getLineWidth() {
			return _lineWidth;
		}

		public void setLineWidth(float lineWidth) {
			this._lineWidth = lineWidth;
		}
	}

	@Override
	public IloStyleContext createStyleContext() {
		return new ConstraintContext(this);
	}


	@SuppressWarnings("rawtypes")
	@Override
	public int getMatchLevel(Object o) {
		// Compares the object's runtime class with IlvConstraintGraphic; a null argument throws
		// NullPointerException here.
		return getMatchLevel(o.getClass(), IlvConstraintGraphic.class);
	}

	
}
