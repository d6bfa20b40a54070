/*
 * Styles Gantt activities drawn as RectangleLabel graphics: it lists the supported style
 * properties, creates a RendererContext for each application, and routes each property value to a
 * setter on the renderer's graphic or on the activity renderer. Each setter called with a context
 * first records the graphic's current value in that context. endApplyStyle then resets colours,
 * paint and stroke to defaults and passes the recorded values back, or defaults where nothing was
 * recorded. setActivityRenderer must be called on the context before properties are applied,
 * because every setter targets the renderer's graphic rather than the graphic passed in. Leading
 * and trailing icons live only in the context and are painted by drawIcons.
 */
package ilog.odm.studio.views.gantt.style;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.views.gantt.renderers.RectangleLabel;
import ilog.odm.studio.views.style.IloAbstractGraphicStyleTemplate;
import ilog.odm.studio.views.style.IloAbstractStyle;
import ilog.odm.studio.views.style.IloStyle;
import ilog.odm.studio.views.style.IloStyleContext;
import ilog.odm.studio.views.style.IloStyleProperty;
import ilog.odm.studio.views.style.IloStyleTemplate;
import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The style template for type Activity.
 *
 */
public class IloActivityRectangleLabelStyleTemplate extends IloAbstractGraphicStyleTemplate<IlvGraphic> {

  public static final String COPYRIGHT_NOTICE="Copyright Example Vendor 2005,2012";

  /**
   * Per-application state: the renderer and its graphic being styled, the activity graphic that
   * receives the tooltip, the icons, and the prior values saved for restoring.
   */
  public static final class RendererContext extends IloAbstractGraphicStyleTemplate.GraphicContext implements IloActivityRendererContext {

    public RendererContext(IloStyleTemplate styleTemplate) {
      super(styleTemplate);
    }

    /**
     * Values read from the graphic or renderer just before a property overwrote them; a null
     * wrapper means nothing was saved, and the booleans default to false.
     */
    protected Float topMargin;
    protected Float bottomMargin;
    protected Integer radius;
    protected Integer thickness;
    protected Object completion;
    protected boolean hideLabel;
    protected Integer composite;
    protected boolean showAlways;

    /**
     * Only stored here; drawIcons reads them when painting, and endApplyStyle does not clear them.
     */
    private ImageIcon leadingIcon = null;
    private ImageIcon trailingIcon = null;
    private IlvActivityGraphicRenderer renderer;
    private final int iconMargin = 2;
    private final boolean clipImages=true;

    private IlvActivityGraphic _activityGraphic;
    private Icon _treeCellIcon;
    private IlvGraphic _rendererGraphic;

    /**
     * Caches the renderer's graphic, which setStyleProperty and endApplyStyle use in place of the
     * graphic they are given; a null renderer leaves no graphic.
     */
    public void setActivityRenderer(IlvActivityGraphicRenderer renderer) {
      this.renderer = renderer;
      _rendererGraphic = renderer==null ? null : renderer.getGraphic();
    }

    public IlvActivityGraphic getActivityGraphic() {
      return _activityGraphic;
    }

    public void setActivityGraphic(IlvActivityGraphic activityGraphic) {
      _activityGraphic = activityGraphic;
    }

    public Icon getTreeCellIcon() {
      return _treeCellIcon;
    }

    public IlvGraphic getRendererGraphic() {
      return _rendererGraphic;
    }
  }

  public IloActivityRectangleLabelStyleTemplate() {
    super("Activities");
  }

  /**
   * Shared instance of this template.
   */
  public static final IloActivityRectangleLabelStyleTemplate _INSTANCE = new IloActivityRectangleLabelStyleTemplate();

  public IloStyleProperty[] getStyleProperties() {
    return _PROPERTIES;
  }

  /**
   * A negative level from either check is ignored. For example, levels -1 and 2 give 2; levels 1
   * and 3 give 1; two negative levels give the RectangleLabel level, which is negative.
   */
  public int getMatchLevel(Object object) {
    int levelRect = getMatchLevel(object.getClass(), RectangleLabel.class);
    int levelGantt= getMatchLevel(object.getClass(), IlvActivityGraphic.class);
    return levelRect < 0 ? levelGantt : levelGantt < 0 ? levelRect
        : Math.min(levelRect, levelGantt);
  }

  public IloStyle createStyle() {
    return new IloActivityStyle<>();
  }

  public IloStyleContext createStyleContext() {
    return new RendererContext(this);
  }

  public String getDisplayType() {
    return IloOdmResourceProvider.getResourceProvider().getString("GanttView.style.Activities.name");
  }

  public IloStyleContext startApplyStyle(IlvGraphic target) {
    RendererContext context = (RendererContext)super.startApplyStyle(target);
    // You can overload here to implement you own context.
    return context;
  }

  public void endApplyStyle(IlvGraphic graphic, IloStyleContext context) {
    // The graphic argument is replaced by the renderer's graphic, so all resets below act on that
    // RectangleLabel.
    graphic = ((RendererContext)context).getRendererGraphic();
    super.endApplyStyle(graphic, context);
    // Colours go back to the style defaults, and paint and stroke are cleared, whatever the style
    // had set.
    setBackground(graphic, IloActivityStyle.DEFAULT_BACKGROUND_COLOR, true);
    setForeground(graphic, IloActivityStyle.DEFAULT_FOREGROUND_COLOR, true);
    setFrameColor(graphic, IloActivityStyle.DEFAULT_FRAME_COLOR, true);
    setBackgroundPaint(graphic, null);
    setFrameStroke(graphic, null);
    RendererContext ctx = (RendererContext)context;
    // The context argument is null, so these calls restore saved values without recording anything
    // again. A null saved margin or completion leaves the current value, while a null radius,
    // thickness or composite gives the RectangleLabel default or 100.
    setTopMargin(ctx.renderer, ctx.topMargin, null);
    setBottomMargin(ctx.renderer, ctx.bottomMargin, null);
    setRadius(graphic, ctx.radius, null);
    setThickness(graphic, ctx.thickness, null);
    setCompletion(graphic, ctx.completion, null);
    setHideLabel(graphic, ctx.hideLabel, null);
    setComposite(graphic, ctx.composite, null);
    setShowAlways(graphic, ctx.showAlways, null);
  }

  /**
   * Returns true once a property is handled. The superclass gets the first try, and any property
   * not listed below returns false.
   */
  public boolean setStyleProperty(IlvGraphic graphic, final IloStyleProperty property, Object value, IloStyleContext context) {
    graphic = ((RendererContext)context).getRendererGraphic();
    if (super.setStyleProperty(graphic, property, value, context))
      return true;
    // Non-ImageIcon values, including null, clear the stored icon.
    if (property == IloActivityStyle.STYLING_PROPERTY_LEADING_ICON) {
      ((RendererContext)context).leadingIcon = value instanceof ImageIcon ? (ImageIcon)value : null;
      return true;
    }
    // The tree cell icon accepts any Icon, whereas the leading and trailing icons must be
    // ImageIcon.
    if (property == IloActivityStyle.STYLING_PROPERTY_TRAILING_ICON)
      ((RendererContext)context).trailingIcon = value instanceof ImageIcon ? (ImageIcon)value : null;
    else if (property == IloActivityStyle.STYLING_PROPERTY_ICON)
      ((RendererContext)context)._treeCellIcon = value instanceof Icon ? (Icon)value : null;
    else if (property == IloStyle.STYLING_PROPERTY_RADIUS)
      setRadius(graphic, (Integer)value, (RendererContext)context);
    else if (property == IloActivityStyle.STYLING_PROPERTY_THICKNESS)
      setThickness(graphic, (Integer)value, (RendererContext)context);
    else if (property == IloActivityStyle.STYLING_PROPERTY_TOP_MARGIN)
      setTopMargin(((RendererContext)context).renderer, (Number)value, (RendererContext)context);
    else if (property == IloActivityStyle.STYLING_PROPERTY_BOTTOM_MARGIN)
      setBottomMargin(((RendererContext)context).renderer, (Number)value, (RendererContext)context);
    else if (property == IloActivityStyle.STYLING_PROPERTY_COMPLETION)
      setCompletion(graphic, value, (RendererContext)context);
    else if (property == IloActivityStyle.STYLING_PROPERTY_HIDE_LABEL)
      setHideLabel(graphic, value, (RendererContext)context);
    else if (property == IloActivityStyle.STYLING_PROPERTY_TRANSPARENCY)
      setComposite(graphic, value, (RendererContext)context);
    else if (property == IloActivityStyle.STYLING_PROPERTY_SHOW_ALWAYS)
      setShowAlways(graphic, value, (RendererContext)context);
    else
      return false;
    return true;
  }

  /**
   * Properties this template reports through getStyleProperties.
   */
  private static IloStyleProperty[] _PROPERTIES = new IloStyleProperty[] {
    IloStyle.STYLING_PROPERTY_COLOR_BACKGROUND,
    IloStyle.STYLING_PROPERTY_COLOR_FOREGROUND,
    IloStyle.STYLING_PROPERTY_PAINT_BACKGROUND,
    IloStyle.STYLING_PROPERTY_COLOR_FRAME,
    IloStyle.STYLING_PROPERTY_TOOLTIP,
    IloStyle.STYLING_PROPERTY_FRAME_STROKE,
    IloActivityStyle.STYLING_PROPERTY_LEADING_ICON,
    IloActivityStyle.STYLING_PROPERTY_TRAILING_ICON,
    IloActivityStyle.STYLING_PROPERTY_ICON,
    IloStyle.STYLING_PROPERTY_RADIUS,
    IloActivityStyle.STYLING_PROPERTY_THICKNESS,
    IloActivityStyle.STYLING_PROPERTY_TOP_MARGIN,
    IloActivityStyle.STYLING_PROPERTY_BOTTOM_MARGIN,
    IloActivityStyle.STYLING_PROPERTY_COMPLETION,
    IloActivityStyle.STYLING_PROPERTY_HIDE_LABEL,
    IloStyle.STYLING_PROPERTY_TRANSPARENCY,
    IloActivityStyle.STYLING_PROPERTY_SHOW_ALWAYS};

  /**
   * The cast requires the graphic to be a RectangleLabel; the force flag is not used.
   */
  protected void setFrameColor(IlvGraphic graphic, Color color, boolean force) {
    ((RectangleLabel)graphic).setFrameColor(color);
  }

  protected void setBackgroundPaint(IlvGraphic graphic, Paint paint) {
    ((RectangleLabel)graphic).setPattern(paint);
  }

  protected void setFrameStroke(IlvGraphic graphic, Stroke stroke) {
    ((RectangleLabel)graphic).setFrameStroke(stroke);
  }

  protected void setBackground(IlvGraphic graphic, Color color, boolean force) {
    super.setBackground(graphic, color, force);
  }

  /**
   * A null or negative margin is ignored and nothing is saved. For example, -1 leaves the
   * renderer's margin unchanged, while 4 saves the old margin and sets 4.
   */
  protected void setTopMargin(IlvActivityGraphicRenderer renderer, Number margin, RendererContext context) {
    float floatMargin;
    if (margin != null && (floatMargin = margin.floatValue()) >= 0.0f) {
      if (context != null)
        context.topMargin = renderer.getTopMargin();
      renderer.setTopMargin(floatMargin);
    }
  }

  /**
   * Same rules as setTopMargin, applied to the bottom margin.
   */
  protected void setBottomMargin(IlvActivityGraphicRenderer renderer, Number margin, RendererContext context) {
    float floatMargin;
    if (margin != null && (floatMargin = margin.floatValue()) >= 0.0f) {
      if (context != null)
        context.bottomMargin = renderer.getBottomMargin();
      renderer.setBottomMargin(floatMargin);
    }
  }

  /**
   * A null radius sets RectangleLabel.defaultRadius; the old arc size is saved first when a
   * context is given.
   */
  protected void setRadius(IlvGraphic graphic, Integer radius, RendererContext context) {
    if (context != null)
      context.radius = ((RectangleLabel)graphic).getArcSize();
    ((RectangleLabel)graphic).setArcSize(radius == null ? RectangleLabel.defaultRadius : radius.intValue());
  }

  /**
   * A null thickness sets RectangleLabel.defaultThickness.
   */
  protected void setThickness(IlvGraphic graphic, Integer thickness, RendererContext context) {
    if (context != null)
      context.thickness = ((RectangleLabel)graphic).getThickness();
    ((RectangleLabel)graphic).setThickness(thickness == null ? RectangleLabel.defaultThickness : thickness.intValue());
  }

  /**
   * The value is read as a boolean with false as its fallback.
   */
  protected void setShowAlways(IlvGraphic graphic, Object value, RendererContext context) {
    if (context != null)
      context.showAlways = ((RectangleLabel)graphic).isShowAlways();
    ((RectangleLabel)graphic).setShowAlways(IloAbstractStyle.getAsBoolean(value, false));
  }

  /**
   * A null value is a no-op, so nothing is saved either. An int[] or String is passed on as is, a
   * Number is truncated (37.9 becomes 37), and any other type clears the completion.
   */
  protected void setCompletion(IlvGraphic graphic, Object value, RendererContext context) {
    if (value == null)
      return;
    if (context != null)
      context.completion = ((RectangleLabel)graphic).getCompletion();
    if (value instanceof int[]) {
      ((RectangleLabel)graphic).setCompletion((int[])value);
    } else if (value instanceof Number) {
      Number number = (Number)value;
      ((RectangleLabel)graphic).setCompletion(number.intValue());
    } else if (value instanceof String) {
      ((RectangleLabel)graphic).setCompletion((String)value);
    } else {
      ((RectangleLabel)graphic).setCompletion((String)null);
    }
  }

  /**
   * The old composite is always saved. A Number outside 0 to 100, such as 150, is ignored, null
   * sets 100, and any other non-Number value changes nothing.
   */
  protected void setComposite(IlvGraphic graphic, Object value, RendererContext context) {
    if (context != null)
      context.composite = ((RectangleLabel)graphic).getComposite();
    if (value instanceof Number) {
      Number number = (Number)value;
      int composite = number.intValue();
      if (composite >= 0 && composite <= 100)
        ((RectangleLabel)graphic).setComposite(composite);
    } else if (value == null) {
      ((RectangleLabel)graphic).setComposite(100);
    }
  }

  /**
   * The label flag is inverted: the context stores "hide" as the negation of isDrawLabel, and a
   * true value turns drawing off.
   */
  protected void setHideLabel(IlvGraphic graphic, Object value, RendererContext context) {
    if (context != null)
      context.hideLabel = !((RectangleLabel)graphic).isDrawLabel();
    ((RectangleLabel)graphic).setDrawLabel(!IloAbstractStyle.getAsBoolean(value, false));
  }

  /**
   * The tooltip is set as a property on the activity graphic held in the context, not on the
   * renderer graphic.
   */
  protected void setTooltipText(IlvGraphic graphic, String tooltipText, IloStyleContext context) {
    ((RendererContext)context).getActivityGraphic().setProperty("Graphic:Tooltip", tooltipText);
  }

  /**
   * Paints the context's icons inside the activity's transformed bounds: the leading icon at the
   * left edge and the trailing icon at the right edge, each vertically centred and inset by 2
   * pixels.
   */
  public void drawIcons(Graphics graphics, IlvActivityGraphic activityGraphic, IlvTransformer transformer, RendererContext context) {
    ImageIcon leadingIcon = context.leadingIcon;
    ImageIcon trailingIcon = context.trailingIcon;

    if (leadingIcon != null || trailingIcon != null) {
      int margin = 2;
      IlvRect rect = activityGraphic.boundingBox(transformer);
      if (leadingIcon != null) {
        Shape oldClip = graphics.getClip();
        int x = rect.xFloor() + margin;
        // Centres the icon vertically. For example, y 10, height 20 and a 16-pixel icon give 10 +
        // 2 = 12.
        int y = Math.round(rect.y + (rect.height - leadingIcon.getIconHeight()) / 2f);
        // The clip is narrowed to the activity bounds only when the icon is taller than the bar or
        // wider than its inner width.
        if (leadingIcon.getIconHeight() > rect.height || leadingIcon.getIconWidth() > rect.width - 2 * margin) {
          Shape clip = rect.getBounds();
          graphics.setClip(clip);
        }
        graphics.drawImage(leadingIcon.getImage(), x, y, null);
        // trying to restore the old clip instead of null
        if (graphics.getClip() != oldClip)
          graphics.setClip(oldClip);
      }
      if (trailingIcon != null) {
        Shape oldClip = graphics.getClip();
        // Right-aligns the icon. For example, x 100, width 50 and a 16-pixel icon give 100 + 50 -
        // 16 - 2 = 132.
        int x = rect.xFloor() + rect.widthFloor() - trailingIcon.getIconWidth() - margin;
        int y = Math.round(rect.y + (rect.height - trailingIcon.getIconHeight()) / 2f);
        if (trailingIcon.getIconHeight() > rect.height || trailingIcon.getIconWidth() > rect.width - 2 * margin) {
          Shape clip = rect.getBounds();
          graphics.setClip(clip);
        }
        graphics.drawImage(trailingIcon.getImage(), x, y, null);
        // trying to restore the old clip instead of null
        if (graphics.getClip() != oldClip)
          graphics.setClip(oldClip);
      }
    }
  }
}
