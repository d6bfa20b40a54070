/*
 * Shows the dashboard service's groups and dashboards as a Swing tree in which every node is a
 * DefaultMutableTreeNode wrapping one dashboard object, with the service's root group on the
 * visible root. setDashboardService must run first: it stores the service, which the renderer and
 * the add and fill paths read, and builds the whole tree by recursing over the service's child
 * lists. Later changes arrive through the add, remove, update and configurationChanged methods,
 * each of which finds the wrapping node by an identity search from the root and then tells the
 * model what changed. Titles are edited in place through TitleCellEditor, which validates the text
 * before editing may stop, and right-clicks show the menu registered for the clicked node's
 * dashboard class.
 */
package ilog.odm.studio.docview.dashboard;

import com.xduke.xswing.DataTipManager;

import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.swing.util.IloTreePopupHandler;
import ilog.odm.studio.viewstatesvc.IloDashboardGroup;
import ilog.odm.studio.viewstatesvc.IloDashboardNode;
import ilog.odm.studio.viewstatesvc.IloDashboardService;
import ilog.odm.studio.viewstatesvc.IloDashboardTreeNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A specialized JTree that displays a set of Items and Groups.
 */
class IloDashboardTree extends JTree
{
	public static final String COPYRIGHT_NOTICE =
		"Copyright Example Vendor 2005,2012";

	public final static String DASHBOARD_TREE_NAME = "DashboardTree";

	/**
	 * Model built over _dashboardRoot; every change made after the first build is announced to the
	 * tree UI through it.
	 */
	private DefaultTreeModel _dashboardTreeModel;
	/**
	 * Set only by setDashboardService; the renderer and addDashboardTreeNode read it, so it must
	 * be set before any dashboard node is shown or added.
	 */
	private IloDashboardService _service;
	/**
	 * Root node, created without a user object; setDashboardService later gives it the service's
	 * root group.
	 */
	private DefaultMutableTreeNode _dashboardRoot;
	private IloStudioApplication _application;
	private TitleCellEditor _cellEditor;
	/**
	 * Title and icon shown on row 0 in place of the root group's own title.
	 */
	private String _allDashboardsTitle;
	private Icon _allDashboardsIcon, _openGroupIcon, _closeGroupIcon,
	_dashboardIcon;

	/**
	 * Menus are registered by dashboard class in the constructor, so the lookup must see the
	 * wrapped dashboard object rather than the Swing node that the tree reports.
	 */
	private final IloTreePopupHandler _popupHandler = 
		new IloTreePopupHandler(null) {

		@Override
		protected JPopupMenu getPopupMenu(Object node) {
			// Call the base method with the userobject of DefaultMutableTreeNode
			return super.getPopupMenu
				(node instanceof DefaultMutableTreeNode
						? ((DefaultMutableTreeNode)node).getUserObject() : node);
		}
		
	};

	/**
	 * Construct a new Tree
	 */
	public IloDashboardTree(IloStudioApplication application) 
	{
		_application = application;
		_dashboardRoot = new DefaultMutableTreeNode(null);
		this._dashboardTreeModel = new DefaultTreeModel(_dashboardRoot);
		setModel(_dashboardTreeModel);
		// With the root visible, row 0 is always the root, which renderDashboardGroup relies on to
		// give it the all-dashboards label.
		setShowsRootHandles(false);
		setRootVisible(true);
		setName(DASHBOARD_TREE_NAME);
		setBorder(new EmptyBorder(2,2,2,2));
		// Single selection lets getSelectedDashboardTreeNode and TitleCellEditor read one
		// selection path.
		getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Swing shows tooltips only for components registered with the shared ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(this);
		DataTipManager.get().register(this);
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer()
		{
			@Override
			public Component getTreeCellRendererComponent(
					JTree tree, Object value, boolean sel, 
					boolean expanded, boolean leaf, int row,
					boolean hasFocus) {
				JLabel label = (JLabel) super.getTreeCellRendererComponent(
						tree, value, sel, expanded, leaf, row, hasFocus);
				// Unwraps the node so that groups and dashboards go to the render methods, which
				// overwrite the icon and text; any other value, such as the root before a service
				// is set, keeps the default label.
				if (value instanceof DefaultMutableTreeNode) {
					value = ((DefaultMutableTreeNode) value).getUserObject();
				}
				if (value instanceof IloDashboardGroup) {
					return renderDashboardGroup(label, (IloDashboardGroup) value, 
							sel, expanded, leaf, row, hasFocus);
				} else if (value instanceof IloDashboardNode) {
					return renderDashboardReference(label, (IloDashboardNode) value, 
							sel, expanded, leaf, row, hasFocus);
				}
				return label;
			}
		};

		this._dashboardIcon = _application.getResourceProvider().getImageIcon
			("Icons.Dashboard.Dashboard");
		this._openGroupIcon = _application.getResourceProvider().getImageIcon
			("Icons.workspaceFolder.open");
		this._closeGroupIcon = _application.getResourceProvider().getImageIcon
			("Icons.workspaceFolder");
		this._allDashboardsTitle = application.getResourceProvider().getString
			("Dashboards.Tree.AllDashboards");
		this._allDashboardsIcon = _application.getResourceProvider().getImageIcon
			("Icons.Dashboard.AllDashboards");
		
		// Defaults for values the render methods do not handle; for dashboard objects those
		// methods set the icon themselves.
		renderer.setLeafIcon(_dashboardIcon);
		renderer.setOpenIcon(_openGroupIcon);
		renderer.setClosedIcon(_closeGroupIcon);
		setCellRenderer(renderer);

		setEditable(true);

		// The listener below reads the edited object and typed text from this editor, so the field
		// must be assigned before the listener can fire.
		_cellEditor = new TitleCellEditor(this, renderer);
		_cellEditor.addCellEditorListener(new CellEditorListener() {
			// Fires only after stopCellEditing has accepted the title; cancelling leaves the title
			// as it was.
			public void editingStopped(ChangeEvent e) {
				setDashboardItemTitle
				(_cellEditor.getDashboardTreeNode(), 
						_cellEditor.getNewTitle());
			}

			public void editingCanceled(ChangeEvent e) {
			}
		});

		setCellEditor(_cellEditor);
	    
		// Right-click first selects the node under the pointer, so the popup menu applies to the
		// selection.
		_popupHandler .setSelectWhenRightClick(true);
		addMouseListener(_popupHandler);
		JPopupMenu dashboardPopup = _application.getComponentService().getPopupMenu
		("DashboardPopup");
		JPopupMenu dashboardGroupPopup = _application.getComponentService().getPopupMenu
		("DashboardGroupPopup");
		_popupHandler.setPopupMenu(IloDashboardNode.class, dashboardPopup);
		_popupHandler.setPopupMenu(IloDashboardGroup.class, dashboardGroupPopup);
	}

	protected void setDashboardItemTitle(IloDashboardTreeNode selectedDashboardTreeNode,
			String newTitle) {
	}

	protected Component renderDashboardGroup(JLabel label, IloDashboardGroup group,
			boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Row 0 is the visible root, so it shows the all-dashboards title and icon instead of the
		// root group's title; every other group switches between the open and closed folder icons
		// as it expands or collapses.
		if (row == 0) {
			label.setIcon(_allDashboardsIcon);
			label.setText(_allDashboardsTitle);
		} else {
			label.setIcon(expanded ? _openGroupIcon : _closeGroupIcon);
			label.setText(group.getTitle());
		}
		return label;
	}

	protected Component renderDashboardReference(JLabel label, IloDashboardNode ref,
			boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		label.setIcon(_dashboardIcon);
		// The current dashboard is found by identity against the service's current dashboard, and
		// its title is wrapped in the localized current-dashboard format.
		if (_service.getCurrentDashboard() == ref.getDashboard()) {
			label.setText(_application.getResourceProvider().getFormattedString
					("Dashboards.Tree.CurrentDashboard.format",
					new Object[] { ref.getTitle() }));
		} else {
			label.setText(ref.getTitle());
		}
		return label;
	}


	/**
	 * Returns null for a null or empty path, or when the last component is not a
	 * DefaultMutableTreeNode; otherwise returns the wrapped dashboard object.
	 */
	IloDashboardTreeNode getDashboardTreeNode(TreePath path) {
		if (path == null || path.getPathCount() == 0)
			return null;
		Object comp = path.getLastPathComponent();
		return getDashboardTreeNode
			(comp instanceof DefaultMutableTreeNode 
			 ? (DefaultMutableTreeNode)comp
			 : null);
	}

	IloDashboardTreeNode getDashboardTreeNode(DefaultMutableTreeNode node) {
		// Every node built here wraps an IloDashboardTreeNode, so the cast holds for them; the
		// root gives null until a service is set.
		return node == null ? null
				: (IloDashboardTreeNode) node.getUserObject();
	}

	/**
	 * Call this method to update a dashboard item. In fact just one inner
	 * DefaultMutableTreeNode changed of user object, notify the tree via the
	 * model.
	 * 
	 * @param dbNode
	 *            The dashboard item to update.
	 */
	public void updateDashboardTreeNode(IloDashboardTreeNode dbNode) {
		if (dbNode != null) {
			// Only the display of the wrapping node is refreshed; an item that is not in the tree
			// is ignored.
			DefaultMutableTreeNode treeNode = getTreeNode(dbNode);
			if (treeNode != null)
				_dashboardTreeModel.nodeChanged(treeNode);
		}
	}

	/**
	 * Call this method to remove the given item. The UI is updated to reflect
	 * this change.
	 * 
	 * @param dbNode
	 *            The dashboard item to remove.
	 */
	public void removeDashboardTreeNode(IloDashboardTreeNode dbNode) {
		if (dbNode != null) {
			DefaultMutableTreeNode treeNode = getTreeNode(dbNode);
			if (treeNode != null) {
				// Removes the node with its whole subtree and notifies the model; the root has no
				// parent, and DefaultTreeModel rejects removing a parentless node.
				_dashboardTreeModel.removeNodeFromParent(treeNode);
			}
		}
	}

	/**
	 * Call this method to add a dashboard item. The parent of the new item is
	 * expanded. The parent must already be in the tree, and the service must
	 * already list the item among the children of its parent.
	 * 
	 * @param dbNode
	 *            The new item to add.
	 */
	public void addDashboardTreeNode(IloDashboardTreeNode dbNode) {
		if (dbNode != null) {
			IloDashboardGroup parent = _service.getParent(dbNode);
			DefaultMutableTreeNode parentNode = parent == null ? null
					: getTreeNode(parent);
			if (parentNode != null) {
				int index;
				List<IloDashboardTreeNode> childNodes = _service
						.getChildNodes(parent);
				// The position comes from the service's child list, so the tree's children before
				// that index must already match the service order; for service children [A, B, C]
				// with C new, C goes in at index 2. If the item is not listed, nothing is
				// inserted.
				index = childNodes.indexOf(dbNode);
				if (index >= 0) {
					DefaultMutableTreeNode newNode = createTreeNode(dbNode);
					_dashboardTreeModel.insertNodeInto(newNode, parentNode,
							index);
					// Expanding the parent makes the new node visible.
					expandPath(new TreePath(parentNode.getPath()));
				}
			}
		}
	}

	/**
	 * Call this method to update all children of a single item. All children
	 * of the given group are removed and rebuilt from the dashboard service,
	 * and the group is then fully expanded.
	 * 
	 * @param dbNode An item
	 */
	public void configurationChanged(IloDashboardTreeNode dbNode) {
		DefaultMutableTreeNode treeNode = dbNode == null ? null
				: getTreeNode(dbNode);
		// Only groups have children, so a plain dashboard or an item missing from the tree is
		// ignored.
		if (treeNode != null && dbNode instanceof IloDashboardGroup) {
			// Children are rebuilt directly on the node, which the model does not see, so
			// nodeStructureChanged must follow before the subtree is expanded.
			treeNode.removeAllChildren();
			fill(treeNode, (IloDashboardGroup) dbNode);
			_dashboardTreeModel.nodeStructureChanged(treeNode);
			expandAll(new TreePath(treeNode.getPath()));
		}
	}

	/**
	 * Recursively adds a wrapping node for each child the service lists for group, descending into
	 * subgroups; no model events are sent, so callers must notify the model afterwards.
	 */
	private void fill(DefaultMutableTreeNode treeNode, IloDashboardGroup group) {
		List<IloDashboardTreeNode> children = _service
		.getChildNodes(group);
		for (IloDashboardTreeNode dbNode : children) {
			DefaultMutableTreeNode newNode = createTreeNode(dbNode);
			treeNode.add(newNode);
			if (dbNode instanceof IloDashboardGroup) {
				fill(newNode, (IloDashboardGroup) dbNode);
			}
		}
	}

	/**
	 * Predicate that findNode applies to each node's dashboard object.
	 */
	static interface TreeItemMatcher {
		/**
		 * Called to determine if the given node should be part of a given
		 * selection or not.
		 * 
		 * @param node
		 *            The dashboard node to check.
		 * @return true, if the dashboard node should be selected in the tree.
		 */
		boolean match(IloDashboardTreeNode node);
	}

	TreePath findNode(TreeItemMatcher matcher) {
		return _dashboardRoot == null ? null : findNode(matcher, _dashboardRoot);
	}

	/**
	 * Pre-order depth-first search: the parent is tested before its children, children are visited
	 * first to last through the model, and the first match wins. The matcher also receives the
	 * root's user object, which is null before a service is set.
	 */
	TreePath findNode(TreeItemMatcher matcher, DefaultMutableTreeNode parent) {
		IloDashboardTreeNode node = getDashboardTreeNode(parent);
		if (matcher.match(node)) {
			return new TreePath(parent.getPath());
		}
		int count = _dashboardTreeModel.getChildCount(parent);
		for (int i = 0; i < count; i++) {
			TreePath path = findNode(matcher, (DefaultMutableTreeNode) _dashboardTreeModel
					.getChild(parent, i));
			if (path != null)
				return path;
		}
		return null;
	}

	/**
	 * Returns the selected dashboard item.
	 * 
	 * @return The selected dashboard item
	 */
	public IloDashboardTreeNode getSelectedDashboardTreeNode() {
		TreePath selectionPath = getSelectionPath();
		if (selectionPath != null) {
			// Every node in this model is a DefaultMutableTreeNode, so the cast holds.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionPath
			.getLastPathComponent();
			return (IloDashboardTreeNode) node.getUserObject();
		}
		return null;
	}

	/**
	 * Call this method to select (or clear the selection of) a given dashboard item.
	 * 
	 * @param dbNode The 
	 *          dashboard item to select or null to clear it.
	 */
	public void selectDashboardTreeNode(final IloDashboardTreeNode dbNode) {
		if (dbNode != null) {
			// Matches by identity; if the item is not in the tree, the selection is left
			// unchanged.
			TreePath path = findNode(new TreeItemMatcher() {
				public boolean match(IloDashboardTreeNode node) {
					return dbNode == node;
				}
			});
			if (path != null) {
				setSelectionPath(path);
			}
		} else {
			clearSelection();
		}
	}

	/**
	 * Set the given dashboard service into the view
	 * 
	 * @param service The dashboard service providing the tree content
	 */
	public void setDashboardService(IloDashboardService service) {
		// The service is stored first because fill reads it, and it must not be null.
		this._service = service;
		_dashboardRoot.setUserObject(service.getDashboardGroupRoot());
		_dashboardRoot.removeAllChildren();
		fill(service.getDashboardGroupRoot(), _dashboardRoot);
		// The children were rebuilt, so notify a full structure change.
		_dashboardTreeModel.nodeStructureChanged(_dashboardRoot);
		// Expands every group so the whole tree is open after each rebuild.
		expandAll(new TreePath(_dashboardRoot));
	}

	/**
	 * Same recursive build as the other fill, with the arguments in reverse order; it adds nodes
	 * directly without model events.
	 */
	private void fill(IloDashboardGroup group, DefaultMutableTreeNode parentNode) {
		for (IloDashboardTreeNode elt : _service.getChildNodes(group)) {
			DefaultMutableTreeNode node = createTreeNode(elt);
			parentNode.add(node);
			if (elt instanceof IloDashboardGroup) {
				fill((IloDashboardGroup)elt, node);
			}
		}
	}

	DefaultMutableTreeNode createTreeNode(IloDashboardTreeNode dbNode) {
		return new DefaultMutableTreeNode(dbNode);
	}

	TreePath getTreePath(IloDashboardTreeNode dbNode) {
		DefaultMutableTreeNode node = getTreeNode(dbNode);
		return node == null ? null : new TreePath(node.getPath());
	}

	DefaultMutableTreeNode getTreeNode(IloDashboardTreeNode dbNode) {
		return _dashboardRoot == null ? null : getTreeNode(dbNode, _dashboardRoot);
	}

	/**
	 * Depth-first search by identity of the user object that tries the parent first and then its
	 * children from last to first; returns null when the item is not in the tree.
	 */
	private DefaultMutableTreeNode getTreeNode(IloDashboardTreeNode dbNode, DefaultMutableTreeNode parent) {
		if (parent.getUserObject() == dbNode) {
			return parent;
		}
		for (int i = parent.getChildCount()-1; i >=0; i--) {
			DefaultMutableTreeNode result = getTreeNode(dbNode, (DefaultMutableTreeNode)parent.getChildAt(i));
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	public void popup() {
		// Passes this tree as the event source, so the popup can be opened without a mouse event.
		_popupHandler.popup(new ActionEvent(this, 0, null));
	}

	/**
	 * @see javax.swing.JTree#getNextMatch(java.lang.String, int,
	 *      javax.swing.text.Position.Bias)
	 */
	public TreePath getNextMatch(String prefix, int startingRow, Position.Bias bias) {
		// Returns null for every prefix, so no row is ever reported as a prefix match.
		return null;
	}

	private void expandAll(TreePath parent) {
		// Traverse children
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		if (node.getChildCount() >= 0) {
			for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll(path);
			}
		}

		// Expansion or collapse must be done bottom-up
		expandPath(parent);
	}

	/**
	 * Edits a dashboard object's title in place: the text field starts from the title,
	 * getCellEditorValue hands back the unchanged dashboard object so the model keeps it as user
	 * object, and the typed text is read separately with getNewTitle.
	 */
	class TitleCellEditor extends DefaultTreeCellEditor {
		private IloDashboardTreeNode _node;

		TitleCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
			super(tree, renderer);
		}

		public Component getTreeCellEditorComponent(JTree tree, Object value,
				boolean isSelected, boolean expanded, boolean leaf, int row) {
			DefaultMutableTreeNode node = value instanceof DefaultMutableTreeNode ? (DefaultMutableTreeNode) value
					: null;
			// Remembers the edited dashboard object for getCellEditorValue and the listener; when
			// value is not a dashboard node, the value is passed on unchanged.
			_node = IloDashboardTree.this.getDashboardTreeNode(node);
			if (_node != null) {
				value = _node.getTitle();
			}
			return super.getTreeCellEditorComponent(tree, value, isSelected,
					expanded, leaf, row);
		}

		public boolean isCellEditable(EventObject e) {
			boolean editable = super.isCellEditable(e);
			// Checks the selected node, not the one under the event; the root, having no parent,
			// is never editable.
			TreePath path = getSelectionPath();
			if (editable && path != null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
						.getLastPathComponent();
				return node.getParent() != null;
			}
			return editable;
		}

		public IloDashboardTreeNode getDashboardTreeNode() {
			return _node;
		}

		public Object getCellEditorValue() {
			// DefaultTreeModel.valueForPathChanged stores this value as the node's user object, so
			// returning the node keeps the dashboard object there instead of the typed string.
			return _node;
		}

		public String getNewTitle() {
			return (String) super.getCellEditorValue();
		}

		protected TreeCellEditor createTreeCellEditor() {
			Border aBorder = UIManager.getBorder("Tree.editorBorder");
			DefaultCellEditor editor = new DefaultCellEditor(
					new DefaultTextField(aBorder)) {
				public boolean stopCellEditing() {
					// Validation runs first, and because of && a rejected title makes
					// stopCellEditing return false, which keeps the editor open.
					return validateTitle(getCellEditorValue().toString())
							&& super.stopCellEditing();
				}
			};
			// A single click is enough to start editing.
			editor.setClickCountToStart(1);
			return editor;
		}
	}

	/**
	 * Accepts a title whose first character may start a Java identifier and whose other characters
	 * are Java identifier parts or one of space, underscore, slash, hyphen, comma or colon; for
	 * example "Q1 sales: west" passes, "1st view" fails at its first character and "a.b" fails at
	 * the dot. Each rejection shows a warning dialog before returning false, and null or empty
	 * text gets its own empty-name message.
	 */
	protected boolean validateTitle(String title) {
		if (title != null && title.length() != 0) {
			
			boolean valid = true;
			if (!Character.isJavaIdentifierStart(title.charAt(0))) {
				valid = false;
			}
			if (valid)
				for (int i=1; i<title.length(); i++) {
					char c = title.charAt(i);
					if (		c != ' '
							&&  c != '_'
							&& 	c != '/'
							&&  c != '-'
							&&  c != ','
							&&  c != ':'
							&& !Character.isJavaIdentifierPart(c))
					{
						valid = false;
						break;
					}
				}
			if (!valid) {
				JOptionPane.showMessageDialog(getTopLevelAncestor(),
						_application.getResourceProvider().getString
						("Dashboards.nameError.invalidName"),
						_application.getResourceProvider().getString
						("Dashboards.nameError.title"),
						JOptionPane.WARNING_MESSAGE);
				return false;
			} else
				return true;
		} else {
			JOptionPane.showMessageDialog(getTopLevelAncestor(),
					_application.getResourceProvider().getString
					("Dashboards.nameError.emptyName"),
					_application.getResourceProvider().getString
					("Dashboards.nameError.title"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
	}
}
