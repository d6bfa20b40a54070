/*
 * Reads a decision-variable table from a namespace view as a tree of goal breakdown nodes. Each
 * row holds a variable id, an optional parent id, an optional double value and an optional
 * explanation, in the layout that makeSchema defines. Children are found by scanning every row for
 * a matching parent id. Values and explanations are looked up by a key built from the node id's
 * string form, and a missing row yields 0.0 or null.
 */
package ilog.odm.scenario.report;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.scenario.IloNamespaceView;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloNameSpaceManager;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IloDecisionVariableReport {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/** Version ID for serialization */
	private static final long serialVersionUID = -3819172965303703478L;

	public static final String COL_VARIABLE_ID = "variable id";

	/**
	 * The index constants follow the order of the column array in makeSchema, so reordering one
	 * without the other breaks every row accessor below.
	 */
	public static final int COL_VARIABLE_INDEX = 0;

	public static final String COL_PARENT_VARIABLE_ID = "parent variable id";

	public static final int COL_PARENT_VARIABLE_INDEX = 1;

	public static final String COL_VALUE = "value";

	public static final int COL_VALUE_INDEX = 2;

	public static final String COL_EXPLANATION = "Explanation";

	public static final int COL_EXPLANATION_INDEX = 3;

	private final IloNamespaceView _namespaceView;

	public IloDecisionVariableReport(IloNamespaceView namespaceView) {
		_namespaceView = namespaceView;
	}

	/**
	 * Builds a new namespace manager and view from the profile manager rather than reusing an
	 * existing view.
	 */
	public IloDecisionVariableReport(IloNameSpaceProfileManager profile_manager) {
		this(new IloNamespaceView(new IloNameSpaceManager(profile_manager)));
	}

	public static IloSchemaImpl makeSchema() {
		IloColumnImpl[] cols = new IloColumnImpl[] {
				IloColumnImpl.makeIdColumn(COL_VARIABLE_ID, false),
				IloColumnImpl.makeIdColumn(COL_PARENT_VARIABLE_ID, true),
				IloColumnImpl.makeDoubleColumn(COL_VALUE, true),
				IloColumnImpl.makeStringColumn(COL_EXPLANATION, true, -1) };
		// The key index array {0} makes the variable id the row key, which the single-element keys
		// built in the value and explanation lookups depend on.
		return new IloSchemaImpl(IloTableIds.DecisionVariableId().toString(),
				cols, new int[] { 0 });
	}

	public IloTable getDecisionVariablesTable() {
		return _namespaceView.getTable(IloTableIds.DecisionVariableId()
				.toString());
	}

	/** @deprecated */
	@Deprecated
	public ilog.odm.scenario.data.IloTable getOldDecisionVariablesTable() {
		return _namespaceView.getTable(IloTableIds.DecisionVariableId());
	}

	
	/** @deprecated */
	@Deprecated
	public void setDecisionVariablesTable(ilog.odm.scenario.data.IloTable table) {
		_namespaceView.setTable(IloTableIds.DecisionVariableId(), table);
	}

	/**
	 * No table lookup is done, so any goal id yields a root; its children come only from rows that
	 * name it as parent.
	 */
	public IloCompositeId getGoalBreakdownRoot(String goalId) {
		return new IloCompositeId(goalId);
	}

	/**
	 * Makes a linear scan over all rows on each call, and the result follows the table's row
	 * iteration order. parentId must be non-null because equals is called on it.
	 */
	public IloCompositeId[] getGoalBreakdownChildren(IloCompositeId parentId) {
		IloTable table = getDecisionVariablesTable();
		List<IloCompositeId> children = new ArrayList<IloCompositeId>();
		for (IloRow row : table.getRows()) {
			if (parentId.equals(IloTableHelper.getIdValue(row,
					COL_PARENT_VARIABLE_INDEX))) {
				children.add(IloTableHelper.getIdValue(row, COL_VARIABLE_INDEX));
			}
		}
		return children.toArray(new IloCompositeId[0]);
	}

	public double getGoalBreakdownValue(IloCompositeId nodeId) {
		IloTable table = getDecisionVariablesTable();
		// The key wraps nodeId.toString() in a one-element array to match the one-column key of
		// the schema.
		IloRow row = table.getRowAtKey(table
				.makeRowKey(new Serializable[] { nodeId.toString() }));
		// A missing row returns 0.0, which callers cannot tell apart from a stored zero.
		return row == null ? 0. : row.getDoubleValue(COL_VALUE_INDEX);
	}

	public String getGoalBreakdownExplanation(IloCompositeId nodeId) {
		IloTable table = getDecisionVariablesTable();
		IloRow row = table.getRowAtKey(table
				.makeRowKey(new Serializable[] { nodeId.toString() }));
		return row == null ? null : row.getStringValue(COL_EXPLANATION_INDEX);
	}

}
