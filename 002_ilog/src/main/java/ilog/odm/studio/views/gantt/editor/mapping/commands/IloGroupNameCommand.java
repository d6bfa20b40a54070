package ilog.odm.studio.views.gantt.editor.mapping.commands;

import ilog.odm.studio.views.gantt.editor.mapping.GroupInfo;
import ilog.odm.studio.views.gantt.editor.mapping.IloViewMappingPanel;

import java.awt.Component;

/**
 * This command is related to the change of a group name.
 */
public class IloGroupNameCommand
  extends IloGroupPanelCommand {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  private final String _oldName;
  private final String _newName;

  /**
   * Constructor for the IloGroupNameCommand.
   *
   * @param viewMappingPanel The panel containing the editor.
   * @param groupInfo The group whose name is being changed.
   * @param editorComp The component concerned by the change.
   * @param newName The new group name.
   */
  public IloGroupNameCommand(IloViewMappingPanel viewMappingPanel,
                             GroupInfo groupInfo,
                             Component editorComp,
                             String newName) {

    super(viewMappingPanel, groupInfo, editorComp);
    // Read at construction, so the command must be built before the group is renamed.
    _oldName = groupInfo.getName();
    _newName = newName;
  }


  /**
   * Returns a description of the group name parameter.
   * @return The new group name.
   */
  protected String getCommandParameter() {
    // Undo and redo descriptions also show the new name, not the restored one.
    return _newName;
  }


  /**
   * Make a change to the mapping information.
   */
  protected void changeMapping(boolean undo) {
    getGroupInfo().setName((undo) ? _oldName : _newName);
    // The panel refreshes after the model holds the name for this direction.
    getGroupPanel().groupNameChanged();
  }


   
  /**
   * Subclasses may perform actions now that the component is updated.
   */
  protected void afterChange(boolean undo) {
    // The tree label is refreshed after the panel hooks, from the name now in the model.
    super.afterChange(undo);

    // Update the name shown in the tree.
    getViewMappingPanel().updateTreeName(getGroupInfo());
  }
}
