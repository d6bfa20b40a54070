/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: drags the point under the mouse, of an editable data set, up or down to change its y value, while
 * dragging when the edit is opaque, on release otherwise.
 */
package ilog.views.chart.interactor;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import ilog.views.chart.IlvDisplayPoint;

public class IlvChartEditPointInteractor extends IlvChartDataInteractor {
  private boolean opaqueEdit = true;
  private IlvDisplayPoint editing;

  public void setOpaqueEdit(boolean opaque) {
    opaqueEdit = opaque;
  }

  @Override
  public void processMouseEvent(MouseEvent event) {
    if (event.getID() == MouseEvent.MOUSE_PRESSED && (event.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0) {
      IlvDisplayPoint p = pickData(event.getX(), event.getY());
      if (p != null && p.getDataSet().isEditable()) {
        editing = p;
        startOperation();
        event.consume();
      }
    } else if (event.getID() == MouseEvent.MOUSE_RELEASED && editing != null) {
      move(event);
      editing = null;
      abort();
      event.consume();
    }
  }

  @Override
  public void processMouseMotionEvent(MouseEvent event) {
    if (editing != null && opaqueEdit)
      move(event);
    if (editing != null)
      event.consume();
  }

  private void move(MouseEvent event) {
    double y = toData(event.getX(), event.getY(), 0).getY(0);
    editing.getDataSet().setData(editing.getIndex(), editing.getXData(), y);
  }
}
