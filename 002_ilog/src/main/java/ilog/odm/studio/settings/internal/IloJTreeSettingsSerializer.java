/*
 * Persists which nodes of a tree are expanded, keyed by the root node's toString, so one settings
 * node can hold the state of several trees. On write, any existing "expandedPaths" entry for that
 * root is replaced by a new one with one "path" child per accepted expanded path. Each path lists
 * its node strings, root first, as "element" children. On read, each stored string list is matched
 * against the tree by a depth-first walk that compares toString values, and the matching path is
 * expanded.
 */
package ilog.odm.studio.settings.internal;

import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.util.tree.IloTreeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Component serializer for {@link JTree} components.
 * <p>
 * This will save the state of the tree by saving the list of the tree paths that are expanded.
 */
public class IloJTreeSettingsSerializer extends IloJComponentSettingsSerializer<JTree> {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software Corporation 2005,2012";
	public static final String NAME = "name";
	public static final String PATH = "path";
	public static final String ELEMENT = "element";
	public static final String EXPANDED_PATHS = "expandedPaths";
	public static final String ATTR_NAME = "tree";

	public IloJTreeSettingsSerializer() {
		super(ATTR_NAME);
	}

	@Override
	public void readSettings(JTree tree, IloSettings settings) {
		loadExpandedPaths(tree, settings);
	}

	@Override
	public void writeSettings(JTree tree, IloSettings settings) {
		saveExpandedPaths(tree, settings);
	}

	String getRootName(JTree tree) {
		return tree.getModel().getRoot().toString();
	}

	/**
	 * Returns the first "expandedPaths" child whose "name" equals the current root's string, or
	 * null when no children are stored or none matches.
	 */
	protected IloSettings getExpandedPathSettings(JTree tree, IloSettings settings) {
		IloSettings[] children = settings.getChildren(EXPANDED_PATHS);
		if (children == null || children.length == 0)
			return null;
		String rootName = getRootName(tree);

		for (IloSettings setting : children) {
			String name = setting.getString(NAME);
			if (name != null && name.equals(rootName))
				return setting;
		}

		return null;
	}

	private void loadExpandedPaths(JTree tree, IloSettings settings) {
		IloSettings expandedPathSettings = getExpandedPathSettings(tree, settings);
		if (expandedPathSettings == null)
			return;
		for (IloSettings expandedPath : expandedPathSettings.getChildren(PATH)) {
			IloSettings[] elementSettings = expandedPath.getChildren(ELEMENT);
			// Names are collected in stored order, root first, so they line up with pathToString
			// for the array comparison.
			String[] pathElements = new String[elementSettings.length];
			for (int i = 0, c = elementSettings.length; i < c; i++) {
				pathElements[i] = elementSettings[i].getString(NAME);
			}
			TreePath pathToExpand = findTreePath(tree, pathElements);
			tree.expandPath(pathToExpand);
		}
	}

	private TreePath findTreePath(JTree tree, String[] pathElements) {
		// Takes the first path in depth-first order whose node strings equal the stored list, so
		// sibling nodes with identical text resolve to the earliest one visited.
		Iterator<TreePath> paths = IloTreeHelper.depthFirstEnumeration(tree.getModel(), new TreePath(tree.getModel().getRoot()));
		while (paths.hasNext()) {
			TreePath path = paths.next();
			if (Arrays.equals(pathElements, pathToString(tree, path)))
				return path;
		}
		return null;
	}

	/**
	 * Uses each node's toString, so stored paths depend on the text of the nodes, not on their
	 * identity.
	 */
	protected String[] pathToString(JTree tree, TreePath path) {
		String[] result = new String[path.getPathCount()];
		for (int i = 0, c = result.length; i < c; i++) {
			result[i] = path.getPathComponent(i).toString();
		}
		return result;
	}

	protected IloSettings newExpandedPathSettings(JTree tree, IloSettings settings) {
		IloSettings expandedPathSetting = settings.addChild(EXPANDED_PATHS);
		expandedPathSetting.setString(NAME, getRootName(tree));
		return expandedPathSetting;
	}

	private void saveExpandedPaths(JTree tree, IloSettings settings) {
		IloSettings expandedPathSettings = getExpandedPathSettings(tree, settings);
		// Removing the old entry before adding a new one keeps a single entry per root name.
		if (expandedPathSettings != null)
			expandedPathSettings.getParent().removeChild(expandedPathSettings);
		expandedPathSettings = newExpandedPathSettings(tree, settings);

		List<TreePath> pathToPersist = new ArrayList<TreePath>();
		Enumeration<TreePath> expandedPaths = tree.getExpandedDescendants(new TreePath(tree.getModel().getRoot()));

		while (expandedPaths != null && expandedPaths.hasMoreElements()) {
			TreePath expanded = expandedPaths.nextElement();

			// Prunes pathToPersist against the arriving path. A kept ancestor is dropped from the
			// list when its descendant arrives, and an arriving path is skipped when a descendant
			// is already kept, because expanding a deep path also expands its ancestors. For
			// example, with a/b/c kept, a later a/b is skipped.
			for (Iterator<TreePath> existingPaths = pathToPersist.iterator(); existingPaths.hasNext();) {
				TreePath existing = existingPaths.next();
				if (existing.isDescendant(expanded)) {
					existingPaths.remove();
				} else if (expanded.isDescendant(existing)) {
					expanded = null;
					break;
				}
			}

			if (expanded != null) {
				pathToPersist.add(expanded);
				// A path is written to settings as soon as it is accepted, with one "element"
				// child per node from root to leaf.
				IloSettings pathSettings = expandedPathSettings.addChild(PATH);
				String[] pathElements = pathToString(tree, expanded);
				for (String name : pathElements) {
					pathSettings.addChild(ELEMENT).setString(NAME, name);
				}
			}
		}
	}
}
