/*
 * Records which paths of a JTree are expanded and can expand them again later. saveOpenPath walks
 * every node of the model from the root, collapsed branches included, and keeps the expanded paths
 * in pre-order; openSavedPath expands them in that order, parents before children.
 */
package ilog.odm.studio.swing.util;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class IloOpenPathRecorder {

    /**
     * A field on custom parts of the swing framework.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private final JTree _tree;
    private final Vector _pathToExpand = new Vector();

    public IloOpenPathRecorder(JTree tree) {
        _tree = tree;
    }

    public void openSavedPath() {
        for (Iterator it = _pathToExpand.iterator(); it.hasNext();) {
            TreePath path = (TreePath) it.next();
            _tree.expandPath(path);
        }
    }

    public void saveOpenPath() {
        saveOpenPath(new TreePath(_tree.getModel().getRoot()));
    }

    private void saveOpenPath(TreePath nodePath) {
        // Only the root call has a path of length 1, so each full save replaces the previous
        // record.
        if (nodePath.getPathCount() == 1) {
            _pathToExpand.clear();
        }
        if (_tree.isExpanded(nodePath)) {
            _pathToExpand.add(nodePath);
        }
        TreeNode node = (TreeNode) nodePath.getLastPathComponent();
        // Nodes must be TreeNode instances, since children are read from the node and not from the
        // model.
        for (Enumeration anEnum = node.children(); anEnum.hasMoreElements();) {
            TreeNode child = (TreeNode) anEnum.nextElement();
            saveOpenPath(nodePath.pathByAddingChild(child));
        }
    }
}
