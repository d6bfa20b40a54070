package ilog.odm.studio.views.gantt.editor.mapping.commands;

import ilog.odm.dom.IloDomObject;
import ilog.odm.studio.views.gantt.editor.mapping.CustomClassInfo;
import ilog.odm.studio.views.gantt.editor.mapping.IloViewMappingPanel;

import java.awt.Component;

/**
 * This command is related to a change in a custom Java class of a
 * CustomClassInfo.
 */
public class IloCustomJavaClassCommand
  extends IloCustomClassPanelCommand {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  private final Class _oldClass;
  private final Class _newClass;

  /**
   * Constructor for the IloCustomJavaClassCommand class.
   *
   * @param viewMappingPanel The panel containing the editor.
   * @param customClassInfo The CustomClassInfo related to the command.
   * @param editorComp The component concerned by the change.
   * @param newClass The new custom Java class.
   */
  public IloCustomJavaClassCommand(IloViewMappingPanel viewMappingPanel,
                                   CustomClassInfo customClassInfo,
                                   Component editorComp,
                                   Class<? extends IloDomObject> newClass) {

    super(viewMappingPanel, customClassInfo, editorComp);
    // Captured at construction, so the command must be built before the class is changed.
    _oldClass = customClassInfo.getCustomClass();
    _newClass = newClass;
  }

  /**
   * Gives a description of the command parameter.
   *
   * @return A string that describes the command parameter.
   */
  protected String getCommandParameter() {
    // Shows the new class name on do, undo and redo alike.
    return _newClass.getName();
  }

  /**
   * Make a change to the mapping information.
   */
  protected void changeMapping(boolean undo) {
    // Relies on goToEdit having selected this command's item. getCustomJavaClassPanel returns null
    // for any other panel.
    final Class<? extends IloDomObject> customClass = (undo) ? _oldClass : _newClass;
    getCustomClassInfo().setCustomClass(customClass);
    // The panel is notified only after the model holds the new class.
    getCustomJavaClassPanel().customClassChanged(customClass);
  }

 /**
   * Subclasses may perform actions now that the component is updated.
   */
  protected void afterChange(boolean undo) {
    super.afterChange(undo);
    // Read back from the model, so this is the old class after undo and the new one after do.
    final Class<? extends IloDomObject> customClass = getCustomClassInfo().getCustomClass();
    // A class named com.x.Task gives "Task".
    getViewMappingPanel().updateNameIfNotSet(getCustomClassInfo(),
                                             customClass.getSimpleName());
  }
}
