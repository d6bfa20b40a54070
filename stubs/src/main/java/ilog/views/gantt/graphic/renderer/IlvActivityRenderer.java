/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic.renderer): draws activity
 * graphics and answers for them (bounds, hits, tool tips, selection, pop-up menu).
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

import javax.swing.JPopupMenu;

public interface IlvActivityRenderer {
  IlvRect getBounds(IlvActivityGraphic ag, IlvTransformer t);

  boolean contains(IlvActivityGraphic ag, IlvPoint p, IlvPoint tp, IlvTransformer t);

  void draw(Graphics dst, IlvActivityGraphic ag, IlvTransformer t);

  boolean isRelayoutNeeded(IlvActivityGraphic ag, ActivityEvent evt);

  boolean isRedrawNeeded(IlvActivityGraphic ag, ActivityEvent evt);

  IlvSelection makeSelection(IlvActivityGraphic ag);

  String getToolTipText(IlvActivityGraphic ag, IlvPoint p, IlvTransformer t);

  JPopupMenu getPopupMenu(IlvActivityGraphic ag, IlvPoint p, IlvTransformer t, IlvManagerView v,
      IlvPopupMenuManager m);

  String getPopupMenuName();
}
