package ilog.odm.studio.views.gantt.editor.mapping.commands;

import ilog.odm.studio.views.gantt.editor.mapping.IloViewMappingPanel;
import ilog.odm.studio.views.gantt.editor.mapping.MappingInfo;

import java.awt.Component;

/**
 * This command creates or removes a nested class, property, group.
 */
public class IloAddRemoveMappingCommand
  extends IloMappingCommand {

  /**
   * Every command class carries this same notice constant.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

  /**
   * Fixed at construction, so undo and redo always act on the same parent, even if refMappingInfo
   * moves later.
   */
  private final MappingInfo _parentMappingInfo; // the parent of the mapping item, where to add
                          // or remove the mapping item
  private final int         _insertIndex; // the position to insert the mapping item
  /**
   * True for the add constructor and false for the remove one. Undo swaps the two actions.
   */
  private final boolean     _addCommand;

  /**
   * Constructor for adding the specified mapping item at a given position.
   *
   * @param viewMappingPanel The panel containing the editor.
   * @param mappingInfo The mapping item to create.
   * @param editorComp The component concerned by the change.
   * @param refMappingInfo The reference mapping item.
   * @param insertAsChild Describes whether the item should be added as a child
   *          of refMappingInfo or used to determine the parent of mappingInfo.
   */
  public IloAddRemoveMappingCommand(IloViewMappingPanel viewMappingPanel,
                                    MappingInfo mappingInfo,
                                    Component editorComp,
                                    MappingInfo refMappingInfo,
                                    boolean insertAsChild) {

    super(viewMappingPanel, mappingInfo, editorComp);
    _addCommand = true;
    // When insertAsChild is false, refMappingInfo must have a parent, because its parent is read
    // here.
    _parentMappingInfo =  (insertAsChild) ?
      refMappingInfo : refMappingInfo.getParentInfo();
    // As a child, the item goes after the last existing child. Otherwise it goes right after
    // refMappingInfo: with refMappingInfo at index 2, the index is 3.
    _insertIndex = insertAsChild ? _parentMappingInfo.getChildMappingInfoCount()
                               : _parentMappingInfo.indexOf(refMappingInfo) + 1;
  }

  /**
   * Constructor for removing the specified mapping item.
   *
   * @param viewMappingPanel The panel containing the editor.
   * @param mappingInfo The mapping item to remove.
   * @param editorComp The component concerned by the change.
   */
  public IloAddRemoveMappingCommand(IloViewMappingPanel viewMappingPanel,
                                    MappingInfo mappingInfo,
                                    Component editorComp) {

    super(viewMappingPanel, mappingInfo, editorComp);
    _addCommand = false;
    // Captured before removal so that undo puts the item back at the same index. The item must
    // have a parent.
    _insertIndex = mappingInfo.getParentInfo().indexOf(mappingInfo);
    _parentMappingInfo = mappingInfo.getParentInfo();
  }

  /**
   * Shows this mapper and, when the item is about to be removed, selects it
   * in the tree.
   */
  protected void goToEdit(boolean undo){
    // Ensure this mapper is shown before executing the command.
    getViewMappingPanel().getMappingPage().selectViewMappingPanel(getViewMappingPanel());
    // Selects the item only when it is about to leave the tree, that is on undo of an add or on do
    // of a remove. An item that is about to be added is not in the tree yet.
    if (undo == _addCommand) {
      getViewMappingPanel().selectMappingInfo(getMappingInfo());
    }
  }
  
  /**
   * Adds or removes the mapping item, depending on the command type and on
   * whether it is undone.
   */
  protected void changeMapping(boolean undo) {
    MappingInfo mappingInfo = getMappingInfo();
    // Adds when exactly one of undo and _addCommand is true: do of an add, or undo of a remove.
    final boolean add = (undo != _addCommand);

    if (add) {
      _parentMappingInfo.addMappingInfo(_insertIndex, mappingInfo);
      getViewMappingPanel().getMappingTree().mappingInfoAdded(mappingInfo);
    } else {
      // The model is updated before the tree is notified, in both branches.
      _parentMappingInfo.removeMappingInfo(mappingInfo);
      getViewMappingPanel().getMappingTree().mappingInfoRemoved(mappingInfo);
    }
  }

  /**
   * Method to be called after the mapping change has been executed.
   */
  protected void afterChange(boolean undo) {
    super.afterChange(undo);
    final boolean add = (undo != _addCommand);

    if (add) {
      getViewMappingPanel().selectMappingInfo(getMappingInfo());
    } else {
      // When removing the item, select another one.
      final MappingInfo nextSelInfo =
        getSelectableMappingInfo(_parentMappingInfo, _insertIndex);

      if (nextSelInfo != null) {
        getViewMappingPanel().selectMappingInfo(nextSelInfo);
      }
    }
  }


  /**
   * Recursive method to get a mapping item that can be selected: the child at
   * index childIndex in parent, otherwise the last child of parent, otherwise
   * the item found at the position of parent in its own parent.
   */
  public MappingInfo getSelectableMappingInfo(MappingInfo parent,
                                              int childIndex) {

    final int count = parent.getChildMappingInfoCount();

    // The child at childIndex exists.
    if (count > childIndex) {
      return parent.getChildMappingInfo(childIndex);
    } else if (count > 0) {
      return parent.getChildMappingInfo(count - 1);
    }
    // With no children left, this re-enters on the grandparent at the parent's own index, which
    // selects the parent itself. It returns null only for a childless item without a parent.
    return (parent.getParentInfo() == null) ? null :
           getSelectableMappingInfo(parent.getParentInfo(),
                                    parent.getParentInfo().indexOf(parent));
  }

  /**
   * Gives a description key based on whether the command is a remove or add
   * command.
   *
   * @return The key of the add or remove command.
   */
  protected String getCommandKey() {
    return (_addCommand) ? "AddMappingItemCommand" : "RemoveMappingItemCommand";
  }
}
