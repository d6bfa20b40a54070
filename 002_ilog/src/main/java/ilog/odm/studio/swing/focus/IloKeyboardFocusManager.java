package ilog.odm.studio.swing.focus;

import ilog.odm.studio.IloDecisionStudio;
import ilog.odm.studio.IloDockingArea;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.swing.focus.policy.IloStudioFocusTraversalPolicy;

import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The focus manager uses the swing focus traversal mechanism with some small extension by the class
 * IloStudioFocusTraversalPolicy.
 */
public class IloKeyboardFocusManager {
	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private final IloStudioApplication _application;

	private static final String FOCUS_OWNER = "focusOwner";

	private static final String PERMANENT_FOCUS_OWNER = "permanentFocusOwner";

	private static final String CURRENT_FOCUS_CYCLE_ROOT = "currentFocusCycleRoot";

	private static final String FOCUSED_WINDOW = "focusedWindow";

	private static final String ACTIVE_WINDOW = "activeWindow";

	/**
	 * The property change listeners.
	 */
	private final PropertyChangeListener _focusOwnerChangeLsnr = new FocusOwnerChangeListener();

	private final PropertyChangeListener _permFocusOwnerChangeLsnr = new PermanentFocusOwnerChangeListener();

	private final PropertyChangeListener _currentFocusCycleRootChangeLsnr = new CurrentFocusCycleRootChangeListener();

	private final PropertyChangeListener _focusedWindowChangeLsnr = new FocusedWindowChangeListener();

	private final PropertyChangeListener _activeWindowChangeLsnr = new ActiveWindowChangeListener();

	/**
	 * Focus traversal policy installed on the frame.
	 */
	private final IloStudioFocusTraversalPolicy _studioPolicy = new IloStudioFocusTraversalPolicy();

	final private ComponentPropertyChangeLsnr _compPropLsnr = new ComponentPropertyChangeLsnr();

	/**
	 * Create the focus manager.
	 * 
	 * @param application
	 */
	public IloKeyboardFocusManager(IloStudioApplication application) {
		// Takes the frame from the application at once, so the frame must exist by now. The policy
		// and the global listeners are active only between the frame's windowOpened and
		// windowClosing events.
		this._application = application;

		// Add a listener to install/uninstall the keyboard focus manager.
		// It is done when the window is opened.
		this._application.getFrame().addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				initialize();
			}
		});
		this._application.getFrame().addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cleanup();
			}
		});
	}

	/**
	 * Replace the standard focus traversal policy of the frame with its enhancement.
	 */
	protected void initialize() {
		// The policy is set before the listeners, so it is already in place when the first focus
		// events reach them.
		this._application.getFrame().setFocusTraversalPolicy(this._studioPolicy);
		installListeners();
 	}

	/**
	 * install the focus listeners.
	 */
	private void installListeners() {
		// Each listener is bound to one named property of the current global manager. Removal must
		// pass the same name and the same listener instance, or the listener stays attached.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(FOCUS_OWNER,
				this._focusOwnerChangeLsnr);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(PERMANENT_FOCUS_OWNER,
				this._permFocusOwnerChangeLsnr);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(CURRENT_FOCUS_CYCLE_ROOT,
				this._currentFocusCycleRootChangeLsnr);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(FOCUSED_WINDOW,
				this._focusedWindowChangeLsnr);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(ACTIVE_WINDOW,
				this._activeWindowChangeLsnr);
	}

	/**
	 * uninstall the focus listeners.
	 */
	private void uninstallListeners() {
		// Uses the same names and instances as installListeners, otherwise nothing is removed.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(FOCUS_OWNER,
				this._focusOwnerChangeLsnr);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(PERMANENT_FOCUS_OWNER,
				this._permFocusOwnerChangeLsnr);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(CURRENT_FOCUS_CYCLE_ROOT,
				this._currentFocusCycleRootChangeLsnr);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(FOCUSED_WINDOW,
				this._focusedWindowChangeLsnr);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(ACTIVE_WINDOW,
				this._activeWindowChangeLsnr);
	}

	/**
	 * Cleanup the focus manager.
	 */
	protected void cleanup() {
		uninstallListeners();
		// With a null policy the frame goes back to the keyboard focus manager's default policy.
		this._application.getFrame().setFocusTraversalPolicy(null);
	}

	/**
	 * Listener on change of the focus owner.
	 */
	private class DebugFocusOwnerChangeListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent e) {
			System.out.println("XXX " + e.getPropertyName());
			System.out.println("XXX " + e.getOldValue() + " - > " + e.getNewValue());
		}
	}

	/**
	 * Listener on change of the current "focus" cycle root.
	 */
	private class CurrentFocusCycleRootChangeListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent e) {
			if (e.getNewValue() == null) {

			} else if (!(e.getNewValue() instanceof JFrame)) {

			} else {

			}
		}
	}

	/**
	 * Listen on change of the focused window.
	 * 
	 */
	private class FocusedWindowChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			// Only a JFrame gaining focus restores the default focus. Null (focus has left the
			// application) and other windows, such as dialogs, are ignored.
			if (e.getNewValue() == null) {
			} else if (!(e.getNewValue() instanceof JFrame)) {
			} else {
				// try restore the default focus set by the policy
				restoreDefaultFocus();
			}
		}

	}

	/**
	 * Listener on the active window change.
	 */
	private class ActiveWindowChangeListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent e) {
			if (e.getNewValue() == null) {
			} else if (!(e.getNewValue() instanceof JFrame)) {
			} else {
			}
		}
	}

	/**
	 * Listener on changes of the focus owner.
	 */
	private class FocusOwnerChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
		}
	}

	/**
	 * Request the focus on the frame when a component is hidden.
	 */
	private class ComponentPropertyChangeLsnr implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {
			// Reacts only when visible changes from true. The old value is read through toString,
			// so it must be non-null.
			if (evt.getPropertyName().equals("visible") && Boolean.valueOf(evt.getOldValue().toString())) {
				// Deferred to a later event so the hide has finished before the frame asks for
				// focus.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JFrame frame = _application == null ? null : _application.getFrame();
						if (frame != null) {
							frame.requestFocusInWindow();
						}
					}
				});
			}
		}
	}

	/**
	 * Reset focus to the default component of the application.
	 * <p>
	 * Called by the focus manager when a change of focus is detected to quickly reset the focus.
	 * 
	 * @return <code>true</code> if the default component is found and focus requested successfully.
	 */
	private boolean restoreDefaultFocus() {
		boolean result = false;

		// No application
		if (this._application.getFrame() == null) {
			return result;
		}

		// get the default component to focus
		Component defaultComp = null;

		// Make the content pane temporarily visible to request the focus.
		Container rootContainer = this._application.getFrame().getContentPane();
		boolean rootVisible = rootContainer.isVisible();
		if (defaultComp != null) {
			// requestFocusInWindow is refused while an ancestor is hidden, so the content pane is
			// shown just for the request.
			if (!rootVisible) {
				rootContainer.setVisible(true);
			}
			result = defaultComp.requestFocusInWindow();
			// Restores the earlier visibility only when it changed, so an already visible pane is
			// never toggled.
			if (rootVisible != rootContainer.isVisible()) {
				rootContainer.setVisible(rootVisible);
			}
		}
		return result;
	}

	/**
	 * Select the dockable designated by its unique name.
	 * 
	 * @param name
	 */
	protected void selectDockableComponent(String name) {
		if (this._application == null || this._application.getDockingArea() == null) {
			return;
		}
		this._application.getDockingArea().setDockableActive(name);
	}

	/**
	 * Listener on changes of the permanent focus owner.
	 * <p>
	 * Requests the focus on the frame when the focus is lost and the default focus could be restored.
	 */
	private class PermanentFocusOwnerChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			// No old and no new owner: the focus has been lost.
			if (e.getOldValue() == null && e.getNewValue() == null) {
				// Only when both the old and the new owner are null. The frame is focused only if
				// the default component accepted focus.
				if (restoreDefaultFocus()) {
					IloKeyboardFocusManager.this._application.getFrame().requestFocus();
				}
			}
		}
	}

	/**
	 * Get the ordered list of visible dockables.
	 * 
	 * @return the ordered list.
	 */
	private List<String> getSortedVisibleDockableNames() {
		IloDockingArea area = this._application.getDockingArea();
		// Works on a copy so removals leave the docking area's own list untouched.
		List<String> dockNames = new ArrayList<String>(this._application.getDockingArea().getDockableNames());

		int i = 0;
		// The index advances only when nothing was removed, because a removal shifts the next name
		// into position i.
		while (i < dockNames.size()) {
			if (!area.isDockableVisible(dockNames.get(i))) {
				dockNames.remove(i);
			} else {
				++i;
			}
		}
		final List<String> orderedDockNames = Arrays.asList(IloDecisionStudio.SORTED_VIEWS);
		// Names in SORTED_VIEWS keep that order and unknown names go after them, keeping their
		// relative order because the sort is stable. Example: with SORTED_VIEWS [A, B], the list
		// [x, B, A] becomes [A, B, x].
		Collections.sort(dockNames, new Comparator<String>() {
			@Override
			public int compare(String name1, String name2) {
				int index1 = orderedDockNames.indexOf(name1);
				int index2 = orderedDockNames.indexOf(name2);
				if (index1 < 0) {
					return index2 < 0 ? 0 : 1; // Unknown after known
				}
				return index2 < 0 ? -1 : ((index1 < index2) ? -1 : 1); // Put unknown well below
			}
		});

		return dockNames;
	}

	/**
	 * The policy to set the default focus in a root container.
	 */
	private class StudioRootFocusTraversalPolicy extends DefaultFocusTraversalPolicy {
		/**
		 * The list of component to cycle through.
		 */
		List<Component> focusComponents;

		/**
		 * Position of the currently focused component.
		 */
		int previousPosition = 0;

		/**
		 * Currently focused component.
		 */
		Component previousFocusedComp = null;

		/**
		 * focusComponents starts as null and must be filled before any traversal method is called.
		 */
		public StudioRootFocusTraversalPolicy() {
		}

		@Override
		public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
			super.getComponentAfter(focusCycleRoot, aComponent);
			int idx = 0;
			// A component outside the list does not move the recorded position. A popup menu goes
			// back to the recorded position, and any other component is handed to the manager's
			// default policy.
			if (focusComponents.indexOf(aComponent) < 0) {
				if (aComponent instanceof JPopupMenu) {
					// retrieve the previous focused component index.
					return getFocusComponentByIndex(previousPosition);
				} else {
					return KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalPolicy().getComponentAfter(focusCycleRoot, aComponent);
				}
			} else {
				// Wraps around. With 3 entries, the component after index 2 is index 0.
				idx = (focusComponents.indexOf(aComponent) + 1) % focusComponents.size();
			}
			// Record the new component position.
			previousPosition = idx;
			previousFocusedComp = getFocusComponentByIndex(idx);
			System.out.println("Next " + previousFocusedComp);
			return previousFocusedComp;
		}

		@Override
		public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
			// Going back from index 0, or from an unlisted component, tries the parent's position,
			// then wraps to the last entry. Example: with 4 entries and an unlisted parent, the
			// component before index 0 is index 3.
			int idx = focusComponents.indexOf(aComponent) - 1;
			if (idx < 0) {
				idx = focusComponents.indexOf(aComponent.getParent()) - 1;
			}
			if (idx < 0) {
				idx = focusComponents.size() - 1;
			}
			return getFocusComponentByIndex(idx);
		}

		@Override
		public Component getInitialComponent(Window window) {
			return super.getInitialComponent(window);
		}

		/**
		 * Returns the position recorded by the last forward move or by the setter, not necessarily
		 * the first entry.
		 */
		@Override
		public Component getDefaultComponent(Container focusCycleRoot) {
			// retrieve the previous focused component.
			return getFocusComponentByIndex(previousPosition);
		}

		@Override
		public Component getLastComponent(Container focusCycleRoot) {
			return getFocusComponentByIndex(focusComponents.size() - 1);
		}

		@Override
		public Component getFirstComponent(Container focusCycleRoot) {
			return getFocusComponentByIndex(0);
		}

		/**
		 * retrieve the component by a position in the component list.
		 * 
		 * @param index
		 * @return null if the list is empty or the component index is too large; the first component for a negative index
		 */
		private Component getFocusComponentByIndex(int index) {
			if (focusComponents == null) {

			} else if (index >= focusComponents.size()) {
				return null;
			}
			// A negative index gives the first entry.
			return index > 0 ? focusComponents.get(index) : focusComponents.get(0);
		}

		/**
		 * Getter
		 * 
		 * @return the "very, very previous" focused component
		 */
		public Component getPreviousFocuedComponent() {
			return previousFocusedComp;
		}

		/**
		 * Discover whether this component is in the list of components handled by this policy.
		 * 
		 * @param comp
		 * @return true if this component is identified by this policy.
		 */
		public boolean hasComponentInList(Component comp) {
			return focusComponents.contains(comp);
		}

		/**
		 * Setter
		 * 
		 * @param comp
		 * @return the given component
		 */
		public Component setPreviousFocuedComponent(Component comp) {
			// indexOf gives -1 for an unlisted component, which getFocusComponentByIndex later
			// maps to the first entry.
			previousPosition = focusComponents.indexOf(comp);
			previousFocusedComp = comp;
			return comp;
		}

	}
}
