package ilog.odm.studio.views.gantt.editor.mapping.commands;

import ilog.odm.studio.views.gantt.editor.mapping.DomEntityInfo;
import ilog.odm.studio.views.gantt.editor.mapping.IloViewMappingPanel;
import ilog.odm.studio.views.mapping.IloViewMapper.Property;

import java.awt.Component;

/**
 * This command is defined when a property mapping is changed. It stores the
 * property and the old and new expressions.
 */
public class IloEntityPropertyCommand
  extends IloEntityPanelCommand {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  private final Property _property;
  private final String _oldExpression;
  private final String _newExpression;

  /**
   * Constructor for the IloEntityPropertyCommand.
   *
   * @param viewMappingPanel The panel containing the editor.
   * @param domEntityInfo The DomEntityInfo related to the command.
   * @param editorComp The component concerned by the change.
   * @param property The property whose mapping is changed.
   * @param expression The new expression of the property.
   */
  public IloEntityPropertyCommand(IloViewMappingPanel viewMappingPanel,
                                  DomEntityInfo domEntityInfo,
                                  Component editorComp,
                                  Property property,
                                  String expression) {

    super(viewMappingPanel, domEntityInfo, editorComp);
    _property = property;
    // Captured when the command is built, so the model must still hold the old expression at that
    // point.
    _oldExpression = domEntityInfo.getPropertyMapping(property);
    _newExpression = expression;
  }

  /**
   * Returns a description of the change property.
   * @return The display name of the property.
   */
  protected String getCommandParameter() {
    // The same property name describes do, undo and redo.
    return _property.getDisplayName();
  }


  /**
   * Make a change to the mapping information.
   */
  protected void changeMapping(boolean undo) {
    // Undo restores the expression read at construction, which may be null if none was mapped.
    final String expression = (undo) ? _oldExpression : _newExpression;
    // The model is updated first, then the panel is told the expression the model now holds.
    getEntityInfo().setPropertyMapping(_property, expression);
    getDomEntityPanel().domPropertyChanged(_property, expression);
  }
}
