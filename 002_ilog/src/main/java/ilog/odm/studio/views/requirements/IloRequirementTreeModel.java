/*
 * Tree-table model that shows requirement rows as a tree with explanation, relaxation message,
 * priority and a "priority edited" flag. Priority edits never touch rows directly: they become
 * data events registered through the edit factory against a separate modified-requirements table.
 * Before setting a priority, the edited node and any ancestors missing from that table are copied
 * into it. Clearing the flag resets the priority to null and deletes rows that no longer carry a
 * priority or lead to one. Row-based difference methods map view rows to nodes through the tree
 * given to setTree, so that must be called first.
 */
package ilog.odm.studio.views.requirements;

import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloRowKeyImpl;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableEventUtil;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.studio.swing.inputdata.IloRowKeyModel;
import ilog.odm.studio.swing.util.IloTableRowTreeNode;
import ilog.odm.studio.swing.util.IloTableRowTreeTableModel;
import ilog.odm.studio.swing.util.table.IloSortableTable;
import ilog.odm.studio.swing.util.treetable.TreeTableModel;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.impl.IloLegendManagerImpl;
import ilog.odm.utils.IloResourceProvider;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;

/**
 * Row-keyed, sortable tree-table model whose nodes each wrap one row of a requirement table.
 */
public class IloRequirementTreeModel extends IloTableRowTreeTableModel implements IloSortableTable, IloRowKeyModel {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  public final static int REQUIREMENT_EXPL_COL = 0;
  public final static int RELAXATION_MSG_COL = 1;
  public final static int REQUIREMENT_PRIORITY_COL = 2;
  public final static int PRIORITY_EDITED_COL = 3;
  /**
   * Sort state is only recorded here and reported back; nothing in this class reorders nodes.
   */
  private int _sortedColumn = 0;
  private SortingOrder _sortingOrder = ASCENDING_SORTED;
  /**
   * Stays null until setTree; getDifference and isNewRow use it unguarded, while isFrozen returns
   * false without it.
   */
  private JTree _tree;
  private final IloResourceProvider _provider;
  private final IloTableContainer _tableProvider;
  private final IloEditFactory _editFactory;
  private final String _viewId;
  /**
   * Chooses which reference table the difference methods compare against.
   */
  private final boolean _diffTable;
  private final boolean _showPriority;

  public IloRequirementTreeModel(String viewId,
      IloResourceProvider provider,
      IloTableContainer tableProvider,
      IloEditFactory editFacory,
      String tableId,
      boolean showPriority) {
    // The root node carries no row, which later code uses to stop walking up the tree.
    super(new IloRequirementNode(null, null), 1, 0);
    _provider = provider;
    _tableProvider = tableProvider;
    _viewId = viewId;
    _editFactory = editFacory;
    // True only when this model was built for the modified-requirements table itself.
    _diffTable = tableId.equals(IloTableIds.ModifiedRequirementId().toString());
    _showPriority = showPriority;
  }

  /**
   * A missing table passes a null iterator instead of failing here.
   */
  public void setResultData(String tableId) {
    IloTable table = _tableProvider.getTable(tableId);
    setTableData(table == null ? null : table.getRows().iterator(),
        null);
  }

  public int getColumnCount() {
    // With priorities hidden only the explanation and relaxation columns remain, so columns 2 and
    // 3 are never reached.
    if (_showPriority)
      return 4;
    else
      return 2;
  }

  public String getColumnName(int column) {
    switch (column) {
    case REQUIREMENT_EXPL_COL:
      return _provider.getFormattedString("RequirementTree.Explanation.title", null);
    case RELAXATION_MSG_COL:
      return _provider.getFormattedString("RequirementTree.Relaxation.title", null);
    case REQUIREMENT_PRIORITY_COL:
      return _provider.getFormattedString("RequirementTree.Priority.title", null);
    case PRIORITY_EDITED_COL:
      return _provider.getFormattedString("RequirementTree.PriorityModified.title", null);
    default:
      return "undefined";
    }
  }

  public Object getValueAt(Object obj, int column) {
    IloRequirementNode node = (IloRequirementNode)obj;
    // The modifications table is looked up on every call, so values always reflect the latest
    // edits.
    IloTable modifs = _tableProvider.getTable(IloTableIds.ModifiedRequirementId().toString());
    switch (column) {
    case RELAXATION_MSG_COL:
      return node.getRelaxation();
    case REQUIREMENT_PRIORITY_COL:
      return node.getDisplayPriority(modifs);
    case PRIORITY_EDITED_COL:
      return new Boolean(node.isModified(modifs));
    case REQUIREMENT_EXPL_COL:
    // The explanation column returns no value here; its column class is the tree type.
    default:
      return null;
    }
  }

  public Class getColumnClass(int column) {
    switch (column) {
    case REQUIREMENT_EXPL_COL:
      return TreeTableModel.class;
    case RELAXATION_MSG_COL:
      return String.class;
    case REQUIREMENT_PRIORITY_COL:
      return String.class;
    case PRIORITY_EDITED_COL:
      return Boolean.class;
    default:
      return super.getColumnClass(column);
    }
  }

  public boolean isCellEditable(Object node, int column) {
    // When the modified-requirements table is not editable, every column except the tree column is
    // read-only.
    if (!_editFactory.isEditable(IloTableIds.ModifiedRequirementId().toString()) && column > 0) {
      return false;
    }
    if (column == REQUIREMENT_PRIORITY_COL) {
      return true;
    }
    if (column == PRIORITY_EDITED_COL) {
      // Otherwise both priority columns are always editable, whatever the base class says.
      return true; /* We use this to unedit a priority. */
    }
    return super.isCellEditable(node, column);
  }

  /**
   * Walks from the node up toward the root and returns the add-row events needed to copy missing
   * rows into the modified table, ancestors first. indexOfNodeInTable[0] is shared across the
   * recursion: the first ancestor already present sets it to its own index, and each added row
   * takes the current value and increments it. Example: if grandparent A is at index 5, parent B's
   * add gets 5, node C's gets 6, and the counter ends at 7.
   */
  private IloCompositeEvent getModifyEvent(IloRequirementNode node, int[] indexOfNodeInTable) {
    // Reaching the root ends the walk without touching the index, so the caller's initial value
    // stays in use.
    if (node == getRoot()) {
      return null;
    }
    IloTable changeTable = _tableProvider.getTable(IloTableIds.ModifiedRequirementId().toString());
    IloRowKey key = node.getValues().getRowKey();
    // A node already present needs no add, and none of its ancestors are checked.
    if (changeTable.getRowAtKey(key) != null) {
      indexOfNodeInTable[0] = IloTableEventUtil.getIndexInTable(changeTable.getRowAtKey(key), changeTable);
      return null;
    } else {
      IloCompositeEvent compositeEvent = null;
      /* We first recurse the parent nodes */
      if (node.getParent() != null) {
        // Recursing before building this node's event puts parent additions ahead of child
        // additions in the composite.
        compositeEvent = getModifyEvent(((IloRequirementNode)node.getParent()), indexOfNodeInTable);
      }
      /* Now copy the source row into the target table */
      IloRow modified = node.getValues();
      IloRow toAdd = changeTable.makeNewRow();
      // Copies as many columns as the target row has, so the source row must have at least that
      // many.
      for (int i = 0; i < toAdd.getColumnCount(); i++) {
        toAdd.setValue(i, modified.getValue(i));
      }
      // priority column of the modified requirements table
      int priorityIndex = 4;
      // New copies start with no priority; the caller sets it with a separate value change.
      toAdd.setValue(priorityIndex, null);
      IloDataEvent event = IloDataEventHelper.newAddRowEvent(this, changeTable, toAdd, indexOfNodeInTable[0]);
      indexOfNodeInTable[0]++;
      if (compositeEvent == null) {
        compositeEvent = new IloCompositeEvent(this);
      }
      compositeEvent.addEvent(event);
      return compositeEvent;
    }
  }

  /**
   * Priority edits and flag toggles become registered edit events; other columns go to the base
   * class.
   */
  public void setValueAt(Object aValue, Object obj, int column) {
    IloRequirementNode node = (IloRequirementNode)obj;
    IloSelectionDescription sel = new IloRequirementSelection(_viewId, node.getRequirementId());
    sel.setToShow(true);
    switch (column) {
    case REQUIREMENT_PRIORITY_COL:
    {
      String newPriority = (String)aValue;
      IloTable table = _tableProvider.getTable(IloTableIds.ModifiedRequirementId().toString());
      // Starts at the last row index, the value kept when the walk finds no row already present
      // before reaching the root.
      int[] modifiedNodeIndex = new int[] {table.getRows().size() - 1};
      IloCompositeEvent addToModifs = getModifyEvent(node, modifiedNodeIndex);
      int priorityIndex = 4;
      IloTableEventUtil.getIndexInTable(node.getValues(), table);
      // The change targets the index left by getModifyEvent and passes the node's own priority as
      // the prior value.
      IloValueChangeEvent event = IloDataEventHelper.newValueChangeEvent(this, table, modifiedNodeIndex[0], priorityIndex, newPriority, node.getPriorityValue());
      // When rows had to be copied first, the value change joins the same composite so everything
      // registers as one edit.
      if (addToModifs != null) {
        addToModifs.addEvent(event);
        _editFactory.registerEditEvent(addToModifs, sel, sel, "");
      } else {
        _editFactory.registerEditEvent(event, sel, sel, "");
      }
      return;
    }
    case PRIORITY_EDITED_COL:
    {
      IloTable modifs = _tableProvider.getTable(IloTableIds.ModifiedRequirementId().toString());
      // Unticking a modified node sets its priority back to null; ticking an unmodified one goes
      // through the priority branch instead.
      if (node.isModified(modifs)) {
        IloRow r = modifs.getRowAtKey(node.getValues().getRowKey());
        int indexInTable = IloTableEventUtil.getIndexInTable(r, modifs);
        IloDataEvent event = IloDataEventHelper.newValueChangeEvent(this, modifs, indexInTable, 4, null, node.getPriorityValue());
        // This row is excluded from the prune scan because its null priority has not been applied
        // yet.
        IloDataEvent pruned = pruneUnusedModifiedRequirements(indexInTable);
        if (pruned != null) {
          IloCompositeEvent composite = new IloCompositeEvent(this);
          composite.addEvent(event);
          composite.addEvent(pruned);
          event = composite;
        }
        _editFactory.registerEditEvent(event, sel, sel, "");
      } else {
        // Writes the currently displayed priority as an explicit edit, which copies the node into
        // the modified table.
        setValueAt(node.getDisplayPriority(modifs), node, REQUIREMENT_PRIORITY_COL);
      }
      return;
    }
    default:
      super.setValueAt(aValue, obj, column);
      return;
    }
  }

  public IloTableRowTreeNode makeNode(IloRow row) {
    /*
     * Only one tree node is created for each row as there is
     * no partition for the data.
     */
    return new IloRequirementNode(row, this);
  }

  public IloRequirementNode getRequirementNode(IloCompositeId name) {
    return (IloRequirementNode)getNode(name);
  }

  public SortingOrder getSortingOrder(int column) {
    // Only the recorded column reports an order; all others report not sorted.
    if (column != _sortedColumn) {
      return NOT_SORTED;
    }
    return _sortingOrder;
  }

  public void sortSingleColumn(int column, SortingOrder order) {
    _sortingOrder = order;
    _sortedColumn = column;
  }

  public int getSortedColumn()
  {
    return _sortedColumn;
  }

  public int getDefaultSortingColumn(int column) {
    // No column has a default sort.
    return -1;
  }

  public IloTable getModifications() {
    return _tableProvider.getTable(IloTableIds.ModifiedRequirementId().toString());
  }

  public boolean isNewNode(IloRequirementNode node, IloTableContainer referenceProvider) {
    // A node without a row, such as the root, is never new.
    if (node.getValues() == null) {
      return false;
    }
    IloTable ref_table;
    if (_diffTable) {
      ref_table = referenceProvider.getTable(IloTableIds.ModifiedRequirementId().toString());
    } else {
      ref_table = referenceProvider.getTable(IloTableIds.RelaxedRequirementId().toString());
    }
    // Without a reference table every node with a row counts as new.
    if (ref_table == null) {
      return true;
    }
    
    IloRowKey key = node.getValues().getRowKey();
    return ref_table.getRowAtKey(key) == null;
  }

  public Object getDifference(int row, int col, IloTableContainer referenceProvider) {
    IloRequirementNode node = (IloRequirementNode)_tree.getPathForRow(row).getLastPathComponent();
    // Past this check the node has a row and the reference table holds a matching row, so ref_row
    // below is non-null.
    if (isNewNode(node, referenceProvider)) {
      return IloLegendManagerImpl.VoidDifference;
    }
    if (node.getValues() == null) {
      return null;
    }
    IloTable ref_table;
    if (_diffTable) {
      ref_table = referenceProvider.getTable(IloTableIds.ModifiedRequirementId().toString());
    } else {
      ref_table = referenceProvider.getTable(IloTableIds.RelaxedRequirementId().toString());
    }

    IloRowKey key = node.getValues().getRowKey();
    IloRow ref_row = ref_table.getRowAtKey(key);
    switch (col) {
    case RELAXATION_MSG_COL:
      return IloLegendManagerImpl.getDifference(node.getRelaxation(), ref_row, 3, 0.0);
    case REQUIREMENT_PRIORITY_COL:
      // Reference priority
      IloRequirementNode dummyNode = makeTmpNode(ref_row, ref_table);
      String refPriority = dummyNode.getDisplayPriority(referenceProvider.getTable(IloTableIds.ModifiedRequirementId().toString()));
      String currentPriority = node.getDisplayPriority(_tableProvider.getTable(IloTableIds.ModifiedRequirementId().toString()));
      // No difference when both display priorities match; otherwise the reference priority is
      // converted for display.
      return (currentPriority.equals(refPriority)) ? 
          null :
          IloPriorityRenderer.convertValue(_provider, refPriority);
    case PRIORITY_EDITED_COL:
    {
      IloRequirementNode refNode = new IloRequirementNode(ref_row, null);
      // Reports a difference only when the modified flag differs between current and reference
      // data.
      return refNode.isModified(referenceProvider.getTable(IloTableIds.ModifiedRequirementId().toString())) !=
        node.isModified(_tableProvider.getTable(IloTableIds.ModifiedRequirementId().toString())) 
                               ? IloLegendManagerImpl.VoidDifference : null;
    }
    case REQUIREMENT_EXPL_COL:
    default:
      return null;
    }
  }

  /**
   * Column 1 holds the parent's name, used as its row key; the chain is built up recursively and
   * the topmost node gets a row-less parent.
   */
  private IloRequirementNode makeTmpNode(IloRow values, IloTable table) {
    Serializable parentName = values.getValue(1);
    IloRequirementNode parent = null;
    if (parentName != null) {
      parent = makeTmpNode(table.getRowAtKey(new IloRowKeyImpl(parentName)), table);
    } else {
      parent = new IloRequirementNode(null, this);
    }
    IloRequirementNode result = new IloRequirementNode(values, this);
    parent.addChild(result);
    return result;
  }

  /**
   * No cell maps to a row key or schema column in this model.
   */
  public IloRowKey getRowKey(int row, int col) {
    return null;
  }

  public int getSchemaColumn(int modelColumn) {
    return -1;
  }

  public boolean isFrozen(int row, int col) {
    // Without a tree no row can be resolved, so nothing is frozen.
    if (   _tree == null) {
      return false;
    }
    IloRequirementNode node = (IloRequirementNode)_tree.getPathForRow(row).getLastPathComponent();
    // Rows whose priority appears in the modified table are frozen.
    return node.isModified(_tableProvider.getTable(IloTableIds.ModifiedRequirementId().toString()));
  }

  public boolean isKeyColumn(int col) {
    return false;
  }

  public boolean isNewRow(int row, IloTableContainer referenceProvider) {
    IloRequirementNode node = (IloRequirementNode)_tree.getPathForRow(row).getLastPathComponent();
    return isNewNode(node, referenceProvider);
  }

  public void setTree(JTree tree) {
    _tree = tree;
  }

  /**
   * Two passes from the last row to the first: the first marks every row with a priority, except
   * the one at index, along with all its ancestors; the second queues a delete for each unmarked
   * row. Example: rows A (no priority), B (child of A, priority), C (child of A, none) with index
   * at B delete all three; with index elsewhere, only C is deleted. Returns null when nothing is
   * deleted.
   */
  private IloDataEvent pruneUnusedModifiedRequirements(int index) {
    boolean removed = false;
    String tableId = IloTableIds.ModifiedRequirementId().toString();
    IloOrderedTable modifiedRequirements = (IloOrderedTable)_tableProvider.getTable(tableId);
    // Used as a set of names; only key presence is checked.
    Map<Object, Object> used = new HashMap<Object, Object>();
    IloCompositeEvent composite = new IloCompositeEvent(this);
    int priorityIndex = 4;
    int nameIndex = 0;
    int count = modifiedRequirements.getRows().size() - 1;
    for (int i = count; i >= 0; i--) {
      IloRow row = null;
      row = modifiedRequirements.getOrderedRows().get(i);
      String priority = row.getStringValue(priorityIndex);
      Object name = row.getValue(nameIndex);
      if (priority != null && i!= index) {
        used.put(name, name);
        fillParentName(used, row);
      }
    }
    for (int i = count; i >= 0; i--) {
      IloRow row = modifiedRequirements.getOrderedRows().get(i);
      // if the row is no longer used
      if (used.get(row.getValue(nameIndex)) == null) {
        removed = true;
        IloDeleteRowEvent event = IloDataEventHelper.newDeleteRowEvent(this,
            modifiedRequirements, row, i);
        composite.addEvent(event);
      }
    }
    return removed ? composite : null;
  }

  /**
   * Marks the row's parent and, recursively, its ancestors by scanning the modified table for
   * matching names.
   */
  private void fillParentName(Map<Object, Object> used, IloRow row) {
    int parentNameIndex = 1;
    Object parentName = row.getValue(parentNameIndex);
    // Stops at a top-level row or at a parent already marked, which also avoids repeating the scan
    // for shared ancestors.
    if (parentName == null || used.get(parentName) != null) {
      return;
    }
    String tableId = IloTableIds.ModifiedRequirementId().toString();
    IloTable table = _tableProvider.getTable(tableId);
    int nameIndex = 0;
    for (IloRow rowIter : table.getRows()) {
      // Names in column 0 are cast to String, so that column must hold strings.
      String id = (String)rowIter.getValue(nameIndex);
      if (id != null && id.equals(parentName)) {
        used.put(id, id);
        fillParentName(used, rowIter);
      }
    }
  }

}
