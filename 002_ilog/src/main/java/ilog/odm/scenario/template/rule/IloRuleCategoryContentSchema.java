package ilog.odm.scenario.template.rule;

import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.scenario.IloScenarioProfile;
import ilog.odm.scenario.data.IloColumnImpl;
import ilog.odm.scenario.data.IloRowKey;
import ilog.odm.scenario.data.IloRowKeyImpl;
import ilog.odm.scenario.data.IloSchema;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.data.IloTable;
import ilog.odm.scenario.data.IloTableContainer;
import ilog.odm.utils.IloUUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides helper functions to manipulate subtree and contents of a rule
 * category.
 */
public class IloRuleCategoryContentSchema {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

	/** Column index for the "ruleId" attribute. */
	public static final int RULE_ID_INDEX = 0;

	/** Column label for the "ruleId" attribute. */
	public static final String RULE_ID_LABEL = "ruleId"; //$NON-NLS-1$

	/** Column index for the "parent" attribute. */
	public static final int PARENT_ID_INDEX = 1;

	/** Column label for the "parent" attribute. */
	public static final String PARENT_ID_LABEL = "parent"; //$NON-NLS-1$

	/** Column index for the "folder" attribute. */
	public static final int IS_FOLDER_INDEX = 2;

	/** Column label for the "folder" attribute. */
	public static final String IS_FOLDER_LABEL = "folder"; //$NON-NLS-1$

	/** Column index for the "active" attribute. */
	public static final int IS_ACTIVE_INDEX = 3;

	/** Column label for the "active" attribute. */
	public static final String IS_ACTIVE_LABEL = "active"; //$NON-NLS-1$

	/** Column index for the "instanceTID" attribute. */
	public static final int INSTANCE_TID_INDEX = 4;

	/** Column label for the "instanceTID" attribute. */
	public static final String INSTANCE_TID_LABEL = "instanceTID"; //$NON-NLS-1$

	/** Column index for the "priority" attribute. */
	public static final int PRIORITY_INDEX = 5;

	/** Column label for the "priority" attribute. */
	public static final String PRIORITY_LABEL = "priority"; //$NON-NLS-1$

	/** Column index for the "name" attribute. */
	public static final int NAME_INDEX = 6;

	/** Column label for the "name" attribute. */
	public static final String NAME_LABEL = "name"; //$NON-NLS-1$

	/**
	 * Generate the rule category table schema.
	 * 
	 * @param categoryName
	 *            The name of the category.
	 * @return The schema.
	 */
	public static IloSchema makeRuleCategoryContentSchema(String categoryName) {
		// Column order here has to match the *_INDEX constants above, because rows are read and
		// written by position, not by label.
		IloColumnImpl[] columns = new IloColumnImpl[] {
				IloColumnImpl.makeStringColumn(RULE_ID_LABEL, false),
				IloColumnImpl.makeStringColumn(PARENT_ID_LABEL, true),
				IloColumnImpl.makeBooleanColumn(IS_FOLDER_LABEL, false),
				IloColumnImpl.makeBooleanColumn(IS_ACTIVE_LABEL, false),
				IloColumnImpl.makeStringColumn(INSTANCE_TID_LABEL, true),
				IloColumnImpl.makeStringColumn(PRIORITY_LABEL, true),
				IloColumnImpl.makeStringColumn(NAME_LABEL, true), };
		// Rows are keyed by ruleId plus instanceTID. Folders carry a null instanceTID, so folder
		// lookups use the key {id, null} and rule lookups use {ruleId, templateId}.
		return new IloSchemaImpl(categoryName, columns, new int[] {
				RULE_ID_INDEX, INSTANCE_TID_INDEX });
	}

	/**
	 * Add a rule folder.
	 * 
	 * @param ruleCategoryTable
	 *            The category table.
	 * @param parentFolderId
	 *            The parent folder.
	 * @param name
	 *            The name of the folder.
	 * @return The id of the rule folder.
	 */
	public static String addRuleFolder(IloTable ruleCategoryTable,
			String parentFolderId, String name) {
		// A null template id makes this a folder row. Its active flag is inherited from the parent
		// folder, and its priority is "medium" only when it has no parent.
		IloRow row = makeNewRow(ruleCategoryTable, null, parentFolderId);
		row.setStringValue(NAME_INDEX, name);
		ruleCategoryTable.addRow(row);
		return row.getStringValue(RULE_ID_INDEX);
	}

	/**
	 * Remove a rule folder.
	 * 
	 * @param ruleCategoryTable
	 *            The rule category table.
	 * @param ruleFolderId
	 *            The ID of the rule folder.
	 * @param tableContainer
	 *            The table container in which rule are stored.
	 */
	public static void removeRuleFolder(IloTable ruleCategoryTable,
			String ruleFolderId, IloTableContainer tableContainer) {
		// remove children
		String[] folders = getRuleFolderChildren(ruleCategoryTable,
				ruleFolderId);
		// Subfolders are handled first, depth first, so each level is emptied before its own
		// folder row is removed.
		for (int i = 0; i < folders.length; i++) {
			removeRuleFolder(ruleCategoryTable, folders[i], tableContainer);
		}

		// remove rule in the folder
		ilog.odm.scenario.data.IloRow[] rules = getRuleFolderRules(ruleCategoryTable, ruleFolderId);
		// Each rule's data row lives in the table of its own template, found through the rule's
		// instanceTID, so one folder may touch several template tables.
		for (int i = 0; i < rules.length; i++) {
			String ruleTemplateId = rules[i]
					.getStringValue(INSTANCE_TID_INDEX);
			IloTable ruleTemplateTable = tableContainer.getTable(tableContainer
					.makeTableId(ruleTemplateId));

			// Template tables are keyed by the rule id alone.
			ruleTemplateTable.removeRowByKey(new IloRowKeyImpl(
					rules[i].getStringValue(RULE_ID_INDEX)));
			ruleCategoryTable.removeRowByKey(new IloRowKeyImpl(new Serializable[] {
					rules[i].getStringValue(RULE_ID_INDEX), ruleTemplateId }));
		}

		// remove folder
		ruleCategoryTable.removeRowByKey(new IloRowKeyImpl(new Serializable[] {
				ruleFolderId, null }));
	}

	/**
	 * Gets the children folder of a given parent folder.
	 * 
	 * @param table
	 *            The rule category table.
	 * @param ruleFolderId
	 *            The ID of the parent folder.
	 * @return The list of child folder IDs.
	 */
	public static String[] getRuleFolderChildren(IloTable table,
			String ruleFolderId) {
		List children = new ArrayList();
		// Scans the whole table on every call and returns only direct children, not deeper
		// descendants. ruleFolderId must not be null, because equals is called on it.
		for (Iterator iter = table.iterator(); iter.hasNext();) {
			ilog.odm.scenario.data.IloRow row = (ilog.odm.scenario.data.IloRow) iter.next();
			if (ruleFolderId.equals(row.getStringValue(PARENT_ID_INDEX))) {
				if (row.getBooleanValue(IS_FOLDER_INDEX)) {
					children.add(row.getStringValue(RULE_ID_INDEX));
				}
			}
		}
		return (String[]) children.toArray(new String[children.size()]);
	}

	/**
	 * Gets the rule template instances of the given rule folder.
	 * 
	 * @param ruleCategoryTable
	 *            The rule category table.
	 * @param ruleTemplateId
	 *            The ID of the rule template.
	 * @param ruleFolderId
	 *            The ID of the rule folder.
	 * @return The list of rule template instances.
	 */
	public static String[] getRuleFolderRules(IloTable ruleCategoryTable,
			String ruleTemplateId, String ruleFolderId) {
		// Like getRuleFolderChildren, but keeps only non-folder rows of one template and returns
		// their ids.
		List children = new ArrayList();
		for (Iterator iter = ruleCategoryTable.iterator(); iter.hasNext();) {
			ilog.odm.scenario.data.IloRow row = (ilog.odm.scenario.data.IloRow) iter.next();
			if (ruleFolderId.equals(row.getStringValue(PARENT_ID_INDEX))) {
				if (ruleTemplateId
						.equals(row.getStringValue(INSTANCE_TID_INDEX))) {
					if (row.getBooleanValue(IS_FOLDER_INDEX) == false) {
						children.add(row.getStringValue(RULE_ID_INDEX));
					}
				}
			}
		}
		return (String[]) children.toArray(new String[children.size()]);
	}

	/**
	 * Returns the rows themselves, for rules of every template, so callers can read instanceTID
	 * and write columns in place.
	 */
	private static ilog.odm.scenario.data.IloRow[] getRuleFolderRules(IloTable ruleCategoryTable,
			String ruleFolderId) {
		List children = new ArrayList();
		for (Iterator iter = ruleCategoryTable.iterator(); iter.hasNext();) {
			ilog.odm.scenario.data.IloRow row = (ilog.odm.scenario.data.IloRow) iter.next();
			if (ruleFolderId.equals(row.getStringValue(PARENT_ID_INDEX))) {
				if (row.getBooleanValue(IS_FOLDER_INDEX) == false) {
					children.add(row);
				}
			}
		}
		return (ilog.odm.scenario.data.IloRow[]) children
				.toArray(new ilog.odm.scenario.data.IloRow[children.size()]);
	}

	/**
	 * Gets the name of a rule folder.
	 * 
	 * @param table
	 *            The rule category table.
	 * @param ruleFolderId
	 *            The ID of the rule folder.
	 * @return The name of the rule folder.
	 */
	public static String getRuleFolderName(IloTable table, String ruleFolderId) {
		IloRowKey key = new IloRowKeyImpl(new Serializable[] { ruleFolderId,
				null });
		IloRow row = table.getRowAtKey(key);
		// Returns null when no folder row has this id.
		return (row == null) ? null : row.getStringValue(NAME_INDEX);
	}

	/**
	 * Set the name of a rule folder.
	 * 
	 * @param ruleCategoryTable
	 *            The rule category table.
	 * @param ruleFolderId
	 *            The ID of the rule folder.
	 * @param name
	 *            The new name of the rule folder
	 */
	public static void setRuleFolderName(IloTable ruleCategoryTable,
			String ruleFolderId, String name) {
		IloRowKey key = new IloRowKeyImpl(new Serializable[] { ruleFolderId,
				null });
		IloRow row = ruleCategoryTable.getRowAtKey(key);
		if (row != null) {
			row.setStringValue(NAME_INDEX, name);
		}
	}

	/**
	 * Finds the active state of a rule folder.
	 * 
	 * @param ruleCategoryTable
	 *            The rule category table.
	 * @param ruleFolderId
	 *            The id of the rule folder.
	 * @return <code>true</code> if the given rule folder is active.
	 */
	public static boolean isRuleFolderActive(IloTable ruleCategoryTable,
			String ruleFolderId) {
		IloRowKey key = new IloRowKeyImpl(new Serializable[] { ruleFolderId,
				null });
		IloRow row = ruleCategoryTable.getRowAtKey(key);
		// An unknown folder counts as inactive. makeNewRow uses this for inheritance, so a row
		// whose parent is not found starts inactive.
		return (row == null) ? false : row.getBooleanValue(IS_ACTIVE_INDEX);
	}

	/**
	 * Sets the active state of a rule folder
	 * 
	 * @param ruleCategoryTable
	 *            The rule category table.
	 * @param ruleCategoryId
	 *            The rule category id.
	 * @param namespaceView
	 *            The namespace view.
	 * @param ruleFolderId
	 *            The rule folder id.
	 * @param scenarioProfile
	 *            The scenario profile.
	 * @param active
	 *            The value to set to.
	 * @param applyToChildren
	 *            <code>true</code> if should be applied to children as well.
	 */
	public static void setRuleFolderActive(IloTable ruleCategoryTable,
			String ruleCategoryId, IloTableContainer namespaceView,
			String ruleFolderId, IloScenarioProfile scenarioProfile,
			boolean active, boolean applyToChildren) {
		IloRowKey key = new IloRowKeyImpl(new Serializable[] { ruleFolderId,
				null });
		IloRow row = ruleCategoryTable.getRowAtKey(key);
		// A missing folder is ignored: nothing changes and there is no recursion.
		if (row == null) {
			return;
		}

		row.setBooleanValue(IS_ACTIVE_INDEX, active);
		if (applyToChildren) {
			// set active state on children
			String[] subfolders = getRuleFolderChildren(ruleCategoryTable,
					ruleFolderId);
			for (int i = 0; i < subfolders.length; i++) {
				// applyToChildren is passed on unchanged, so the whole subtree below this folder
				// is updated.
				setRuleFolderActive(ruleCategoryTable, ruleCategoryId,
						namespaceView, subfolders[i], scenarioProfile, active,
						applyToChildren);
			}
			// Rules directly in this folder go through setRuleActive, so the category row flag and
			// the template table's active column change together.
			ilog.odm.scenario.data.IloRow[] rules = getRuleFolderRules(ruleCategoryTable, ruleFolderId);
			for (int i = 0; i < rules.length; i++) {
				String ruleTemplateId = rules[i]
						.getStringValue(INSTANCE_TID_INDEX);
				IloTable ruleTemplateTable = namespaceView
						.getTable(namespaceView.makeTableId(ruleTemplateId));
				// Without a scenario profile, the active column is found by the fixed name
				// "ruleActive" in the template table's schema.
				int activeColumnIndex = (scenarioProfile == null) ? ruleTemplateTable
						.getSchema().getColumnIndex("ruleActive") //$NON-NLS-1$
						: scenarioProfile.getRuleActiveColumnIndex(
								ruleCategoryId, ruleTemplateId);
				setRuleActive(ruleCategoryTable, ruleTemplateTable,
						ruleTemplateId, activeColumnIndex,
						rules[i].getStringValue(RULE_ID_INDEX), active);
			}
		}
	}

	/**
	 * Gets the priority of a rule folder.
	 * 
	 * @param ruleCategoryTable
	 *            The rule category table.
	 * @param ruleFolderId
	 *            The rule folder id.
	 * @return The priority of the given rule folder.
	 */
	public static String getRuleFolderPriority(IloTable ruleCategoryTable,
			String ruleFolderId) {
		IloRowKey key = new IloRowKeyImpl(new Serializable[] { ruleFolderId,
				null });
		IloRow row = ruleCategoryTable.getRowAtKey(key);
		return (row == null) ? null : row.getStringValue(PRIORITY_INDEX);
	}

	/**
	 * Sets the priority of a rule folder
	 * 
	 * @param ruleCategoryTable
	 *            The rule category table.
	 * @param ruleFolderId
	 *            The rule folder id.
	 * @param priority
	 *            The value to set to.
	 * @param applyToChildren
	 *            <code>true</code> if should be applied to children as well.
	 */
	public static void setRuleFolderPriority(IloTable ruleCategoryTable,
			String ruleFolderId, String priority, boolean applyToChildren) {
		IloRowKey key = new IloRowKeyImpl(new Serializable[] { ruleFolderId,
				null });
		IloRow row = ruleCategoryTable.getRowAtKey(key);
		if (row == null) {
			return;
		}
		row.setStringValue(PRIORITY_INDEX, priority);
		// set priority on children
		if (applyToChildren) {
			// get children folder
			String[] subfolders = getRuleFolderChildren(ruleCategoryTable,
					ruleFolderId);
			for (int i = 0; i < subfolders.length; i++) {
				// Recurses through the whole subtree, giving every folder the same priority.
				setRuleFolderPriority(ruleCategoryTable, subfolders[i],
						priority, applyToChildren);
			}
			// get children rules
			ilog.odm.scenario.data.IloRow[] rules = getRuleFolderRules(ruleCategoryTable, ruleFolderId);
			// Rule priority lives only in the category row, so rules are updated in place without
			// touching a template table.
			for (int i = 0; i < rules.length; i++) {
				rules[i].setStringValue(PRIORITY_INDEX, priority);
			}
		}
	}

	/**
	 * Add a rule (a row in both ruleCategoryTable and templateInstanceTable).
	 * 
	 * @param ruleCategoryTable
	 *            The rule category table.
	 * @param ruleTemplateTable
	 *            The rule template table.
	 * @param ruleTemplateId
	 *            The rule template id.
	 * @param activeColumnIndex
	 *            The active column index of the rule.
	 * @param ruleFolderId
	 *            The rule folder id.
	 * @param values
	 *            The values.
	 * @param priority
	 *            The priority of the rule to add.
	 * @return The id of the rule generated.
	 */
	public static String addRule(IloTable ruleCategoryTable,
			IloTable ruleTemplateTable, String ruleTemplateId,
			int activeColumnIndex, String ruleFolderId,
			Serializable[] values, String priority) {
		// The category row is built first so that its generated id and inherited active flag exist
		// to copy into the data row.
		IloRow row = makeNewRow(ruleCategoryTable, ruleTemplateId,
				ruleFolderId);
		row.setStringValue(PRIORITY_INDEX, priority);
		ruleCategoryTable.addRow(row);
		IloRow data = ruleTemplateTable.makeNewRow();
		// The data row takes the category row's id as its key and the same initial active flag.
		setRuleAttributes(data, ruleTemplateTable, values, row
				.getStringValue(RULE_ID_INDEX), row
				.getBooleanValue(IS_ACTIVE_INDEX), activeColumnIndex);
		ruleTemplateTable.addRow(data);
		return row.getStringValue(RULE_ID_INDEX);
	}

	/**
	 * Remove a rule have ruleId as id.
	 * 
	 * @param ruleCategoryTable
	 *            The rule category table.
	 * @param ruleTemplateTable
	 *            The rule template table.
	 * @param ruleTemplateId
	 *            The rule template id.
	 * @param ruleId
	 *            The rule id.
	 */
	public static void removeRule(IloTable ruleCategoryTable,
			IloTable ruleTemplateTable, String ruleTemplateId, String ruleId) {
		// Both rows go: the category row by {ruleId, templateId} and the data row by ruleId alone.
		ruleCategoryTable.removeRowByKey(new IloRowKeyImpl(new Serializable[] {
				ruleId, ruleTemplateId }));
		ruleTemplateTable.removeRowByKey(new IloRowKeyImpl(ruleId));
	}

	/**
	 * Gets the rule values.
	 * 
	 * @param ruleCategoryTable
	 *            The rule category table.
	 * @param ruleTemplateTable
	 *            The rule template table.
	 * @param ruleTemplateId
	 *            The rule template id.
	 * @param activeColumnIndex
	 *            The active column index of the rule.
	 * @param ruleId
	 *            The rule id.
	 * @return The values.
	 */
	public static Serializable[] getRuleValues(IloTable ruleCategoryTable,
			IloTable ruleTemplateTable, String ruleTemplateId,
			int activeColumnIndex, String ruleId) {
		// Returns null when the template table has no row for this id.
		IloRow data = ruleTemplateTable.getRowAtKey(new IloRowKeyImpl(ruleId));
		if (data == null) {
			return null;
		}

		IloSchema schema = ruleTemplateTable.getSchema();
		// Only the first key column is treated as the rule id.
		int ruleIdIndex = schema.getKeyColumnsIndexes()[0];
		// Holds one value per column except the key column and the active column. Example: 5
		// columns with the key at 0 and active at 3 give values from columns 1, 2 and 4.
		Serializable[] values = new Serializable[(schema.getColumnsCount()
				- 1 - 1)];
		for (int i = 0, a = 0, nb = schema.getColumnsCount(); i < nb; i++) {
			if (ruleIdIndex == i || activeColumnIndex == i)
				continue;
			values[(a++)] = data.getValue(i);
		}
		return values;
	}

	/**
	 * Sets the rule values.
	 * 
	 * @param ruleCategoryTable
	 *            The rule category table.
	 * @param ruleTemplateTable
	 *            The rule template table.
	 * @param ruleTemplateId
	 *            The rule template id.
	 * @param activeColumnIndex
	 *            The active column index of the rule.
	 * @param ruleId
	 *            The rule id.
	 * @param values
	 *            The values.
	 */
	public static void setRuleValues(IloTable ruleCategoryTable,
			IloTable ruleTemplateTable, String ruleTemplateId,
			int activeColumnIndex, String ruleId, Serializable[] values) {
		IloRow data = ruleTemplateTable.getRowAtKey(new IloRowKeyImpl(ruleId));
		if (data == null)
			return;
		setRuleAttributes(data, ruleTemplateTable, values, null, null,
				activeColumnIndex);
	}

	/**
	 * Writes values into row in column order, skipping the key and active columns. values must
	 * have one entry per remaining column, in the same layout getRuleValues returns. A null ruleId
	 * or isActive leaves that column as it is; setRuleValues relies on this to change values only.
	 */
	private static void setRuleAttributes(IloRow row,
			IloTable ruleTemplateTable, Serializable[] values, String ruleId,
			Boolean isActive, int activeColIndex) {
		IloSchema schema = ruleTemplateTable.getSchema();
		int ruleIdIndex = schema.getKeyColumnsIndexes()[0];
		// With null values nothing is written, neither the key nor the active flag.
		if (values == null) {
			return;
		}
		for (int i = 0, a = 0, nb = schema.getColumnsCount(); i < nb; i++) {
			if (ruleIdIndex == i) {
				if (ruleId != null) {
					row.setStringValue(ruleIdIndex, ruleId);
				}
				continue;
			}
			if (activeColIndex == i) {
				if (isActive != null) {
					row.setBooleanValue(i, isActive.booleanValue());
				}
			} else {
				// a counts only value columns, so values[a] trails i by the number of columns
				// skipped so far.
				row.setValue(i, values[a]);
				++a;
			}
		}
	}

	/**
	 * Gets the active state of a rule.
	 * 
	 * @param ruleCategoryTable
	 *            The rule category table.
	 * @param ruleTemplateId
	 *            The rule template id.
	 * @param ruleId
	 *            The rule id.
	 * @return <code>true</code> if the given rule is active.
	 */
	public static boolean isRuleActive(IloTable ruleCategoryTable,
			String ruleTemplateId, String ruleId) {
		IloRowKey key = new IloRowKeyImpl(new Serializable[] { ruleId,
				ruleTemplateId });
		IloRow row = ruleCategoryTable.getRowAtKey(key);
		return (row == null) ? false : row.getBooleanValue(IS_ACTIVE_INDEX);
	}

	/**
	 * Sets the active state of a rule
	 * 
	 * @param ruleCategoryTable
	 *            The rule category table.
	 * @param ruleTemplateTable
	 *            The rule template table.
	 * @param ruleTemplateId
	 *            The rule template id.
	 * @param activeColumnIndex
	 *            The active column index of the rule.
	 * @param ruleId
	 *            The rule id.
	 * @param active
	 *            The value to set to.
	 */
	public static void setRuleActive(IloTable ruleCategoryTable,
			IloTable ruleTemplateTable, String ruleTemplateId,
			int activeColumnIndex, String ruleId, boolean active) {
		// Both rows are looked up before anything changes, so either both flags are set or neither
		// is.
		IloRowKey key = new IloRowKeyImpl(new Serializable[] { ruleId,
				ruleTemplateId });
		IloRow row = ruleCategoryTable.getRowAtKey(key);
		if (row == null)
			return;
		key = new IloRowKeyImpl(ruleId);
		IloRow data = ruleTemplateTable.getRowAtKey(key);
		if (data == null)
			return;
		row.setBooleanValue(IS_ACTIVE_INDEX, active);
		data.setBooleanValue(activeColumnIndex, active);
	}

	/**
	 * Gets the priority of a rule.
	 * 
	 * @param ruleCategoryTable
	 *            The rule category table.
	 * @param ruleTemplateId
	 *            The rule template id.
	 * @param ruleId
	 *            The rule id.
	 * @return the priority associated with the given rule.
	 */
	public static String getRulePriority(IloTable ruleCategoryTable,
			String ruleTemplateId, String ruleId) {
		IloRowKey key = new IloRowKeyImpl(new Serializable[] { ruleId,
				ruleTemplateId });
		IloRow row = ruleCategoryTable.getRowAtKey(key);
		return (row == null) ? null : row.getStringValue(PRIORITY_INDEX);
	}

	/**
	 * Sets the priority of a rule.
	 * 
	 * @param ruleCategoryTable
	 *            The rule category table.
	 * @param ruleTemplateId
	 *            The rule template id.
	 * @param ruleId
	 *            The rule id.
	 * @param priority
	 *            The value to set to.
	 */
	public static void setRulePriority(IloTable ruleCategoryTable,
			String ruleTemplateId, String ruleId, String priority) {
		IloRowKey key = new IloRowKeyImpl(new Serializable[] { ruleId,
				ruleTemplateId });
		IloRow row = ruleCategoryTable.getRowAtKey(key);
		if (row != null) {
			row.setStringValue(PRIORITY_INDEX, priority);
		}
	}

	/**
	 * Builds a category row but does not add it to the table. A null templateId marks the row as a
	 * folder.
	 */
	private static IloRow makeNewRow(IloTable ruleCategoryTable,
			String templateId, String parentId) {
		IloRow row = ruleCategoryTable.makeNewRow();

		// inherit active state from parent
		boolean active = isRuleFolderActive(ruleCategoryTable, parentId);
		// Copies the active flag of the parent folder. This is false when the parent row is not
		// found.
		row.setBooleanValue(IS_ACTIVE_INDEX, active);
		// Each row gets a fresh id from IloUUID.
		row.setStringValue(RULE_ID_INDEX, IloUUID.makeNewId());
		row.setBooleanValue(IS_FOLDER_INDEX, templateId == null ? true : false);
		row.setStringValue(PARENT_ID_INDEX, parentId);
		String priority = null;
		// Only rows without a parent get the default "medium" priority; all others start with a
		// null priority.
		if (parentId == null) {
			priority = "medium"; //$NON-NLS-1$
		}
		row.setStringValue(PRIORITY_INDEX, priority);
		row.setStringValue(INSTANCE_TID_INDEX, templateId);
		return row;
	}
}
