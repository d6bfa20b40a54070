package ilog.odm.scenario.input;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.internal.IloTableHelper;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.data.IloRowKeyImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * @security.level Expert
 */
public class IloExplanationSchema {
	/**
	 * @hide
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/** Name of column for the ID of a requirement */
	public static final String COL_REQ_ID = "requirement id";
	/** Index of column for the ID of a requirement */
	public static final int COL_REQ_INDEX = 0;

	/**
	 * Name of column describing the relation between a parent requirement and
	 * its child. The root requirement has an empty parent id
	 */
	public static final String COL_PARENT_REQ_ID = "parent id";
	/**
	 * Index of column describing the relation between a parent requirement and
	 * its child. The root requirement has an empty parent id
	 */
	public static final int COL_PARENT_REQ_INDEX = 1;

	/** Name of column describing the explanation of a requirement */
	public static final String COL_EXPLANATION_MESSAGE = "explanation";
	/** Index of column describing the explanation of a requirement */
	public static final int COL_EXPLANATION_MESSAGE_INDEX = 2;

	/**
	 * Name of column describing the message proposing a relaxation for a given
	 * constraint that cannot be satisfied. This column is filled only for
	 * linear constraints.
	 */
	public static final String COL_RELAXATION_MESSAGE_ID = "relaxation msg";
	/**
	 * Index of column describing the message proposing a relaxation for a given
	 * constraint that cannot be satisfied. This column is filled only for
	 * linear constraints.
	 */
	public static final int COL_RELAXATION_MESSAGE_INDEX = 3;

	/**
	 * Name of column describing the priority of a requirement, when this
	 * priority is modified by a user
	 */
	public static final String COL_PRIORITY_ID = "priority";
	/**
	 * Index of column describing the priority of a requirement, when this
	 * priority is modified by a user
	 */
	public static final int COL_PRIORITY_INDEX = 4;

	/** Name of column describing the default priority of a requirement */
	public static final String COL_DEFAULT_PRIORITY_ID = "default priority";
	/** Index of column describing the default priority of a requirement */
	public static final int COL_DEFAULT_PRIORITY_INDEX = 5;

	/** Name of column describing whether a result has been verified */
	public static final String COL_IS_VERIFIED_ID = "verified";
	/** Index of column describing whether a result has been verified */
	public static final int COL_IS_VERIFIED_INDEX = 6;

	/**
	 * This service builds an IloTableSchema for results of any arity: the given
	 * `id' parameter will be the schema name and id.
	 * 
	 * @param schemaId
	 *            the id of the schema returned.
	 * @return an IloTableSchema for results, with the given `id'
	 */
	public static IloSchemaImpl makeSchema(String schemaId) {

		// The key is the requirement id. The parent id is nullable, and a null parent marks a root
		// of the requirement tree.
		IloColumnImpl[] columns = new IloColumnImpl[7];
		columns[COL_REQ_INDEX] = IloColumnImpl
				.makeIdColumn(COL_REQ_ID, false);
		columns[COL_PARENT_REQ_INDEX] = IloColumnImpl.makeIdColumn(
				COL_PARENT_REQ_ID, true);
		columns[COL_EXPLANATION_MESSAGE_INDEX] = IloColumnImpl
				.makeStringColumn(COL_EXPLANATION_MESSAGE, true, -1);
		columns[COL_RELAXATION_MESSAGE_INDEX] = IloColumnImpl
				.makeStringColumn(COL_RELAXATION_MESSAGE_ID, true, -1);
		columns[COL_PRIORITY_INDEX] = IloColumnImpl.makeStringColumn(
				COL_PRIORITY_ID, false);
		columns[COL_DEFAULT_PRIORITY_INDEX] = IloColumnImpl
				.makeStringColumn(COL_DEFAULT_PRIORITY_ID, true);
		columns[COL_IS_VERIFIED_INDEX] = IloColumnImpl.makeBooleanColumn(
				COL_IS_VERIFIED_ID, true);

		IloSchemaImpl schema = new IloSchemaImpl(schemaId, columns, new int[] { COL_REQ_INDEX });

		return schema;

	}

	/**
	 * Retrieves the roots of the explanation requirement tree in the given
	 * result table
	 * 
	 * @param table
	 *            the result table
	 * @return the (root) ids of the requirement tree(s)
	 */
	public static IloCompositeId[] getRequirementRoots(IloTable table) {
		// Roots are the rows whose parent id is null. Order follows the table's row order, and an
		// empty table gives an empty array.
		List<IloCompositeId> children = new ArrayList<IloCompositeId>();
		Iterator<IloRow> iter = table.getRows().iterator();
		while (iter.hasNext()) {
			IloRow row = iter.next();
			if (IloTableHelper.getIdValue(row, COL_PARENT_REQ_INDEX) == null)
				children.add(IloTableHelper.getIdValue(row, COL_REQ_INDEX));
		}
		return children.toArray(new IloCompositeId[] {});
	}

	/**
	 * Retrieves the children of the given requirement node id in the given
	 * result table
	 * 
	 * @param iloTable
	 *            the result table
	 * @param parentId
	 *            the id of the node to query children for
	 * @return the children ids of the node in the requirement tree, or an empty
	 *         array if this node does not have children or if it is not part
	 *         of the tree
	 */
	public static IloCompositeId[] getRequirementChildren(
			IloTable iloTable, IloCompositeId parentId) {
		// Scans every row on each call. A null parentId throws NullPointerException, and a node
		// with no children gives an empty array.
		List<IloCompositeId> children = new ArrayList<IloCompositeId>();
		Iterator<IloRow> iter = iloTable.getRows().iterator();
		while (iter.hasNext()) {
			IloRow row = iter.next();
			if (parentId.equals(IloTableHelper
					.getIdValue(row, COL_PARENT_REQ_INDEX)))
				children.add(IloTableHelper.getIdValue(row, COL_REQ_INDEX));
		}
		return children.toArray(new IloCompositeId[] {});
	}

	/**
	 * Retrieves the explanation of the requirement identified by the given id
	 * in the given result table
	 * 
	 * @param table
	 *            the result table
	 * @param nodeId
	 *            the id of the requirement
	 * @return the explanation on this requirement or <code>null</code> if no
	 *         such requirement exists
	 */
	public static String getRequirementExplanation(IloTable table,
			IloCompositeId nodeId) {
		// Returns null both when the row is missing and when its explanation cell is empty.
		IloRow row = table.getRowAtKey(new IloRowKeyImpl(
				nodeId.toString()));
		return row == null ? null : row
				.getStringValue(COL_EXPLANATION_MESSAGE_INDEX);
	}

	/**
	 * Retrieves the relaxation message associated with this constraint
	 * requirement
	 * 
	 * @param table
	 *            the result table
	 * @param nodeId
	 *            the id of the requirement
	 * @return the relaxation message, or <code>null</code> if no such message
	 *         exists or if the requirement is not a linear constraint
	 */
	public static String getRequirementRelaxationMessage(
			IloTable table, IloCompositeId nodeId) {
		IloRow row = table.getRowAtKey(new IloRowKeyImpl(
				nodeId.toString()));
		return row == null ? null : row
				.getStringValue(COL_RELAXATION_MESSAGE_INDEX);
	}

	/**
	 * Retrieves the priority of the requirement identified by the given id in
	 * the given table
	 * 
	 * @param table
	 *            the table containing priorities of requirements
	 * @param nodeId
	 *            the id of the requirement to get the priority for
	 * @return the priority of the given requirement or <code>null</code> if
	 *         there is no such requirement
	 */
	public static String getRequirementPriority(IloTable table,
			IloCompositeId nodeId) {
		IloRow row = table.getRowAtKey(new IloRowKeyImpl(
				nodeId.toString()));
		return row == null ? null : row.getStringValue(COL_PRIORITY_INDEX);
	}

	/**
	 * Changes the priority of a requirement (initially contained in the
	 * relaxedRequirements table)
	 * 
	 * @param modifiedRequirements
	 *            the table of requirements with a modified priority
	 * @param relaxedRequirements
	 *            the table of requirements with the default priority
	 * @param nodeId
	 *            the id of the requirement to modify
	 * @param priority
	 *            the new priority for this requirement
	 * @param applyToChildren
	 *            a boolean to indicate that the priority of all the children of
	 *            the given requirement should be modified to the given priority
	 */
	public static void changeRequirementPriority(
			IloTable modifiedRequirements, IloTable relaxedRequirements,
			IloCompositeId nodeId, String priority, boolean applyToChildren) {
		// The modified table holds only overridden requirements. The first change to a node copies
		// its full row from the relaxed table, and the priority is then overwritten.
		IloRow row = modifiedRequirements.getRowAtKey(new IloRowKeyImpl(
				nodeId.toString()));
		if (row == null) {
			IloRow rowToCopy = relaxedRequirements
					.getRowAtKey(new IloRowKeyImpl(
							nodeId.toString()));
			// The id must exist in the modified table or in the relaxed table.
			if (rowToCopy == null)
				throw new IllegalArgumentException("requirement id not found");
			row = makeRowCopy(modifiedRequirements, rowToCopy);
			modifiedRequirements.addRow(row);
		}
		row.setStringValue(COL_PRIORITY_INDEX, priority);

		// Children are taken from the relaxed table, and each one is copied into the modified
		// table if needed. The parent links must form a tree, since this recursion follows them
		// without a depth limit.
		if (applyToChildren) {
			IloCompositeId[] children = getRequirementChildren(
					relaxedRequirements, nodeId);
			for (int i = 0; i < children.length; i++) {
				changeRequirementPriority(modifiedRequirements,
						relaxedRequirements, children[i], priority,
						applyToChildren);
			}
		}
	}

	/**
	 * Copies by position for as many columns as the target schema has, so the source row must have
	 * the same column layout at least up to that count.
	 */
	private static IloRow makeRowCopy(IloTable target,
			IloRow readOnlyRow) {
		IloRow row = target.makeNewRow();
		for (int i = 0; i < target.getTableSchema().getColumnsList()
				.size(); i++) {
			row.setValue(i, readOnlyRow.getValue(i));
		}
		return row;
	}

	/**
	 * Removes any modified priority for the requirement identified by the given
	 * id from the given table
	 * 
	 * @param iloTable
	 *            the table of modified priorities
	 * @param relaxedRequirements
	 *            the table of requirements with the default priority (required
	 *            only to retrieve the child id links)
	 * @param requirementId
	 *            the id of the requirement to reset
	 * @param applyToChildren
	 *            indicates that the reset should be also be applied to all the
	 *            children of this requirement
	 */
	public static void resetRequirementPriority(
			IloTable iloTable, IloTable relaxedRequirements,
			IloCompositeId requirementId, boolean applyToChildren) {
		// A missing override is not an error. The requirement simply keeps its default priority.
		IloRow row = iloTable.getRowAtKey(new IloRowKeyImpl(
				requirementId.toString()));
		if (row != null) {
			iloTable.removeRow(row);
		}
		// The first pass follows child links from the relaxed table. The second follows links
		// found only in the modified table, so overrides reachable only through those links are
		// reset too.
		if (applyToChildren) {
			IloCompositeId[] children = getRequirementChildren(
					relaxedRequirements, requirementId);
			for (int i = 0; i < children.length; i++) {
				resetRequirementPriority(iloTable, relaxedRequirements,
						children[i], applyToChildren);
			}
			children = getRequirementChildren(iloTable, requirementId);
			for (int i = 0; i < children.length; i++) {
				resetRequirementPriority(iloTable, relaxedRequirements,
						children[i], applyToChildren);
			}

		}
	}
}
