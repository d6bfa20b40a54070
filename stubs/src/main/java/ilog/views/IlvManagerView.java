/*
 * Stand-in for the views library (ilog.views): a view of graphic objects, with a stack of
 * interactors that receive its mouse and key events, and a selection.
 */
package ilog.views;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

public abstract class IlvManagerView extends JComponent {
  private final List<IlvManagerViewInteractor> interactors = new ArrayList<IlvManagerViewInteractor>();
  private final Set<IlvGraphic> selection = new LinkedHashSet<IlvGraphic>();

  protected IlvManagerView() {
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    setFocusable(true);
  }

  /** The view's current transformer. */
  public abstract IlvTransformer getTransformer();

  /** The topmost graphic at a point of the view, or null. */
  public abstract IlvGraphic getGraphic(Point p);

  public IlvManagerViewInteractor getInteractor() {
    return interactors.isEmpty() ? null : interactors.get(interactors.size() - 1);
  }

  /** Replaces the whole stack by the interactor. */
  public void setInteractor(IlvManagerViewInteractor interactor) {
    while (!interactors.isEmpty())
      popInteractor();
    pushInteractor(interactor);
  }

  public void pushInteractor(IlvManagerViewInteractor interactor) {
    if (interactor == null)
      return;
    interactors.add(interactor);
    interactor.attach(this);
    setCursor(interactor.getCursor());
  }

  public void popInteractor() {
    if (interactors.isEmpty())
      return;
    interactors.remove(interactors.size() - 1).detach();
    setCursor(getInteractor() == null ? null : getInteractor().getCursor());
  }

  public boolean isSelected(IlvGraphic graphic) {
    return selection.contains(graphic);
  }

  public void setSelected(IlvGraphic graphic, boolean selected) {
    if (selected ? selection.add(graphic) : selection.remove(graphic)) {
      selectionChanged(graphic, selected);
      repaint();
    }
  }

  public void deSelectAll() {
    for (IlvGraphic g : getSelectedObjects())
      setSelected(g, false);
  }

  public IlvGraphic[] getSelectedObjects() {
    return selection.toArray(new IlvGraphic[selection.size()]);
  }

  /** Replaces the selection, telling nobody (the same objects, drawn by new graphics). */
  protected void replaceSelection(java.util.Collection<? extends IlvGraphic> graphics) {
    selection.clear();
    selection.addAll(graphics);
  }

  /** Called when a graphic is selected or deselected. */
  protected void selectionChanged(IlvGraphic graphic, boolean selected) {
  }

  @Override
  protected void processMouseEvent(MouseEvent e) {
    super.processMouseEvent(e);
    if (e.getID() == MouseEvent.MOUSE_PRESSED)
      requestFocusInWindow();
    if (getInteractor() != null)
      getInteractor().processEvent(e);
  }

  @Override
  protected void processMouseMotionEvent(MouseEvent e) {
    super.processMouseMotionEvent(e);
    if (getInteractor() != null)
      getInteractor().processEvent(e);
  }

  @Override
  protected void processKeyEvent(KeyEvent e) {
    super.processKeyEvent(e);
    if (getInteractor() != null)
      getInteractor().processEvent(e);
  }
}
