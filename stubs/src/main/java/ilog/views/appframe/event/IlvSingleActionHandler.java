/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): a handler of one action command;
 * subclasses override actionPerformed.
 */
package ilog.views.appframe.event;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class IlvSingleActionHandler implements ActionHandler {
  private final String actionCommand;

  public IlvSingleActionHandler(String actionCommand) {
    this.actionCommand = actionCommand;
  }

  public String getActionCommand() {
    return actionCommand;
  }

  public boolean isProcessingAction(String command) {
    return actionCommand.equals(command);
  }

  public boolean updateAction(Action action) {
    if (!isProcessingAction((String) action.getValue(Action.ACTION_COMMAND_KEY)))
      return false;
    action.setEnabled(true);
    return true;
  }

  public void actionPerformed(ActionEvent e) {
  }
}
