/*
 * Keeps a rule category's ordered table in step with the instance tables of its rule templates. It
 * first makes sure the category's root row sits at index 0. Then, for each template, it gives
 * every instance a rule id and adds a row for any instance not yet listed, under the template's
 * default folder path, creating missing folders. Last, it removes rule rows whose template or
 * instance is gone. Rows are addressed by column index: 0 id, 1 parent folder id, 2 folder flag, 3
 * active flag, 4 instance table id, 5 priority, 6 display name.
 */
package ilog.odm.viewconfig.rules;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioUpdater;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.scenario.template.rule.IloRuleCategory;
import ilog.odm.scenario.template.rule.IloRuleTemplate;
import ilog.odm.utils.IloUUID;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A typical scenario updater for a rule category.
 * <p>
 * Columns of the rule category table are addressed by index.
 */
public class IloDefaultRuleScenarioUpdater implements IloScenarioUpdater {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final IloRuleCategory _ruleCategory;

    private final String _categoryDisplay;

    public IloDefaultRuleScenarioUpdater(final IloRuleCategory ruleCategory,
            final String categoryDisplay) {
        this._ruleCategory = ruleCategory;
        this._categoryDisplay = categoryDisplay;
    }

    /*** {@inheritDoc} **/
    @Override
    public void updateScenario(final IloScenario scenario,
            final IloTemplateInstance query,
            final IloDataServiceContext dataService) throws Exception {

        // The table must be an ordered table, since rows are inserted at index 0 and removed by
        // position.
        final IloOrderedTable rc_table = (IloOrderedTable) scenario.getTable(_ruleCategory.getRuleCategoryTableId().toString());

        // The root row comes first so that top-level folders created later, which take the
        // category id as their parent, hang under it.
        checkRuleCategoryRow(rc_table);

        for (Iterator it = _ruleCategory.templateIterator(); it.hasNext();) {
            final IloRuleTemplate template = (IloRuleTemplate) it.next();
            fillMissingInstances(rc_table, scenario, template);
        }
        // maybe some instances have been removed from
        // the tables
        removeObsoleteInstances(rc_table, scenario);
    }

    /**
     * The first row in the table should be a row that corresponds to all the
     * rules of the rule category
     */
    private void checkRuleCategoryRow(final IloOrderedTable table) {
        // The root row is keyed by the category id with a null second key part, the same key shape
        // used to look up folder rows.
        IloRow candidate = table.getRowAtKey(table.makeRowKey(new Serializable[] {
                _ruleCategory.getId(), null }));

        // When missing, the root is built as an active folder carrying the category priority and
        // display text, and is inserted at index 0.
        if (candidate == null) {
            candidate = table.makeNewRow();
            candidate.setStringValue(5, _ruleCategory.getPriority());
            candidate.setBooleanValue(3, true);
            candidate.setStringValue(0, _ruleCategory.getId());
            candidate.setBooleanValue(2, true);
            candidate.setStringValue(6, _categoryDisplay);
            table.addRowAtIndex(0, candidate);
        } else {
            // An existing root that is not first is moved to index 0 by removing and reinserting
            // it.
            if (!table.getOrderedRows().get(0).equals(candidate)) {
                table.removeRow(candidate);
                table.addRowAtIndex(0, candidate);
            }
        }
    }

    /**
     * For each instance of a rule template, this method makes sure that an
     * appropriate branch tree for the folder has been set up in the rule
     * category table.
     */
    private void fillMissingInstances(final IloOrderedTable rc_table,
            final IloTableContainer container,
            final IloRuleTemplate ruleTemplate) {
        // The default folder is resolved lazily, at most once per call, and only if some instance
        // lacks a row; its propagated active state is cached with it.
        String defaultFolderId = null;
        boolean defaultFolderActive = true;
        final String instance_table_id = ruleTemplate.getInstanceTableId().toString();
        final IloOrderedTable instances = (IloOrderedTable) container.getTable(instance_table_id);

        // The first primary key column of the instance table holds the rule id, which is also the
        // first key part of the matching category row.
        final String instance_rule_column_id = instances.getTableSchema().getPrimaryKeyColumns().get(0).getId();

        // if the rule category table does not have a row whose
        // instance row is one of the instance rows of the operational
        // tables, then create a one in the corresponding
        // folder which must be created with the status of the
        // instance.
        for (IloRow instance : instances.getOrderedRows()) {
            String ruleId = instance.getStringValue(instance_rule_column_id);
            // An instance without a rule id gets a fresh UUID and is marked active; no category
            // row can have that new id, so a row is always added for it.
            if (ruleId == null) {
                // generate one
                ruleId = IloUUID.makeNewId();
                instance.setStringValue(instance_rule_column_id, ruleId);
                instance.setBooleanValue(ruleTemplate.getActiveColIndex(),
                        true);
            }
            // A category row exists for an instance only if a row has the key (ruleId, instance
            // table id).
            if (rc_table.getRowAtKey(rc_table.makeRowKey(new Serializable[] {
                    ruleId, instance_table_id })) == null) {
                // lazy create folder
                if (defaultFolderId == null) {
                    defaultFolderId = getOrMakeDefaultFolder(rc_table,
                            ruleTemplate);
                    defaultFolderActive = getPropagatedState(rc_table,
                            defaultFolderId);
                }
                // here create the row of the table
                final IloRow rc_instance = rc_table.makeNewRow();
                /* this is not a folder */
                final Boolean activeB = (Boolean) instance.getValue(ruleTemplate.getActiveColIndex());
                // A null active value in the instance counts as inactive.
                final boolean active = activeB == null ? false
                        : activeB.booleanValue();
                // The new row copies the instance's active state, is flagged as not a folder,
                // records the instance table id, and hangs under the default folder with no
                // priority.
                rc_instance.setBooleanValue(3, active);
                rc_instance.setBooleanValue(2, false);
                rc_instance.setStringValue(4,
                        ruleTemplate.getInstanceTableId().toString());
                rc_instance.setStringValue(1, defaultFolderId);
                // this is a rule
                rc_instance.setStringValue(5, null);
                rc_instance.setStringValue(0, ruleId);

                // Rule rows are appended, unlike the root row, which is placed at index 0.
                rc_table.addRow(rc_instance);
                // When the default folder or any of its ancestors is inactive, the instance is
                // switched off in its own table after its row is added.
                if (!defaultFolderActive) {
                    instance.setBooleanValue(
                            ruleTemplate.getActiveColIndex(), false);
                }
            }
        }

    }

    private void removeObsoleteInstances(final IloOrderedTable rc_table,
            final IloTableContainer container) {
        // The walk goes backwards so that removing row i leaves the positions of the unvisited
        // rows 0 to i-1 unchanged.
        final List<IloRow> rc_rows = rc_table.getOrderedRows();

        for (int i = rc_rows.size() - 1; i >= 0; i--) {
            final IloRow rc_row = rc_rows.get(i);
            final String tablePrefix = rc_row.getStringValue(4);
            // Rows with no value in column 4, such as the root and the folders built here, are
            // never removed.
            if (tablePrefix != null) {
                final IloRuleTemplate template = _ruleCategory.getRuleTemplate(tablePrefix);
                IloRow instance = null;
                if (template != null) {
                    final String ruleId = rc_row.getStringValue(0);
                    final IloTable instances = container.getTable(template.getInstanceTableId().toString());
                    instance = instances.getRowAtKey(instances.makeRowKey(new Serializable[] { ruleId }));
                }
                // A row is dropped when its template is no longer in the category, or when the
                // instance table has no row keyed by its rule id.
                if (instance == null) {
                    rc_table.removeRowAtIndex(i);
                }
            }
        }
    }

    /**
     * Walks up the parent chain through column 1, returning false at the first inactive folder and
     * true on reaching a folder with no parent. For example, active folder B under inactive folder
     * A gives false. Each id on the chain must resolve to a row keyed (id, null).
     */
    private boolean getPropagatedState(final IloOrderedTable table,
            final String folderId) {
        final IloRow r = table.getRowAtKey(table.makeRowKey(new Serializable[] {
                folderId, null }));
        if (!r.getBooleanValue(3))
            return false;
        final String parentId = r.getStringValue(1);
        if (parentId != null) {
            return getPropagatedState(table, parentId);
        } else {
            return true;
        }
    }

    private String getOrMakeDefaultFolder(final IloOrderedTable rc_table,
            final IloRuleTemplate template) {
        final String rootFolder = template.getDefaultFolderPath();
        // StringTokenizer drops empty segments, so the path "/Rules//Pricing" gives ["Rules",
        // "Pricing"].
        final StringTokenizer tokeniser = new StringTokenizer(rootFolder, "/");
        final int nbTokens = tokeniser.countTokens();
        final String[] folders = new String[nbTokens];
        for (int i = 0; i < folders.length; i++)
            folders[i] = tokeniser.nextToken();

        // toFind counts the leading path segments matched so far, and parentId is the id of the
        // last one matched, starting at the category root.
        int toFind = 0;
        String parentId = _ruleCategory.getId();
        final List<IloRow> rc_rows = rc_table.getOrderedRows();
        // A single forward pass over folder rows does the matching. The first segment matches any
        // folder with that name whatever its parent; each later segment must also have the
        // previous match as its parent, so a child is found only if it follows its parent in table
        // order.
        for (int i = 0; i < rc_rows.size() && toFind < folders.length; i++) {
            final IloRow r = rc_rows.get(i);
            if (r.getBooleanValue(2)) {
                final String candidate = r.getStringValue(6);
                // we found a folder
                if (folders[toFind].equals(candidate)) {
                    // same name
                    if (toFind == 0) {
                        // root folder
                        toFind++;
                        parentId = r.getStringValue(0);
                    } else if (parentId.equals(r.getStringValue(1))) {
                        // we found it !
                        toFind++;
                        parentId = r.getStringValue(0);
                    }
                }
            }
        }
        // here toFind points to the folder we must create.
        for (int i = toFind; i < folders.length; i++) {
            final IloRow r = rc_table.makeNewRow();
            final boolean active = i < (folders.length - 1) ? true
                    : template.getDefaultFolderActiveState();
            r.setBooleanValue(3, active);
            r.setBooleanValue(2, true);
            r.setStringValue(6, folders[i]);
            r.setStringValue(1, parentId);
            r.setStringValue(5, template.getDefaultFolderPriority());
            r.setStringValue(0, IloUUID.makeNewId());
            parentId = r.getStringValue(0);
            rc_table.addRow(r);
        }
        // Returns the id of the deepest folder; an empty path creates nothing and returns the
        // category id.
        return parentId;
    }
}
