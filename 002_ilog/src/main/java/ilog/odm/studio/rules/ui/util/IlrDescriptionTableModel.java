package ilog.odm.studio.rules.ui.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree table model of inspected objects. Each object added is a top-level node holding the
 * description that the inspector of its class makes; the superclass and property descriptions
 * of a node are made when the node is first expanded. Column 0 is the tree.
 */
public class IlrDescriptionTableModel extends DefaultTreeModel implements IlrTreeTableModel {

	/**
	 * A node of the tree: its user object is a description. An object node describes an inspected
	 * object; the others describe a superclass part or a property.
	 */
	public class Node extends DefaultMutableTreeNode {
		private final boolean objectNode;
		private boolean expanded;

		public Node(IlrDescription desc, boolean objectNode) {
			super(desc);
			this.objectNode = objectNode;
		}

		public IlrDescription getDescription() {
			return (IlrDescription) getUserObject();
		}

		public boolean isObjectNode() {
			return objectNode;
		}

		@Override
		public boolean isLeaf() {
			if (expanded)
				return getChildCount() == 0;
			IlrInspector inspector = getInspector(getDescription().getObject());
			return !inspector.hasSuperclassDescription(getDescription())
					&& !inspector.hasPropertyDescriptions(getDescription());
		}
	}

	private final ArrayList<String> columnNames = new ArrayList<String>();
	private final ArrayList<Class> columnClasses = new ArrayList<Class>();
	private final ArrayList<Boolean> columnEditable = new ArrayList<Boolean>();
	private final HashMap<Class, IlrInspector> inspectors = new HashMap<Class, IlrInspector>();
	private final IlrInspector defaultInspector = new IlrDefaultInspector();
	private final EventListenerList treeTableListeners = new EventListenerList();

	/**
	 * Creates a model whose tree column has the given name.
	 */
	public IlrDescriptionTableModel(String treeColumnName) {
		super(new DefaultMutableTreeNode());
		addColumn(treeColumnName, IlrTreeTableModel.class, false);
	}

	public void addColumn(String name, Class type, boolean editable) {
		columnNames.add(name);
		columnClasses.add(type);
		columnEditable.add(Boolean.valueOf(editable));
	}

	public int getColumnCount() {
		return columnNames.size();
	}

	public String getColumnName(int column) {
		return columnNames.get(column);
	}

	public Class getColumnClass(int column) {
		return columnClasses.get(column);
	}

	public Object getValueAt(Object node, int column) {
		return node instanceof Node ? ((Node) node).getDescription().getValueAt(node, column) : null;
	}

	/**
	 * The tree column takes the mouse events for the tree; the other columns are editable as
	 * declared.
	 */
	public boolean isCellEditable(Object node, int column) {
		return getColumnClass(column) == IlrTreeTableModel.class || columnEditable.get(column).booleanValue();
	}

	public void setValueAt(Object value, Object node, int column) {
		if (node instanceof Node) {
			((Node) node).getDescription().setValueAt(value, node, column);
			nodeChanged((Node) node);
		}
	}

	public void addTreeTableModelListener(IlrTreeTableModelListener l) {
		treeTableListeners.add(IlrTreeTableModelListener.class, l);
	}

	public void removeTreeTableModelListener(IlrTreeTableModelListener l) {
		treeTableListeners.remove(IlrTreeTableModelListener.class, l);
	}

	/**
	 * The inspector of the object's class or of its nearest superclass that has one; the default
	 * inspector otherwise.
	 */
	public void addInspector(Class tclass, IlrInspector inspector) {
		inspectors.put(tclass, inspector);
	}

	public IlrInspector getInspector(Object obj) {
		for (Class c = obj == null ? null : obj.getClass(); c != null; c = c.getSuperclass()) {
			IlrInspector inspector = inspectors.get(c);
			if (inspector != null)
				return inspector;
		}
		return defaultInspector;
	}

	private DefaultMutableTreeNode rootNode() {
		return (DefaultMutableTreeNode) getRoot();
	}

	public void addObject(Object obj) {
		rootNode().add(new Node(getInspector(obj).createDescription(obj), true));
	}

	/**
	 * Inserts the object before the top-level node of previous, or at the end when previous is not
	 * shown.
	 */
	public void insertObject(Object obj, Object previous) {
		Node node = new Node(getInspector(obj).createDescription(obj), true);
		Node before = getFirstNode(previous);
		if (before != null && before.getParent() == getRoot())
			rootNode().insert(node, rootNode().getIndex(before));
		else
			rootNode().add(node);
	}

	/**
	 * Tells the tree about the top-level nodes of the object.
	 */
	public void propagateAdd(Object obj) {
		ArrayList<Node> nodes = getNodes(obj);
		int[] indices = new int[nodes.size()];
		int count = 0;
		for (Node node : nodes) {
			if (node.getParent() == getRoot())
				indices[count++] = rootNode().getIndex(node);
		}
		int[] added = Arrays.copyOf(indices, count);
		Arrays.sort(added);
		nodesWereInserted(rootNode(), added);
	}

	/**
	 * Removes every node that shows the object.
	 */
	public void propagateRemove(Object obj) {
		for (Node node : getNodes(obj)) {
			if (node.getParent() != null)
				removeNodeFromParent(node);
		}
	}

	/**
	 * Updates every description of the object through its inspector; the details of those nodes
	 * are made again at their next expansion.
	 */
	public void propagateUpdate(Object obj) {
		IlrInspector inspector = getInspector(obj);
		for (Node node : getNodes(obj)) {
			IlrDescription desc = node.getDescription();
			if (node.getParent() == getRoot())
				inspector.updateRootDescription(desc, obj);
			else if (node.isObjectNode())
				inspector.updatePropertyDescription(desc, obj);
			else
				inspector.updateParentDescription(desc, obj);
			node.removeAllChildren();
			node.expanded = false;
			nodeStructureChanged(node);
		}
	}

	/**
	 * Sets or clears a breakpoint of the given kind on the descriptions of the object.
	 */
	public void propagateBreakpoint(Object obj, int kind, boolean set) {
		for (Node node : getNodes(obj)) {
			if (node.getDescription() instanceof IlrBreakpointObject) {
				((IlrBreakpointObject) node.getDescription()).setBreakpoint(kind, set);
				nodeChanged(node);
			}
		}
	}

	public void removeBreakpoints() {
		for (Node node : getNodes(null)) {
			if (node.getDescription() instanceof IlrBreakpointObject) {
				((IlrBreakpointObject) node.getDescription()).removeBreakpoints();
				nodeChanged(node);
			}
		}
	}

	public void reset() {
		rootNode().removeAllChildren();
		reload();
	}

	/**
	 * The first node, depth first, that shows the object, or null.
	 */
	public Node getFirstNode(Object obj) {
		if (obj == null)
			return null;
		ArrayList<Node> nodes = getNodes(obj);
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	/**
	 * The nodes that show the object, parents before their children; every node when obj is null.
	 */
	private ArrayList<Node> getNodes(Object obj) {
		ArrayList<Node> nodes = new ArrayList<Node>();
		Enumeration e = rootNode().preorderEnumeration();
		while (e.hasMoreElements()) {
			Object n = e.nextElement();
			if (n instanceof Node) {
				Object described = ((Node) n).getDescription().getObject();
				if (obj == null || getInspector(described).equal(obj, described))
					nodes.add((Node) n);
			}
		}
		return nodes;
	}

	/**
	 * Makes the superclass and property nodes of the last node of the path, once, before the tree
	 * shows them.
	 */
	public void expandPath(TreePath path) {
		Object last = path.getLastPathComponent();
		if (!(last instanceof Node) || ((Node) last).expanded)
			return;
		Node node = (Node) last;
		node.expanded = true;
		IlrDescription desc = node.getDescription();
		IlrInspector inspector = getInspector(desc.getObject());
		if (inspector.hasSuperclassDescription(desc))
			node.add(new Node(inspector.createSuperclassDescription(desc), false));
		if (inspector.hasPropertyDescriptions(desc)) {
			Enumeration e = inspector.createPropertyDescriptions(desc);
			while (e.hasMoreElements())
				node.add(new Node((IlrDescription) e.nextElement(), true));
		}
		nodeStructureChanged(node);
	}
}
