/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): an event about a named dockable.
 */
package ilog.views.appframe.swing.docking;

public class DockingEvent {
  private final int id;
  private final String dockableName;

  public DockingEvent(int id, String dockableName) {
    this.id = id;
    this.dockableName = dockableName;
  }

  public int getID() {
    return id;
  }

  public String getDockableName() {
    return dockableName;
  }
}
