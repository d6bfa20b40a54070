package ilog.odm.studio.views.gantt.editor.mapping.commands;

import ilog.odm.studio.views.gantt.editor.commands.EditorCommand;
import ilog.odm.studio.views.gantt.editor.mapping.CustomClassInfo;
import ilog.odm.studio.views.gantt.editor.mapping.GroupInfo;
import ilog.odm.studio.views.gantt.editor.mapping.IloViewMappingPanel;
import ilog.odm.studio.views.gantt.editor.mapping.MappingInfo;

import java.awt.Component;
import java.text.MessageFormat;

/**
 * Abstract base class for all the commands of the mapping editor.
 */
public abstract class IloMappingCommand
  extends EditorCommand {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  /**
   * All three are fixed at construction, and every do and undo reuses them.
   */
  private final IloViewMappingPanel _viewMappingPanel;
  private final Component     _editorComp;
  private final MappingInfo   _mappingItem;

  /**
   * Constructor of IloMappingCommand.
   *
   * @param viewMappingPanel  The panel containing the editor.
   * @param mappingItem    the mapping item concerned by the command.
   * @param editorComp     the component concerned by the change.
   */
  protected IloMappingCommand(IloViewMappingPanel viewMappingPanel,
                              MappingInfo mappingItem,
                              Component editorComp) {

    _viewMappingPanel = viewMappingPanel;
    _editorComp = editorComp;
    _mappingItem = mappingItem;
  }

  /**
   * Execute the command.
   */
  public void doIt() {
    // Do and undo share one sequence and differ only in the undo flag.
    doOrUndoIt(false);
  }

  /**
   * Undo the command.
   */
  public void undoIt() {
    doOrUndoIt(true);
  }

  /**
   * Executes the command in the given order (undo or redo).
   */
  private void doOrUndoIt(boolean undo) {
    // Must update the state of the panels before beforeChange() is called
    goToEdit(undo);

    // Some initialization can be done before a change is made
    beforeChange();

    // Actually performs the change
    changeMapping(undo);

    // updates the state of the panels after the command is executed
    afterChange(undo);
    // Runs last, after every afterChange override in the subclass chain.
    updateViewMappingPage();
  }

  /**
   * Template method. Subclasses may perform actions before the mapping is changed.
   */
  protected void beforeChange() {}

  /**
   * Template method. Subclasses may perform actions after the mapping is changed.
   *
   * @param undo true if the command is being undone.
   */
  protected void afterChange(boolean undo) {}

  /**
   * Container method for all the things that needs to be done in order to
   * display the component changed by the command. Basically: one needs to
   * change to the mapper that needs to be shown, change to the panel for
   * which the change will be made and give the focus to the component changed
   * (if not already done).
   */
  protected void goToEdit(boolean undo) {

    // Ensure this mapper is shown before executing a command.
    _viewMappingPanel.getMappingPage().selectViewMappingPanel(_viewMappingPanel);

    // Selects the panel involved in the command.
    if (_mappingItem != null) {
      // Selecting the item is what brings its panel forward. The subclass panel getters depend on
      // this.
      _viewMappingPanel.selectMappingInfo(_mappingItem);
    }

    // Focusing is skipped when the component is null or already has focus.
    if (_editorComp != null && !_editorComp.hasFocus()) {
      focusComponent(_editorComp, true);
    }
  }

  /**
   * Template Method. Performs the change on the mapping. Called after the
   * component has been set to show the correct data.
   */
  protected abstract void changeMapping(boolean undo);


  /**
   * Update the mapping editor properties, by default do nothing
   */
  protected void updateViewMappingPage() {
  }


  /**
   * Returns the view mapping panel of the command.
   * @return The view mapping panel of the command.
   */
  public IloViewMappingPanel getViewMappingPanel() {
    return _viewMappingPanel;
  }

  /**
   * Returns the mapper name based on the localization file
   */
  protected String getMappingName() {
    // get the edited model name
    if (_mappingItem == null) {
      // With no item, the name argument passed to the message format is empty.
      return "";
    }
    // CustomClassInfo is tested before GroupInfo. Any other item uses the entity format.
    String format = (_mappingItem instanceof CustomClassInfo) ?
                      "IloModelMappingEditor.CustomClassName.format" :
                      ((_mappingItem instanceof GroupInfo) ?
                       "IloModelMappingEditor.GroupName.format" :
                       "IloModelMappingEditor.EntityName.format");

    // The item's name fills the {0} slot of the chosen localized format.
    return MessageFormat.format(IloViewMappingPanel.getString(format), new Object[] { _mappingItem.getName() });
  }



  /**
   * Returns the command description parameter if any (for example a new group
   * name, a new class name, null if none).
   */
  protected String getCommandParameter() {
    return null;
  }

  /**
   * Returns the mapping item concerned by the command.
   * @return The mapping item concerned by the command.
   */
  public MappingInfo getMappingInfo() {
    return _mappingItem;
  }



  /**
   * Returns the key used to retrieve the undo/redo name from the text correspondence, by default
   * based on the command name.
   */
  protected String getCommandKey() {
    String name = getClass().getSimpleName();
    // Only a leading "Ilo" is dropped. For example, IloEntityPropertyCommand gives
    // EntityPropertyCommand.
    if (name.startsWith("Ilo")) name = name.substring(3);
    return name;
  }

  /**
   * Returns the undo. redo or command names after computing it from format message
   * using getCommandKey and getCommandParameter.
   *
   * @return The formatted text.
   */
  protected String getFormattedString( String key) {
    // For example "IloModelMappingEditor.MoveMappingItemCommand.undo". The key must exist in the
    // localized strings.
    final String format = IloViewMappingPanel.getString("IloModelMappingEditor." + getCommandKey()+"."+key);
    String mappingName = getMappingName();
    // {0} is the mapping name and {1} is the command parameter, which is null by default.
    return MessageFormat.format(format, new Object[] { mappingName, getCommandParameter() });
  }

  /**
   * Returns the name of the command.
   *
   * @return The name of the command.
   */
  public String getPresentationName() {
    return getFormattedString("name");
  }

  /**
   * Returns the name of the command for its undo form.
   */
  public String getUndoPresentationName() {
    return getFormattedString("undo");
  }

  /**
   * Returns the name of the command for its redo form.
   */
  public String getRedoPresentationName() {
    return getFormattedString("redo");
  }
}
