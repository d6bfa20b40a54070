/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): an event of an MDI client about
 * one of its view containers.
 */
package ilog.views.appframe.swing.mdi;

import java.util.EventObject;

import ilog.views.appframe.docview.IlvMDIViewContainer;

public class MDIClientEvent extends EventObject {
  public static final int FRAME_CLOSING = 25550;
  public static final int FRAME_CLOSED = 25551;
  public static final int FRAME_ACTIVATED = 25554;
  public static final int FRAME_DEACTIVATED = 25555;

  private final int id;
  private final IlvMDIViewContainer container;

  public MDIClientEvent(Object source, int id, IlvMDIViewContainer container) {
    super(source);
    this.id = id;
    this.container = container;
  }

  public int getID() {
    return id;
  }

  public IlvMDIViewContainer getContainer() {
    return container;
  }
}
