package ilog.odm.studio.views.gantt.editor.mapping.commands;

import ilog.odm.studio.views.gantt.editor.mapping.GroupInfo;
import ilog.odm.studio.views.gantt.editor.mapping.IloGroupPanel;
import ilog.odm.studio.views.gantt.editor.mapping.IloViewMappingPanel;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Base Class for all commands that are related to a group panel.
 */
public abstract class IloGroupPanelCommand
  extends IloMappingCommand {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  /**
   * Constructor for the IloGroupPanelCommand.
   *
   * @param viewMappingPanel The panel containing the editor.
   * @param groupInfo The GroupInfo related to the command.
   * @param editorComp The component concerned by the change.
   */
  public IloGroupPanelCommand(IloViewMappingPanel viewMappingPanel,
                              GroupInfo groupInfo,
                              Component editorComp) {

    super(viewMappingPanel, groupInfo, editorComp);
  }

  /**
   * Returns the group panel.
   * @return null if not present.
   */
  protected IloGroupPanel getGroupPanel() {

    JPanel panel = getViewMappingPanel().getSelectedPanel();
    // Returns null when the selected panel is not an IloGroupPanel. The hooks below then skip the
    // panel.
    return (panel instanceof IloGroupPanel) ?
           (IloGroupPanel)panel : null;
  }

  /**
   * Returns the GroupInfo of the command.
   * @return The GroupInfo of the command.
   */
  protected GroupInfo getGroupInfo() {
    // The constructor only accepts a GroupInfo, so this cast holds.
    return (GroupInfo)getMappingInfo();
  }


   
  /**
   * Subclasses may perform actions before the component is updated.
   */
  protected void beforeChange() {
    super.beforeChange();
    // Paired with stopInitialize in afterChange, around changeMapping.
    final IloGroupPanel groupPanel = getGroupPanel();

    if (groupPanel != null) {
      groupPanel.startInitialize();
    }
  }

  /**
   * Subclasses may perform actions now that the component is updated.
   */
  protected void afterChange(boolean undo) {
    // The superclass hooks run before the panel leaves its initializing state.
    super.afterChange(undo);
    final IloGroupPanel groupPanel = getGroupPanel();

    if (groupPanel != null) {
      groupPanel.stopInitialize();
    }
  }
}
