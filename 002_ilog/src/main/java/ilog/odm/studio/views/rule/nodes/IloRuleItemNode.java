package ilog.odm.studio.views.rule.nodes;

import ilog.odm.datasvc.IloRow;
import ilog.odm.studio.swing.util.IloTableRowTreeNode;

/**
 * Base class for rule project tree nodes.
 */
public 
abstract class IloRuleItemNode extends IloTableRowTreeNode {

	/**
	 * Creates a node for the given row.
	 * @param values tuple values
	 */
	public IloRuleItemNode(IloRow values) {
		super(values);
	}

	/**
	 * Retrieves the name of this rule project item.
	 * @return String
	 */
	public String getItemName() {
		// Reads column 6 without a null check, so callers must not call this on a node without a
		// row, such as the root.
		return getValues().getStringValue(6);
	}

	/**
	 * Retrieves the ID of this rule project item.
	 * @return String
	 */
	public String getItemId() {
		if (getValues() == null)
			return null;
		return getValues().getStringValue(0);
	}
	
	/**
	 * Determines whether this item is active or not.
	 * @return <code>true</code> if this item is active
	 * @see #isActiveInternal()
	 */
	public boolean isActive() {
		// An item is active only if it and every ancestor are active. The cast requires every
		// parent to be an IloRuleItemNode.
		IloRuleItemNode parent = (IloRuleItemNode) getParent();
		if (parent == null)
			return isActiveInternal();
		if (parent.isActive())
			return isActiveInternal();
		return false;
	}
	
	/**
	 * Computes whether this item is active.
	 * @return <code>true</code> if this item (and not its parent) is active
	 * @see #isActive()
	 */
	public boolean isActiveInternal() {
		// A node without a row counts as active, so the root never deactivates its children.
		if (getValues() == null)
			return true;
		// Reads the active flag from column 3.
		return getValues().getBooleanValue(3);
	}
	
	/**
	 * Gets the string representation of the default tuple's priority.
	 * @return A string, or null.
	 */
	public String getPriority() {
		IloRow values = getValues();
		// Returns null for a node without a row, such as the root.
		return values == null ? null : values.getStringValue(5);
	}
	
	/**
	 * Gets the ID of the default tuple's instance table.
	 * @return A string, or null.
	 */
	public String getInstanceTableId() {
		IloRow values = getValues();
		return values == null ? null : values.getStringValue(4);
	}
}
