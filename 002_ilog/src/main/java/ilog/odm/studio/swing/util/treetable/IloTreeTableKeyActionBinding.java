package ilog.odm.studio.swing.util.treetable;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Helper to bind keys
 */
public class IloTreeTableKeyActionBinding {

    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";

    /**
     * Bind the key left in order to collapse the node of the
     * selected row.
     * Bind the key right in order to expand the node of the
     * selected row.
     * @param treeTab Tree table
     */
    public static void addLeftRightKeyAction(JTreeTable treeTab) {
        //Left Key
        KeyStroke leftKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
        // The default input map is the focused-component map, so these keys act only while the
        // tree table itself has focus.
        treeTab.getInputMap().put(leftKeystroke, "leftKeyAction");
        treeTab.getActionMap().put("leftKeyAction",
                                   new TreeNodeLeftKeyAction());
        //Right Key
        KeyStroke rightKeystroke =
            KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
        treeTab.getInputMap().put(rightKeystroke, "rightKeyAction");
        treeTab.getActionMap().put("rightKeyAction",
                                   new TreeNodeRightKeyAction());
    }

    private static class TreeNodeLeftKeyAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The cast limits these actions to components bound through addLeftRightKeyAction.
            JTreeTable treeTable = (JTreeTable) e.getSource();
            // The table's selected row is used directly as a tree row, so table rows and tree rows
            // must correspond one to one.
            int row = treeTable.getSelectedRow();
            treeTable.getTree().collapseRow(row);
            // The same row is reselected in the tree after the node is collapsed, so the node
            // stays selected.
            treeTable.getTree().setSelectionRow(row);
        }
    }

    private static class TreeNodeRightKeyAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            JTreeTable treeTable = (JTreeTable) e.getSource();
            int row = treeTable.getSelectedRow();
            treeTable.getTree().expandRow(row);
            // The same row is reselected in the tree after the node is expanded.
            treeTable.getTree().setSelectionRow(row);
        }
    }
}
