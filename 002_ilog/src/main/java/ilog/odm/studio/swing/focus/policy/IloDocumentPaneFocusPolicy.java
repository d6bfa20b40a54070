/*
 * Traversal policy for a DocumentPane that steps between its document groups in order and hands
 * every other request to the policy of the pane's focus cycle root ancestor. The static install
 * method rebinds Ctrl+Tab and Ctrl+Shift+Tab on a tabbed pane so they switch tabs. At the first or
 * last tab, moveTab climbs to the enclosing pane and moves focus outside it. During that search it
 * sets the exiting flag, which makes the default-group lookup return null.
 */
package ilog.odm.studio.swing.focus.policy;

import com.jidesoft.document.DocumentPane;
import com.jidesoft.document.IDocumentGroup;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

public class IloDocumentPaneFocusPolicy
extends FocusTraversalPolicy {
	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
    /**
     * The single document pane this policy handles; all group lookups read from it.
     */
    private final DocumentPane _dp;
    /**
     * Set by moveTab only while it searches for a focus target outside the pane.
     */
    private boolean _exitingDocumentPane;

    public IloDocumentPaneFocusPolicy(DocumentPane dp) {
        _dp = dp;
    }

    /**
     * Returns null when the document pane has no focus cycle root ancestor.
     */
    public FocusTraversalPolicy getDefaultPolicy() {
        // The default policy is the one of the focus cycle root ancestor of the document pane
        Container rootAncestor = _dp.getFocusCycleRootAncestor();
        if (rootAncestor == null) {
            return null;
        }
        return rootAncestor.getFocusTraversalPolicy();
    }

    @Override
    public Component getComponentAfter(Container aContainer, Component aComponent) {
        // Moves between groups only when the component is the document pane itself; any other
        // component is passed to the ancestor's policy.
        return aComponent == _dp ? moveToGroup(_dp, aComponent, false) : getDefaultPolicy().getComponentAfter(aContainer, aComponent);
    }

    @Override
    public Component getComponentBefore(Container aContainer, Component aComponent) {
        return aComponent == _dp ? moveToGroup(_dp, aComponent, true) : getDefaultPolicy().getComponentBefore(aContainer, aComponent);
    }

    @Override
    public Component getFirstComponent(Container aContainer) {
        return aContainer == _dp ? getFirstGroup(_dp) : getDefaultPolicy().getFirstComponent(aContainer);
    }

    @Override
    public Component getLastComponent(Container aContainer) {
        return aContainer == _dp ? getLastGroup(_dp) : getDefaultPolicy().getLastComponent(aContainer);
    }

    @Override
    public Component getDefaultComponent(Container aContainer) {
        // For containers other than the pane, the default policy's first component is returned,
        // not its default component.
        return aContainer == _dp ? getDefaultGroup(_dp) : getDefaultPolicy().getFirstComponent(aContainer);
    }

    private Component getFirstGroup(DocumentPane dp) {
        return dp.getDocumentGroupCount() == 0 ? null : (Component) dp.getDocumentGroupAt(0);
    }

    private Component getLastGroup(DocumentPane dp) {
        int count = dp.getDocumentGroupCount();
        // With 3 groups, the last is the one at index 2. An empty pane yields null.
        return count == 0 ? null : (Component) dp.getDocumentGroupAt(count - 1);
    }

    private Component getDefaultGroup(DocumentPane dp) {
        // Returning null here keeps the enclosing policy from choosing this pane again while
        // moveTab looks for a target outside it.
        if (_exitingDocumentPane) {
            return null;
        }
        String docName = dp.getActiveDocumentName();
        // The group holding the active document is preferred; with no active document the first
        // group is used, or null when there are none.
        return docName == null ? (dp.getDocumentGroupCount() == 0 ? null : (Component) dp.getDocumentGroupAt(0)) : (Component) dp.getDocumentGroup(docName);
    }

    public synchronized boolean isExitingDocumentPane() {
        return _exitingDocumentPane;
    }

    /**
     * Callers must reset the flag to false after each search, as moveTab does, or this pane never
     * offers a default group again.
     */
    public synchronized void setExitingDocumentPane(boolean exitingDocumentPane) {
        _exitingDocumentPane = exitingDocumentPane;
    }

    /**
     * Finds the current group by identity. For groups [A, B, C] and current B, before gives A and
     * after gives C. Before from A and after from C both give null, and an unknown group gives
     * null.
     */
    private Component moveToGroup(DocumentPane dp, Component aComponent, boolean before) {
        IDocumentGroup currentGroup = aComponent instanceof IDocumentGroup ? (IDocumentGroup) aComponent : null;
        if (currentGroup == null) {
            return null;
        }
        int count = dp.getDocumentGroupCount();
        IDocumentGroup previousGroup = null;
        for (int i = 0; i < count; i++) {
            IDocumentGroup group = dp.getDocumentGroupAt(i);
            if (group == currentGroup) {
                if (before) {
                    return (Component) previousGroup;
                }
                else {
                    return i == count - 1 ? null : (Component) dp.getDocumentGroupAt(i + 1);
                }
            }
            previousGroup = group;
        }
        return null;
    }

    public static void install(JTabbedPane tabbedPane) {
        // Redefine the KeyStrokes to switch tabs
        KeyStroke ctrlTab = KeyStroke.getKeyStroke("ctrl TAB");
        KeyStroke ctrlShiftTab = KeyStroke.getKeyStroke("ctrl shift TAB");

        // A copy is made because the set returned for the traversal keys is unmodifiable. Removing
        // Ctrl+Tab lets the key reach the input map below instead of moving focus.
        Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(tabbedPane.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        forwardKeys.remove(ctrlTab);
        tabbedPane.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

        Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(tabbedPane.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
        backwardKeys.remove(ctrlShiftTab);
        tabbedPane.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);

        // Add new KeyStrokes to switch tabs
        InputMap inputMap = tabbedPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // These bindings act whenever focus is anywhere inside the tabbed pane.
        inputMap.put(ctrlTab, "nextTab");
        inputMap.put(ctrlShiftTab, "previousTab");

        // Change corresponding actions
        ActionMap actionMap = tabbedPane.getActionMap();
        actionMap.put("nextTab", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // The action treats its event source as a JideTabbedPane.
                moveTab((JideTabbedPane) e.getSource(), false);
            }
        });
        actionMap.put("previousTab", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                moveTab((JideTabbedPane) e.getSource(), true);
            }
        });
    }

    private static void moveTab(JideTabbedPane tabbedPane, boolean before) {
        int index = tabbedPane.getSelectedIndex();
        int count = tabbedPane.getTabCount();
        // Stays inside the tab strip when a neighbour exists. With 4 tabs, forward from index 1
        // selects 2, but forward from 3, or any move with no selection (index -1), leaves the
        // pane.
        if (before && index > 0 || !before && index >= 0 && index < count - 1) {
            // Can proceed within current document pane
            tabbedPane.setSelectedIndex(index + (before ? -1 : 1));
        }
        else {
            // Find parent document pane
            DocumentPane dp = null;
            // Climbs the parent chain to the nearest enclosing DocumentPane.
            Container parent = tabbedPane.getParent();
            while (parent != null) {
                if (parent instanceof DocumentPane) {
                    dp = (DocumentPane) parent;
                    break;
                }
                parent = parent.getParent();
            }
            // Nothing happens unless that pane uses this policy.
            if (dp != null && dp.getFocusTraversalPolicy() instanceof IloDocumentPaneFocusPolicy) {
                IloDocumentPaneFocusPolicy dpPolicy = (IloDocumentPaneFocusPolicy) dp.getFocusTraversalPolicy();
                Container rootAncestor = dp.getFocusCycleRootAncestor();
                Component comp = dp;
                // Skips ancestors that are hidden, unfocusable or disabled. comp tracks the last
                // skipped root, so traversal continues from it inside the next usable root.
                while (rootAncestor != null &&
                        (!rootAncestor.isShowing() || !rootAncestor.isFocusable() || !rootAncestor.isEnabled())) {
                    comp = (Component) rootAncestor;
                    rootAncestor = comp.getFocusCycleRootAncestor();
                }
                // The default group of the document pane is disabled while
                // searching the component to focus outside of it
                if (rootAncestor != null) {
                    FocusTraversalPolicy policy = rootAncestor.getFocusTraversalPolicy();
                    // The flag is set only around the neighbour lookup and cleared before the
                    // fallback to the default component.
                    dpPolicy.setExitingDocumentPane(true);
                    Component toFocus = before ? policy.getComponentBefore(rootAncestor, comp) : policy.getComponentAfter(rootAncestor, comp);
                    dpPolicy.setExitingDocumentPane(false);
                    if (toFocus == null) {
                        toFocus = policy.getDefaultComponent(rootAncestor);
                    }
                    if (toFocus != null) {
                        toFocus.requestFocus();
                        return;
                    }
                }
                // Used when no usable root exists or no component was found; focus then moves
                // relative to the tabbed pane itself.
                if (before) {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent(tabbedPane);
                }
                else {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent(tabbedPane);
                }
            }
            
        }
    }

}
