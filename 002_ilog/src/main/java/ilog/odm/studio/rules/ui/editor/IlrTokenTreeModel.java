package ilog.odm.studio.rules.ui.editor;

import ilog.odm.studio.rules.brl.IlrToken;
import ilog.odm.studio.rules.ui.util.IlrScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree model class used by classes using JTree.
 */

public class IlrTokenTreeModel extends DefaultTreeModel {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Constructs a tree model with a Token as root.
	 */
	public IlrTokenTreeModel(IlrToken.Token root) {
		super(new DefaultMutableTreeNode(root));
	}

	/**
	 * Sets the current token root in the tree.
	 */
	public void setRoot(IlrToken.Token root) {
		// This field is separate from the model's root node, which the constructor creates and
		// every refresh reuses. The token given to the constructor is not stored here, so calling
		// refreshContent before setRoot shows an empty root.
		this.root = root;
		refreshContent();
	}

	/**
	 * return the root node of the tree model
	 */
	protected DefaultMutableTreeNode getRootNode() {
		return (DefaultMutableTreeNode) getRoot();
	}

	/**
	 * add a node in the tree model.
	 */
	protected DefaultMutableTreeNode createNewNode(Object object) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(object);
		// Nodes are indexed by their object, so an object added twice keeps only its last node in
		// the table.
		nodesTable.put(object, node);
		node.setUserObject(object);

		return node;
	}

	/**
	 * set the user object of the root node.
	 */
	protected void setRootObject(Object object) {
		DefaultMutableTreeNode node = getRootNode();
		nodesTable.put(object, node);
		node.setUserObject(object);
	}

	/**
	 * remove all child nodes of the root node.
	 */
	protected void removeAllNodes() {
		DefaultMutableTreeNode node = getRootNode();
		node.removeAllChildren();
		nodesTable = new Hashtable();
	}

	/**
	 * refresh the tree model according to the current root token.
	 */
	public void refreshContent() {
		DefaultMutableTreeNode node = getRootNode();
		// Children and the node table are cleared before rebuilding, so no node from the previous
		// token tree remains. Without a root token, the root node shows an empty label.
		removeAllNodes();
		if (root == null) {
			node.setUserObject("");
			this.reload();
			return;
		}

		setRootObject(root);
		addTokenNode(root, null);
		this.reload();
	}

	private void addTokenNode(IlrToken.Token token, DefaultMutableTreeNode parent) {
		DefaultMutableTreeNode node = null;
		// The root token reuses the existing root node. Each sub-token of a ListToken gets a new
		// child node, in sub-token order, and its own sub-tokens are added recursively.
		if (parent == null)
			node = getRootNode();
		else {
			node = createNewNode(token);
			parent.add(node);
		}
		if (token instanceof IlrToken.ListToken) {
			IlrToken.ListToken listToken = (IlrToken.ListToken) token;
			int size = listToken.subTokensCount();
			for (int i = 0; i < size; i++) {
				addTokenNode(listToken.getSubToken(i), node);
			}
		}
	}

	/**
	 * The tree widget used to display the tokens.
	 */
	public JTree tree;

	private IlrToken.Token root;

	private Hashtable nodesTable = new Hashtable();

	private IlrSyntacticEditorPane pane;

	public void setPane(IlrSyntacticEditorPane pane) {
		this.pane = pane;
	}

	public class TokenTreePanel extends JTree implements TreeSelectionListener {
		public TokenTreePanel(TreeModel model) {
			super(model);
			addTreeSelectionListener(this);

			TreeNodeRenderer tnr = new TreeNodeRenderer();
			setCellRenderer(tnr);
		}

		/**
		 * called to get tool tip texts when mouse is over this tree.
		 */
		public String getToolTipText(MouseEvent evt) {
			// The row check comes first because getPathForLocation gives no path away from the
			// rows. The tooltip shows the token in bold and lists its tags when there are any.
			if (getRowForLocation(evt.getX(), evt.getY()) == -1)
				return null;
			TreePath curPath = getPathForLocation(evt.getX(), evt.getY());
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) curPath
					.getPathComponent(curPath.getPathCount() - 1);
			if (!(node.getUserObject() instanceof IlrToken.Token))
				return null;
			IlrToken.Token token = (IlrToken.Token) node.getUserObject();
			if (token == null)
				return null;
			Collection tags = token.getTagsList();
			if (tags == null) {
				return "<html><b>" + token + "</b></html>";
			} else {
				StringBuffer buf = new StringBuffer();
				Iterator it = tags.iterator();
				buf.append("<html><b>" + token + "</b><br>");
				buf.append("<ul>");
				while (it.hasNext()) {
					buf.append("<li>" + it.next().toString() + "</li>");
				}
				buf.append("</ul></html>");
				return buf.toString();
			}
		}

		public class TreeNodeRenderer extends DefaultTreeCellRenderer {
			public Component getTreeCellRendererComponent(JTree tree,
					Object value, boolean sel, boolean expanded, boolean leaf,
					int row, boolean hasFocus) {
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;

				String nodeText = "--- no token ---";
				Object obj = treeNode.getUserObject();
				if (obj instanceof IlrToken.Token) {
					IlrToken.Token token = (IlrToken.Token) obj;
					Class clazz = token.getClass();
					nodeText = clazz.getName();
					// Only the simple class name is shown: the part after the last '$' for a
					// nested class, e.g. "a.b.IlrToken$TextToken" gives "TextToken", otherwise the
					// part after the last '.'.
					int aIndex = nodeText.lastIndexOf('$');
					if (aIndex >= 0) {
						nodeText = nodeText.substring(aIndex + 1);
					} else {
						aIndex = nodeText.lastIndexOf('.');
						if (aIndex >= 0) {
							nodeText = nodeText.substring(aIndex + 1);
						}
					}
					if (token instanceof IlrToken.TextToken) {
						IlrToken.TextToken ttoken = (IlrToken.TextToken) token;
						nodeText += " \"" + ttoken.getText() + "\"";
					} else if (token instanceof IlrToken.ReferenceToken) {
						IlrToken.ReferenceToken rtoken = (IlrToken.ReferenceToken) token;
						nodeText += " name=<" + rtoken.getName() + "> type=<"
								+ rtoken.getDefinition() + ">";
					}
				}
				JLabel userObject = (JLabel) super
						.getTreeCellRendererComponent(tree, value, sel,
								expanded, leaf, row, hasFocus);
				userObject.setText(nodeText);
				return userObject;
			}
		}

		/**
		 * Called when the tree selection is changed. Selects the token of the
		 * selected node in the pane.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			// This reads the tree built by makeTreePanel, and setPane must have been called first,
			// since the token is selected in that pane.
			JTree tree = getTree();
			if (tree.getSelectionCount() == 1) {
				TreePath selPath = tree.getSelectionPath();
				Object selectedObj = selPath.getLastPathComponent();
				if (selectedObj instanceof DefaultMutableTreeNode) {
					Object userObj = ((DefaultMutableTreeNode) selectedObj)
							.getUserObject();
					if (userObj instanceof IlrToken.Token) {
						pane.selectToken((IlrToken.Token) userObj, false);
					}
				}
			}
		}

	}

	/**
	 * Creates and returns a JPanel displaying the tokens as a tree.
	 */
	public JPanel makeTreePanel() {
		tree = new TokenTreePanel(this);
		// The tree must be registered with the tooltip manager, or getToolTipText is never called.
		ToolTipManager.sharedInstance().registerComponent(tree);
		tree.setRootVisible(true);
		IlrScrollPane sp = new IlrScrollPane();
		sp.getViewport().add(tree);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add("Center", sp);
		return panel;
	}

	/**
	 * Returns the tree displayed by this model.
	 * 
	 * @return The tree widget used to display the tokens.
	 */
	public JTree getTree() {
		return tree;
	}

}
