package ilog.odm.studio.views.gantt.editor.mapping.commands;

import ilog.odm.studio.views.gantt.editor.mapping.DomEntityInfo;
import ilog.odm.studio.views.gantt.editor.mapping.IloViewMappingPanel;
import ilog.odm.studio.views.mapping.IloViewMapper.Property;

import java.awt.Component;

/**
 * This command adds, removes or replaces a customized property of a
 * DomEntityInfo, together with its expression.
 */
public class IloEntityCustomPropertyCommand
  extends IloEntityPanelCommand {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  /**
   * Null old means add, null new means remove, both set means replace.
   */
  private final Property _oldProperty;
  private final String _oldPropertyExpression;
  private final Property _newProperty;
  private final String _newPropertyExpression;

  /**
   * Constructor for the IloEntityCustomPropertyCommand. A null old property
   * adds the new one, a null new property removes the old one, otherwise the
   * old property is replaced.
   */
  public IloEntityCustomPropertyCommand(IloViewMappingPanel viewMappingPanel,
                                        DomEntityInfo domEntityInfo,
                                        Component editorComp,
                                        Property oldProperty,
                                        Property newProperty,
                                        String newExpression) {

    super(viewMappingPanel, domEntityInfo, editorComp);
    _oldProperty = oldProperty;
    // The old expression is read at construction, so this must happen before the entity info is
    // changed.
    _oldPropertyExpression =
      (_oldProperty == null) ? null : domEntityInfo.getPropertyMapping(_oldProperty);
    _newProperty = newProperty;
    _newPropertyExpression = newExpression;
  }

  /**
   * Returns a description of the custom property parameter.
   * @return The display name of the property concerned.
   */
  protected String getCommandParameter() {

    // Uses the old property's name unless this is an add, where only the new one exists.
    return (_oldProperty == null) ?
      _newProperty.getDisplayName() :
      _oldProperty.getDisplayName();
  }

  /**
   * Make a change to the mapping information.
   */
  protected void changeMapping(boolean undo) {

    // Replace mode: undo swaps the roles, putting the old property and its saved expression back
    // in place of the new one.
    if (_oldProperty != null && _newProperty != null) {
      Property toReplaceProperty = undo ? _newProperty : _oldProperty;
      Property newProperty = undo ? _oldProperty : _newProperty;
      String newExpression = undo ? _oldPropertyExpression : _newPropertyExpression;

      getEntityInfo().replace(toReplaceProperty,
                               newProperty,
                               newExpression);
      getDomEntityPanel().customizedPropertyChanged(toReplaceProperty,
                                                     newProperty,
                                                     newExpression);
    } else {
      // Adds on do when there was no old property, and on undo when there is no new one, which
      // re-adds the removed old property.
      final boolean add = (!undo && _oldProperty == null) || (undo && _newProperty == null);

      if (add) {
        // Takes the property and expression from the old side on undo and from the new side on do.
        Property property = undo ? _oldProperty : _newProperty;
        String expression = undo ? _oldPropertyExpression : _newPropertyExpression;
        
        getEntityInfo().addCustomizedProperty(property, expression);
        getDomEntityPanel().customizedPropertyAdded(property, expression);
      } else {
        // Removes the new property on undo of an add and the old property on do of a remove.
        Property property = undo ? _newProperty : _oldProperty;
        getEntityInfo().removeCustomizedProperty(property);
        getDomEntityPanel().customizedPropertyRemoved(property);
      }
    }
  }

   /**
   * Subclasses may perform actions now that the component is updated.
   */
  protected void afterChange(boolean undo) {
    super.afterChange(undo);
    // Runs after the super hooks, so the panel has already left its initializing state.
    getDomEntityPanel().updateCustomButtons();
  }


  /**
   * Returns the key used to retrieve the undo/redo name from the text correspondence, by default
   * based on the command name.
   *
   * @return "AddCustomPropertyCommand" if it's an "addCustomizedProperty" command,
   *  "RemoveCustomPropertyCommand" if it's an "removeCustomizedProperty" command, 
   *  "RemoveCustomPropertyCommand" otherwise (rename).
   */
  protected String getCommandKey() {
    // The add key is used only when there is no old property.
    return (_oldProperty == null) ?
            "AddCustomPropertyCommand"
                   : (_newProperty == null) ?
                     "RemoveCustomPropertyCommand" :
                     "RemoveCustomPropertyCommand";
  }


}
