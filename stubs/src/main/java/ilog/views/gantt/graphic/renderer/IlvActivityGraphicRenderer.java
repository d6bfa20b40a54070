/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic.renderer): a renderer drawing an
 * activity graphic through a graphic object placed on the activity's rectangle, less its top and
 * bottom margins (fractions of the height).
 */
package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.swing.IlvPopupMenuManager;

import java.awt.Graphics;

import javax.swing.JPopupMenu;

public abstract class IlvActivityGraphicRenderer implements IlvActivityRenderer {
  private IlvGraphic graphic;
  private float topMargin = 0.15f;
  private float bottomMargin = 0.15f;

  public IlvGraphic getGraphic() {
    return graphic;
  }

  public void setGraphic(IlvGraphic graphic) {
    this.graphic = graphic;
  }

  public float getTopMargin() {
    return topMargin;
  }

  public void setTopMargin(float margin) {
    topMargin = margin;
  }

  public float getBottomMargin() {
    return bottomMargin;
  }

  public void setBottomMargin(float margin) {
    bottomMargin = margin;
  }

  public IlvRect getBounds(IlvActivityGraphic ag, IlvTransformer t) {
    IlvRect r = ag.getDefinitionRect(t);
    return new IlvRect(r.x, r.y + r.height * topMargin, r.width, r.height * (1 - topMargin - bottomMargin));
  }

  public boolean contains(IlvActivityGraphic ag, IlvPoint p, IlvPoint tp, IlvTransformer t) {
    IlvRect r = getBounds(ag, t);
    return new IlvRect(r.x - 1, r.y, r.width + 2, r.height).contains(tp);
  }

  /** Places the graphic on the bounds, then draws it. */
  public void draw(Graphics dst, IlvActivityGraphic ag, IlvTransformer t) {
    if (graphic == null)
      return;
    graphic.moveResize(getBounds(ag, t));
    graphic.draw(dst, t);
  }

  public boolean isRelayoutNeeded(IlvActivityGraphic ag, ActivityEvent evt) {
    return evt instanceof ActivityTimeIntervalEvent;
  }

  public boolean isRedrawNeeded(IlvActivityGraphic ag, ActivityEvent evt) {
    return true;
  }

  public IlvSelection makeSelection(IlvActivityGraphic ag) {
    return new IlvSelection(ag);
  }

  public String getToolTipText(IlvActivityGraphic ag, IlvPoint p, IlvTransformer t) {
    return ag.getActivity().getName();
  }

  public JPopupMenu getPopupMenu(IlvActivityGraphic ag, IlvPoint p, IlvTransformer t, IlvManagerView v,
      IlvPopupMenuManager m) {
    return null;
  }

  public String getPopupMenuName() {
    return null;
  }
}
