/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic.renderer): a renderer made of
 * renderers drawn one over the other; its bounds are their union, its tool tip the first one's.
 */
package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.swing.IlvPopupMenuManager;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;

public class IlvActivityCompositeRenderer implements IlvActivityRenderer {
  private final List<IlvActivityRenderer> renderers = new ArrayList<IlvActivityRenderer>();
  private String popupMenuName;

  public void addRenderer(IlvActivityRenderer renderer) {
    renderers.add(renderer);
  }

  public IlvActivityRenderer getRenderer(int index) {
    return renderers.get(index);
  }

  public void setPopupMenuName(String name) {
    popupMenuName = name;
  }

  public String getPopupMenuName() {
    return popupMenuName;
  }

  public IlvRect getBounds(IlvActivityGraphic ag, IlvTransformer t) {
    IlvRect bounds = null;
    for (IlvActivityRenderer r : renderers) {
      IlvRect b = r.getBounds(ag, t);
      if (bounds == null)
        bounds = b;
      else
        bounds.add(b);
    }
    return bounds == null ? ag.getDefinitionRect(t) : bounds;
  }

  public boolean contains(IlvActivityGraphic ag, IlvPoint p, IlvPoint tp, IlvTransformer t) {
    for (IlvActivityRenderer r : renderers)
      if (r.contains(ag, p, tp, t))
        return true;
    return false;
  }

  public void draw(Graphics dst, IlvActivityGraphic ag, IlvTransformer t) {
    for (IlvActivityRenderer r : renderers)
      r.draw(dst, ag, t);
  }

  public boolean isRelayoutNeeded(IlvActivityGraphic ag, ActivityEvent evt) {
    for (IlvActivityRenderer r : renderers)
      if (r.isRelayoutNeeded(ag, evt))
        return true;
    return false;
  }

  public boolean isRedrawNeeded(IlvActivityGraphic ag, ActivityEvent evt) {
    return true;
  }

  public IlvSelection makeSelection(IlvActivityGraphic ag) {
    return new IlvSelection(ag);
  }

  public String getToolTipText(IlvActivityGraphic ag, IlvPoint p, IlvTransformer t) {
    return renderers.isEmpty() ? null : renderers.get(0).getToolTipText(ag, p, t);
  }

  public JPopupMenu getPopupMenu(IlvActivityGraphic ag, IlvPoint p, IlvTransformer t, IlvManagerView v,
      IlvPopupMenuManager m) {
    return null;
  }
}
