/*
 * Stand-in for the views library (ilog.views): an interactor of a manager view, handed the view's
 * mouse and key events while it is attached; its own listeners hear them first.
 */
package ilog.views;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IlvManagerViewInteractor {
  private IlvManagerView view;
  private final List<MouseListener> mouseListeners = new CopyOnWriteArrayList<MouseListener>();
  private final List<MouseMotionListener> motionListeners = new CopyOnWriteArrayList<MouseMotionListener>();

  protected void attach(IlvManagerView view) {
    this.view = view;
  }

  protected void detach() {
    view = null;
  }

  public IlvManagerView getManagerView() {
    return view;
  }

  /** Stops the interaction: the interactor leaves its view. */
  public void abort() {
    if (view != null && view.getInteractor() == this)
      view.popInteractor();
  }

  public Cursor getCursor() {
    return Cursor.getDefaultCursor();
  }

  public void addMouseListener(MouseListener l) {
    mouseListeners.add(l);
  }

  public void removeMouseListener(MouseListener l) {
    mouseListeners.remove(l);
  }

  public void addMouseMotionListener(MouseMotionListener l) {
    motionListeners.add(l);
  }

  public void removeMouseMotionListener(MouseMotionListener l) {
    motionListeners.remove(l);
  }

  /** Hands the event to the listeners, then to the interactor's own handling. */
  public void processEvent(AWTEvent e) {
    if (e instanceof MouseEvent) {
      MouseEvent m = (MouseEvent) e;
      switch (m.getID()) {
      case MouseEvent.MOUSE_PRESSED:
        for (MouseListener l : mouseListeners)
          l.mousePressed(m);
        break;
      case MouseEvent.MOUSE_RELEASED:
        for (MouseListener l : mouseListeners)
          l.mouseReleased(m);
        break;
      case MouseEvent.MOUSE_CLICKED:
        for (MouseListener l : mouseListeners)
          l.mouseClicked(m);
        break;
      case MouseEvent.MOUSE_DRAGGED:
        for (MouseMotionListener l : motionListeners)
          l.mouseDragged(m);
        break;
      case MouseEvent.MOUSE_MOVED:
        for (MouseMotionListener l : motionListeners)
          l.mouseMoved(m);
        break;
      default:
      }
      if (m.getID() == MouseEvent.MOUSE_DRAGGED || m.getID() == MouseEvent.MOUSE_MOVED)
        processMouseMotionEvent(m);
      else
        processMouseEvent(m);
    } else if (e instanceof KeyEvent)
      processKeyEvent((KeyEvent) e);
  }

  protected void processMouseEvent(MouseEvent e) {
  }

  protected void processMouseMotionEvent(MouseEvent e) {
  }

  protected void processKeyEvent(KeyEvent e) {
    if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ESCAPE)
      abort();
  }
}
