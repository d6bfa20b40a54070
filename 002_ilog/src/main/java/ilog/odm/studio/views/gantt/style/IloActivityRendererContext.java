/*
 * Lets style code hand an activity's renderer and graphic to a style context; RendererContext in
 * the rectangle label style template implements it.
 */
package ilog.odm.studio.views.gantt.style;

import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;

public interface IloActivityRendererContext {

  public static final String COPYRIGHT_NOTICE="Copyright Example Vendor 2005,2012";

  public void setActivityRenderer(IlvActivityGraphicRenderer activityRenderer);

  public void setActivityGraphic(IlvActivityGraphic activityGraphic);
}
