/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): an event of the application's
 * life (closing, document views activated and deactivated, or an id of the application's own).
 */
package ilog.views.appframe.event;

import java.util.EventObject;

import ilog.views.appframe.IlvApplication;

public class ApplicationEvent extends EventObject {
  public static final int APPLICATION_CLOSING = 1;
  public static final int DOCUMENT_VIEW_ACTIVATED = 2;
  public static final int DOCUMENT_VIEW_DEACTIVATED = 3;
  public static final int MAIN_WINDOW_INITIALIZED = 4;
  public static final int APPLICATION_LAST = 100;

  private final int id;
  private final Object view;

  public ApplicationEvent(int id, Object source) {
    this(id, source, null);
  }

  public ApplicationEvent(int id, Object source, Object view) {
    super(source);
    this.id = id;
    this.view = view;
  }

  public int getID() {
    return id;
  }

  /** The view the event is about: the source itself where the source is no application. */
  public Object getView() {
    return view != null ? view : (getSource() instanceof IlvApplication ? null : getSource());
  }

  public IlvApplication getApplication() {
    return getSource() instanceof IlvApplication ? (IlvApplication) getSource() : null;
  }
}
