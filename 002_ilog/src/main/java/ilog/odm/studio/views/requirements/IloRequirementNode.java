/*
 * Wraps one row of requirement data as a tree node and derives its label, requirement id,
 * priorities and sort key from fixed positions in that row. A node without a row acts as the root.
 * Priority lookups climb the parent chain. getModifiedPriority checks a table of edits keyed by
 * row key, and getInheritedPriority reads the row's own priority values. getDisplayPriority
 * prefers the first and falls back to the second. getOrderValue asks the owning tree model which
 * column is sorted, and in which direction, and returns a comparable for that column.
 */
package ilog.odm.studio.views.requirements;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.template.IloDecisionServiceProfile;
import ilog.odm.studio.swing.util.IloTableRowTreeNode;
import ilog.odm.studio.swing.util.table.IloSortableTable;

public class IloRequirementNode extends IloTableRowTreeNode {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    private final IloRequirementTreeModel _model;
    public IloRequirementNode(IloRow values, IloRequirementTreeModel model) {
        super(values);
        _model = model;
    }

    private static String checkEmptyName(String name)
    {
        // An empty name shows as "[...]" so the tree never draws a blank label; the same
        // substitution applies when building the id.
        return name.length() == 0 ? "[...]" : name;
    }

    public String toString() {
        return getValues() == null ? "Root" :
                checkEmptyName(getValues().getValue( 2 ).toString());
    }

  public String getRelaxation() {
      int iRelaxation=3;
      IloRow values = getValues();
      return (values==null) ? null : (String)values.getValue(iRelaxation );
    }
    /**
     * Walks up the tree until a row in the modified table has a non-null value 4; reaching the
     * node without a row ends the walk with null.
     */
    public String getModifiedPriority(IloTable modified) {
    if (getValues() == null) {
      return null;
    }

    IloRowKey key = getValues().getRowKey();
        IloRow modifiedRow = modified.getRowAtKey(key);

        if (modifiedRow != null) {
            String newPriority = modifiedRow.getStringValue(4);
            if (newPriority != null) {
                return newPriority;
            }
        }

        // If this node has no modified priority, try from parent.
        return ((IloRequirementNode)getParent()).getModifiedPriority(modified);
    }

    /** return the modified priority, or the inherited one if none is set.
     */
    public String getDisplayPriority(IloTable modified) {
        // Take the modified priority if set.
        String modifiedPrio = getModifiedPriority(modified);
        if (modifiedPrio != null) {
            return modifiedPrio;
        }
        else {
            // If not, display the inherited priority
            return getInheritedPriority();
        }
    }

    public IloRequirementNode getParentRequirement() {
        return (IloRequirementNode)getParent();
    }

    /** return the priority that derives from the priority setting,
        either stated in the the model or propagated from a parent requirement.
     */
    public String getInheritedPriority() {
        if (getValues() == null) {
            return null;
        }

        // Value 4 of the row wins, then value 5, and the parent's answer is used only when both
        // are null, so the chain ends with null at the root.
        String prioModel = (String)getValues().getValue(4);
        if (prioModel != null) {
            return prioModel;
        }

        String prioRoot = (String)getValues().getValue(5);
        if (prioRoot != null) {
            return prioRoot;
        }
        return getParentRequirement().getInheritedPriority();
    }

    /**
     * True only when the modified table has a row with this node's key whose value 4 is set; the
     * root never counts as modified.
     */
    public boolean isModified(IloTable modified)
    {
        IloRow values = getValues();
        if (values == null) {
            return false;
        }

        IloRowKey key = values.getRowKey();
        IloRow modifiedRow = modified.getRowAtKey(key);
        if (modifiedRow == null) {
            return false;
        }

        Object newPriority = modifiedRow.getValue( 4 );
        return newPriority != null;
    }

    /** Gets the priority as represented in the result model.
     */
    public String getPriorityValue()
    {
        int iPriority=4;
        IloRow values = getValues();
        return values==null ? null : values.getStringValue(iPriority);
    }

    /** Computes the ID of the requirement from its name.
     */
    public IloCompositeId getRequirementId() {
        // The id comes from value 0, not from the label in value 2, with an empty string mapped to
        // "[...]".
        return IloTableHelper.makeCompositeId(checkEmptyName(getValues()
                .getStringValue(0)));
    }

    public Comparable<?> getOrderValue() {
        // A single space is the key for any column outside 0 to 3.
        Comparable<?> result = " ";

        int sortedColumn = _model.getSortedColumn();

        switch (sortedColumn) {

        case 0: {
            // this is the "Name" column.
            result = toString();
            break;
        }

        case 1: {
            // this is the relaxation column.
            IloRow values = getValues();
            result = (values==null) ? null : values.getStringValue(3);
            // A missing relaxation sorts as two spaces.
            if (result == null)
                result = "  ";
            break;
        }

        case 2:
            // Priorities sort by their position in the list of all priorities, not by their text.
            result = getPriorityOrder(getDisplayPriority(_model
                    .getModifications()));
            break;

        case 3:
            // Sorted as the strings "true" and "false", so the comparison is alphabetical.
            result = Boolean.toString(isModified(_model.getModifications()));
            break;

        default:
            break;
        }

        // For a descending sort the key is wrapped so that comparisons come out reversed.
        if (_model.getSortingOrder(sortedColumn) == IloSortableTable.DESCENDING_SORTED) {
            result = new IloSortableTable.InvertComparable(result);
        }
        return result;
    }

    private Integer getPriorityOrder(String priority) {
        String[] priorities = IloDecisionServiceProfile.ALL_POSSIBLE_PRIORITIES;

        for (int nn = 0; nn < priorities.length; nn++) {
            if (priorities[nn].equals(priority)) {
                return new Integer(nn);
            }
        }

        // A priority missing from the list, or null, gets position 0 and so sorts with the first
        // listed priority; a priority equal to the third entry gives 2.
        return new Integer(0);
    }
}
