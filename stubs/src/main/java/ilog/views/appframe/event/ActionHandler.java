/*
 * Stand-in for the appframe UI framework (ilog.views.appframe), plain Swing: an object that
 * performs the action commands it knows and keeps their actions' state up to date.
 */
package ilog.views.appframe.event;

import java.awt.event.ActionListener;

import javax.swing.Action;

public interface ActionHandler extends ActionListener {
  /** Says whether this handler performs the given action command. */
  boolean isProcessingAction(String actionCommand);

  /** Updates the state of the action; returns true when this handler did so. */
  boolean updateAction(Action action);
}
