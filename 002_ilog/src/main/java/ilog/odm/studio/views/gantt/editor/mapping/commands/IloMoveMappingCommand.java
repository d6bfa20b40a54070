package ilog.odm.studio.views.gantt.editor.mapping.commands;

import ilog.odm.studio.views.gantt.editor.mapping.IloViewMappingPanel;
import ilog.odm.studio.views.gantt.editor.mapping.MappingInfo;

import java.awt.Component;

/**
 * This command is defined when moving an item in the mapping tree.
 */
public class IloMoveMappingCommand
  extends IloMappingCommand {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  /**
   * The old parent.
   */
  private final MappingInfo _origParentMappingInfo;

  /**
   * The old spot index.
   */
  private final int _origIndex;

  /**
   * The new parent.
   */
  private final MappingInfo _destParentMappingInfo;

  /**
   * The new spot index.
   */
  private final int _destIndex;

  /**
   * Constructor for the IloMoveMappingCommand.
   *
   * @param viewMappingPanel The panel containing the editor.
   * @param mappingInfo The mapping item that is moved.
   * @param editorComp The component concerned by the change.
   * @param destMappingInfo The new parent of the mapping item.
   * @param destIndex The index of the mapping item in its new parent.
   */
  public IloMoveMappingCommand(IloViewMappingPanel viewMappingPanel,
                               MappingInfo mappingInfo,
                               Component editorComp,
                               MappingInfo destMappingInfo,
                               int destIndex) {

    super(viewMappingPanel, mappingInfo, editorComp);
    _origParentMappingInfo = mappingInfo.getParentInfo();
    // Taken before the move, so undo can put the item back at the same spot. The item must have a
    // parent.
    _origIndex = _origParentMappingInfo.indexOf(mappingInfo);
    _destParentMappingInfo = destMappingInfo;
    // Applied after the item has left its old parent. Within one parent, [a,b,c] with a moved to 2
    // gives [b,c] and then [b,c,a].
    _destIndex = destIndex;
  }

  /**
   * Make a change to the mapping information.
   */
  protected void changeMapping(boolean undo) {
    final MappingInfo mappingInfo = getMappingInfo();

    if (undo) {
      // The item is removed before it is inserted, so it is never held by two parents. Inserting
      // at _origIndex then restores the original order.
      _destParentMappingInfo.removeMappingInfo(mappingInfo);
      _origParentMappingInfo.addMappingInfo(_origIndex, mappingInfo);
    } else {
      _origParentMappingInfo.removeMappingInfo(mappingInfo);
      _destParentMappingInfo.addMappingInfo(_destIndex, mappingInfo);
    }
    // The tree is notified once, after both parents have been updated.
    getViewMappingPanel().getMappingTree().mappingInfoMoved(mappingInfo);
  }

  /**
   * Subclasses may perform actions now that the component is updated.
   * Here, select the mapping item.
   */
  protected void afterChange(boolean undo) {
    super.afterChange(undo);

    // Selected after the move so the tree shows the item in its new place, in both directions.
    getViewMappingPanel().selectMappingInfo(getMappingInfo());
  }

  /**
   * Returns the key used to retrieve the undo/redo name from the text correspondence.
   *
   * @return "MoveMappingItemCommand"
   */
   protected String getCommandKey() {
     // Replaces the key derived from the class name.
     return "MoveMappingItemCommand";
   }
}
