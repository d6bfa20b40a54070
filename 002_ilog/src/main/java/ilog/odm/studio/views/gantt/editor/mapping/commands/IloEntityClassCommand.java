package ilog.odm.studio.views.gantt.editor.mapping.commands;

import ilog.odm.dom.IloDomObject;
import ilog.odm.studio.views.gantt.editor.mapping.DomEntityInfo;
import ilog.odm.studio.views.gantt.editor.mapping.IloViewMappingPanel;

import java.awt.Component;

/**
 * This command is related to a change in the class of a DomEntityInfo.
 */
public class IloEntityClassCommand
  extends IloEntityPanelCommand {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  /**
   * Only the class is swapped on redo. On undo, _oldEntityInfo also restores the other settings.
   */
  private final Class<? extends IloDomObject> _oldClass;
  private final Class<? extends IloDomObject> _newClass;
  /**
   * Not final, because it stays null if cloning fails. Undo then restores only the class.
   */
  private DomEntityInfo _oldEntityInfo;

  /**
   * Constructor for the IloEntityClassCommand class.
   *
   * @param viewMappingPanel The panel containing the editor.
   * @param domEntityInfo The DomEntityInfo related to the command.
   * @param editorComp The component concerned by the change.
   * @param newClass The new entity class.
   */
  public IloEntityClassCommand(IloViewMappingPanel viewMappingPanel,
                               DomEntityInfo domEntityInfo,
                               Component editorComp,
                               Class<? extends IloDomObject> newClass) {

    super(viewMappingPanel, domEntityInfo, editorComp);
    _oldClass = domEntityInfo.getEntityClass();
    _newClass = newClass;

    try {
      // A snapshot of the whole entity info taken at construction time, before the new class is
      // set.
      _oldEntityInfo = (DomEntityInfo)domEntityInfo.clone();
    }
    catch (CloneNotSupportedException e) { /* Ignored */ }
  }

  /**
   * Gives a description of the command parameter.
   * @return The name of the new class.
   */
  protected String getCommandParameter() {
    return _newClass.getName();
  }


  /**
   * Make a change to the mapping information.
   */
  protected void changeMapping(boolean undo) {
    final Class<? extends IloDomObject> domClass = (undo) ? _oldClass : _newClass;
    // The class is set first. Then, on undo, apply overwrites whatever setting the class reset.
    getEntityInfo().setEntityClass(domClass);

    if (undo && _oldEntityInfo != null) {
      // Restore old properties setting
      getEntityInfo().apply(_oldEntityInfo);
    }

    // The panel is notified once the model is final for this direction.
    getDomEntityPanel().domEntityClassChanged(domClass);
  }

 /**
   * Subclasses may perform actions now that the component is updated.
   */
  protected void afterChange(boolean undo) {
    super.afterChange(undo);
    final Class<? extends IloDomObject> domClass = getEntityInfo().getEntityClass();
    // Uses the simple name of the class now in the model, for example "Task" for com.x.Task.
    getViewMappingPanel().updateNameIfNotSet(getEntityInfo(),
                                  domClass.getSimpleName());
  }
}
