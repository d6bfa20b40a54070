package ilog.odm.studio.views.gantt.editor.mapping.commands;

import ilog.odm.studio.views.gantt.editor.mapping.DomEntityInfo;
import ilog.odm.studio.views.gantt.editor.mapping.IloDomEntityPanel;
import ilog.odm.studio.views.gantt.editor.mapping.IloViewMappingPanel;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Base Class for all commands that are related to a DOM entity panel.
 */
public abstract class IloEntityPanelCommand
  extends IloMappingCommand {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  /**
   * Constructor for the IloEntityPanelCommand.
   *
   * @param viewMappingPanel The panel containing the editor.
   * @param domEntityInfo The DomEntityInfo related to the command.
   * @param editorComp The component concerned by the change.
   */
  public IloEntityPanelCommand(IloViewMappingPanel viewMappingPanel,
                               DomEntityInfo domEntityInfo,
                               Component editorComp) {

    super(viewMappingPanel, domEntityInfo, editorComp);
  }


  /**
   * Returns the DOM entity panel.
   *
   * @return null if not present.
   */
  protected IloDomEntityPanel getDomEntityPanel() {
    JPanel panel = getViewMappingPanel().getSelectedPanel();
    // Returns null when the selected panel is not an IloDomEntityPanel. The hooks below then skip
    // the panel.
    return (panel instanceof IloDomEntityPanel) ?
           (IloDomEntityPanel)panel : null;
  }


  /**
   * Returns the DomEntityInfo of the command.
   */
  protected DomEntityInfo getEntityInfo() {
    // The constructor only accepts a DomEntityInfo, so this cast holds.
    return (DomEntityInfo)getMappingInfo();
  }


   
  /**
   * Subclasses may perform actions before the component is updated.
   */
  protected void beforeChange() {
    super.beforeChange();
    // Paired with stopInitialize in afterChange. doOrUndoIt calls changeMapping between the two.
    final IloDomEntityPanel entityPanel = getDomEntityPanel();

    if (entityPanel != null) {
      entityPanel.startInitialize();
    }
  }

  /**
   * Subclasses may perform actions now that the component is updated.
   */
  protected void afterChange(boolean undo) {
    // The superclass hooks run before the panel leaves its initializing state.
    super.afterChange(undo);
    final IloDomEntityPanel entityPanel = getDomEntityPanel();

    if (entityPanel != null) {
      entityPanel.stopInitialize();
    }
  }
}
