/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): a pane of a docking area.
 */
package ilog.views.appframe.swing.docking.dockable;

public interface IlvDockable {
  String getName();

  boolean isSelected();

  void setSelected(boolean selected);
}
