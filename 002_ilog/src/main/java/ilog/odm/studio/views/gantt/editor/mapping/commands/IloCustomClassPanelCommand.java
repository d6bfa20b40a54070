package ilog.odm.studio.views.gantt.editor.mapping.commands;

import ilog.odm.studio.views.gantt.editor.mapping.CustomClassInfo;
import ilog.odm.studio.views.gantt.editor.mapping.IloCustomJavaClassPanel;
import ilog.odm.studio.views.gantt.editor.mapping.IloViewMappingPanel;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Base Class for all commands that are related to a custom Java class panel.
 */
public abstract class IloCustomClassPanelCommand
  extends IloMappingCommand {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  /**
   * Constructor for the IloCustomClassPanelCommand.
   *
   * @param viewMappingPanel The panel containing the editor.
   * @param customClassInfo The CustomClassInfo related to the command.
   * @param editorComp The component concerned by the change.
   */
  public IloCustomClassPanelCommand(IloViewMappingPanel viewMappingPanel,
                                    CustomClassInfo customClassInfo,
                                    Component editorComp) {

    super(viewMappingPanel, customClassInfo, editorComp);
  }

  /**
   * Returns the custom Java class panel.
   *
   * @return null if not present.
   */
  protected IloCustomJavaClassPanel getCustomJavaClassPanel() {
    JPanel panel = getViewMappingPanel().getSelectedPanel();

    // Returns null whenever the selected panel is of another type. Callers that check for null
    // then skip the panel work.
    return (panel instanceof IloCustomJavaClassPanel) ?
      (IloCustomJavaClassPanel)panel : null;
  }


  /**
   * Returns the CustomClassInfo of the command.
   */
  protected CustomClassInfo getCustomClassInfo() {
    // The constructor only accepts a CustomClassInfo, so this cast holds.
    return (CustomClassInfo)getMappingInfo();
  }


   
  /**
   * Subclasses may perform actions before the component is updated.
   */
  protected void beforeChange() {
    super.beforeChange();
    // Paired with stopInitialize in afterChange. doOrUndoIt runs changeMapping between the two
    // calls.
    final IloCustomJavaClassPanel classPanel = getCustomJavaClassPanel();

    if (classPanel != null) {
      classPanel.startInitialize();
    }
  }

  /**
   * Subclasses may perform actions now that the component is updated.
   */
  protected void afterChange(boolean undo) {
    // The superclass hooks run first, then the panel leaves its initializing state.
    super.afterChange(undo);
    final IloCustomJavaClassPanel classPanel = getCustomJavaClassPanel();

    if (classPanel != null) {
      classPanel.stopInitialize();
    }
  }
}
