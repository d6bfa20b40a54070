/*
 * Stand-in for the views gantt library (ilog.views.gantt.graphic.renderer): an activity drawn as
 * a bar: its graphic, labelled with the activity's name in the bar's font; the tool tip gives the
 * name and the times.
 */
package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.graphic.IlvReliefLabel;

import java.awt.Font;
import java.awt.Graphics;
import java.text.DateFormat;

public class IlvActivityBar extends IlvActivityGraphicRenderer {
  private Font font;
  private boolean antialiasing;
  private final DateFormat toolTipDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

  public void setFont(Font font) {
    this.font = font;
  }

  public void setAntialiasing(boolean antialiasing) {
    this.antialiasing = antialiasing;
  }

  public DateFormat getToolTipDateFormat() {
    return toolTipDateFormat;
  }

  @Override
  public void draw(Graphics dst, IlvActivityGraphic ag, IlvTransformer t) {
    if (getGraphic() instanceof IlvReliefLabel) {
      IlvReliefLabel label = (IlvReliefLabel) getGraphic();
      label.setLabel(ag.getActivity().getName());
      label.setAntialiasing(antialiasing);
      if (font != null)
        label.setFont(font);
    }
    super.draw(dst, ag, t);
  }

  @Override
  public String getToolTipText(IlvActivityGraphic ag, IlvPoint p, IlvTransformer t) {
    return "<html>" + ag.getActivity().getName() + "<br>" + toolTipDateFormat.format(ag.getActivity().getStartTime())
        + " - " + toolTipDateFormat.format(ag.getActivity().getEndTime()) + "</html>";
  }
}
