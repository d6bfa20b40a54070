package ilog.odm.studio.swing.focus.policy;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * The focus order of the studio's window: its trees, tables, lists and the like, in the order of
 * the components, each policy deciding what a component adds and whether its children count.
 */
public class IloStudioFocusTraversalPolicy extends FocusTraversalPolicy {
	private final IloFocusTraversal[] _policies = { new IloCollapsiblePanePolicy(), new IloDefaultFocusPolicy() };

	/** The components of the cycle, in order. */
	public List<Component> getFocusComponents(Container root) {
		List<Component> list = new ArrayList<Component>();
		collect(list, root);
		return list;
	}

	private void collect(List<Component> list, Component c) {
		if (!c.isVisible() || !c.isEnabled()) {
			return;
		}
		for (IloFocusTraversal policy : _policies) {
			if (!policy.getFocusComponents(list, c)) {
				return;
			}
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(list, child);
			}
		}
	}

	private Component step(Container root, Component from, int delta) {
		List<Component> list = getFocusComponents(root);
		if (list.isEmpty()) {
			return null;
		}
		int i = list.indexOf(from);
		if (i < 0) {
			for (int j = 0; j < list.size() && i < 0; j++) {
				if (list.get(j) instanceof Container && ((Container) list.get(j)).isAncestorOf(from)) {
					i = j;
				}
			}
		}
		return list.get(Math.floorMod(i < 0 ? (delta > 0 ? -1 : 0) + delta : i + delta, list.size()));
	}

	@Override
	public Component getComponentAfter(Container root, Component component) {
		return step(root, component, 1);
	}

	@Override
	public Component getComponentBefore(Container root, Component component) {
		return step(root, component, -1);
	}

	@Override
	public Component getFirstComponent(Container root) {
		List<Component> list = getFocusComponents(root);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public Component getLastComponent(Container root) {
		List<Component> list = getFocusComponents(root);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	@Override
	public Component getDefaultComponent(Container root) {
		return getFirstComponent(root);
	}
}
