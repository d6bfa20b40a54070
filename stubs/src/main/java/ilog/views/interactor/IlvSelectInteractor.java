/*
 * Stand-in for the views library (ilog.views.interactor): selects the graphic clicked in its view
 * (with Shift or Ctrl, adds it to the selection or removes it).
 */
package ilog.views.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;

import java.awt.event.MouseEvent;

public class IlvSelectInteractor extends IlvManagerViewInteractor {
  public void deSelectAll() {
    if (getManagerView() != null)
      getManagerView().deSelectAll();
  }

  @Override
  protected void processMouseEvent(MouseEvent e) {
    IlvManagerView view = getManagerView();
    if (e.getID() != MouseEvent.MOUSE_PRESSED || view == null)
      return;
    IlvGraphic g = view.getGraphic(e.getPoint());
    boolean extend = e.isShiftDown() || e.isControlDown();
    if (g == null) {
      if (!extend)
        view.deSelectAll();
    } else if (extend)
      view.setSelected(g, !view.isSelected(g));
    else if (!view.isSelected(g)) {
      view.deSelectAll();
      view.setSelected(g, true);
    }
  }
}
