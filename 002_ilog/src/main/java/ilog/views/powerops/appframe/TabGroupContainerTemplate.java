package ilog.views.powerops.appframe;

import ilog.powerops.swing.tabgroup.TabGroup;
import ilog.powerops.swing.tabgroup.TabGroupArea;
import ilog.views.appframe.IlvAction;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvAbstractDocument;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.docview.IlvDocumentTemplate;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.appframe.docview.IlvDocumentViewConfiguration;
import ilog.views.appframe.docview.IlvMDIContainerTemplate;
import ilog.views.appframe.docview.IlvMDIViewContainer;
import ilog.views.appframe.docview.IlvViewContainer;
import ilog.views.appframe.swing.mdi.IlvMDIClient;
import ilog.views.appframe.swing.mdi.MDIClientEvent;
import ilog.views.appframe.swing.mdi.MDIClientListener;
import ilog.views.appframe.util.IlvDefaultPropertyManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * An IlvMDIContainerTemplate implementation using a TabGroupArea as MDIView
 * Container. Each document view is placed in a TabViewContainer shown as a
 * tab of the TabGroupArea. <br>
 * <br>
 * The MDISupport class used by this template defers the frame title and
 * action updates while changes are being applied (see
 * startApplyingChanges and stopApplyingChanges).
 */

public class TabGroupContainerTemplate implements IlvMDIClient, IlvMDIContainerTemplate {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	// the TabGroupArea used to arrange the TabViewContainer
	private final TabGroupArea area;
	private final TabGroupListener tabGroupListener;

	private String documentListActionCommand = "OpenedWindowList";

	private final ArrayList listenerList = new ArrayList();
	private TabViewContainer activeViewContainer; // active container

	private final MDISupport mdiSupport;

	// a specific class used to add a tab into an Area.
	private AreaDelegate _areaDelegate;

	/**
	 * Key used to associate a JToolBar to a TabComponent displayed in a Tab
	 * Group.
	 */
	public static final String COMPONENT_TOOLBAR_PROPERTY = "PowerOps:ToolBar";

	/**
	 * Key used to indicate whether a Tab is tillable in a TabGroup. A null
	 * value is treated as true.
	 */
	public static final String COMPONENT_TILLABLE_PROPERTY = "PowerOps:Tillable";

	/**
	 * Public constructor. The constructor registers the listeners needed to
	 * follow the activation and the tabs of the given TabGroupArea.
	 * 
	 * @param area
	 *            the shared TabGroupArea with all the TabViewContainer and TabGroups. Never
	 *            null.
	 */
	public TabGroupContainerTemplate(TabGroupArea area) {
		this.area = area;
		// listen to activate events on the area, means one containing group
		// gets the focus in GroupTabArea
		area.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if ("Active".equals(evt.getPropertyName())
						&& Boolean.TRUE.equals(evt.getNewValue())) {
					// Reads mdiSupport when the event arrives, so any "Active" event must come
					// after the constructor has assigned it. Only a change to true makes this
					// client the active one.
					mdiSupport.setActiveMDIClient(TabGroupContainerTemplate.this);
				}
			}
		});
		tabGroupListener = new TabGroupListener();
		area.addListener(tabGroupListener);

		mdiSupport = new MDISupport();
		mdiSupport.addMDIClient(this);
		// Registers the MDI support as a listener, so fireMDIClientEvent also reaches it.
		addMDICLientListener(mdiSupport);
	}

	/**
	 * Returns the area communicate with the application.
	 * 
	 * @return the area communicate with the application.
	 */
	public TabGroupArea getArea() {
		return area;
	}

	// //////////////////////////////////////////////////////////////////////////
	// IlvMDIClient methods
	// //////////////////////////////////////////////////////////////////////////

	public IlvMDIViewContainer getActiveViewContainer() {
		return activeViewContainer;
	}

	public void addMDICLientListener(MDIClientListener listener) {
		listenerList.add(listener);
	}

	public void removeMDIClientListener(MDIClientListener listener) {
		listenerList.remove(listener);
	}

	public Container getClientContainer() {
		return area;
	}

	public IlvMDIViewContainer createViewContainer(IlvDocument document) {
		return createTab(document);
	}

	public void addViewContainer(IlvMDIViewContainer viewContainer) {
		TabViewContainer tab = (TabViewContainer) viewContainer;
		// A container already shown in the area is not added a second time. A container without a
		// document is never added.
		if (!area.containsTabComponent(tab)) { // for safety
			// get the document icon
			IlvDocument document = tab.getDocument();
			if (document != null) {
				Icon icon;
				String configName = (String) viewContainer.getProperty("ConfigurationName");
				// An icon supplied by the document takes precedence over the template icon. A
				// configuration name selects that configuration's template icon.
				if (document instanceof IlvIconProvider) {
					IlvIconProvider iconProvider = (IlvIconProvider) document;
					icon = iconProvider.getIcon();
				} else {
					icon = (configName != null) ? document.getDocumentTemplate().getIcon(configName) : document
							.getDocumentTemplate().getIcon();
				}

				// Only the Boolean.TRUE instance under "OwnTitle" selects the stored "Title". Any
				// other value falls back to the document title.
				String title = viewContainer.getProperty(
				// if the flag is set
						"OwnTitle") == Boolean.TRUE ?
				// get the specified title
				(String) viewContainer.getProperty(
						// from its properties
						"Title")
				// otherwise, get the document title
						: document.getTitle();

				// the toolbar and the tillable flag come from the first view
				IlvDocumentView[] views = viewContainer.getViews();
				// With no views there is no toolbar and the tab is tillable, because a null
				// tillable value counts as true.
				JToolBar bar = views == null || views.length == 0 ? null : (JToolBar) views[0]
						.getProperty(COMPONENT_TOOLBAR_PROPERTY);
				Boolean tillableValue = (Boolean) (views == null || views.length == 0 ? null
						: views[0].getProperty(COMPONENT_TILLABLE_PROPERTY));
				TabGroup.ComponentStyles styles = new TabGroup.ComponentStyles(title, icon, bar,
						tillableValue == null || tillableValue.booleanValue());
				// A delegate, when set, decides where the tab goes, and -1 is passed as the group
				// index.
				if (_areaDelegate != null) {
					_areaDelegate.addTab(area, -1, tab, styles);
				} else {
					// add the viewContainer to the selected tab group
					area.getSelectedTabGroup().addTabComponentAt(-1, tab, styles);
				}
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// PUBLIC AND PROTECTED METHODS
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Sets the JFrame containing the MDI area, whose title is managed by the
	 * MDI support.
	 * 
	 * @param frame
	 *            the JFrame containing the MDI Area.
	 */
	public void setTitleFrame(JFrame frame) {
		mdiSupport.setTitleFrame(frame);
	}

	/**
	 * Returns the IlvApplication used by this MDI.
	 * 
	 * @return the IlvApplication used by this MDI.
	 */
	public IlvApplication getApplication() {
		return mdiSupport.getApplication();
	}

	/**
	 * Sets the IlvApplication used by this MDI. It also initializes the list
	 * in the action updating the windows menu.
	 * 
	 * @param application
	 *            the IlvApplication used by this MDI
	 */
	public void setApplication(IlvApplication application) {
		mdiSupport.setApplication(application);
		// initializes the document list
		IlvAction action = mdiSupport.getWindowsListAction();
		if (action != null) {
			Collection components = area.getTabComponents();
			// One title per tab component, in the area's iteration order. Every tab component is
			// expected to belong to a group here.
			Object[] titles = new Object[components.size()];
			if (titles.length > 0) {
				int iTitle = 0;
				for (Iterator i = components.iterator(); i.hasNext();) {
					// get the title of each tab component
					Component c = (Component) i.next();
					TabGroup tabGroup = area.getTabGroup(c);
					int index = tabGroup.getIndexOfTabComponent(c);
					titles[iTitle++] = tabGroup.getTabComponentTitle(index);
				}
			}
			// Called even with an empty array, so an empty area resets the windows list.
			IlvAction.SetListItems(action, titles);
		}
	}

	/**
	 * Returns the action command corresponding to the windows list.
	 * 
	 * @return the action command corresponding to the windows list.
	 */
	public String getDocumentListActionCommand() {
		return documentListActionCommand;
	}

	/**
	 * Sets the action command corresponding to the windows list.
	 * 
	 * @param command
	 *            the action command corresponding to the windows list.
	 */
	public void setDocumentListActionCommand(String command) {
		documentListActionCommand = command;
	}

	protected TabViewContainer createTab(IlvDocument document) {
		return new TabViewContainer(area, document);
	}

	protected void fireMDIClientEvent(int id, IlvMDIViewContainer container) {
		MDIClientEvent e = new MDIClientEvent(this, id, container);
		// Iterates from last to first, so the most recently added listener is notified first. A
		// listener removing itself during dispatch only shifts indexes already visited, so no
		// other listener is skipped.
		for (int i = listenerList.size() - 1; i >= 0; i--) {
			MDIClientListener listener = (MDIClientListener) listenerList.get(i);
			// Any other id is ignored, and no listener is called for it.
			switch (id) {
			case 25554: // frame activated
				listener.frameActivated(e);
				break;
			case 25555: // frame deactivated
				listener.frameDeactivated(e);
				break;
			case 25550: // frame closing
				listener.frameClosing(e);
				break;
			case 25551: // frame closed
				listener.frameClosed(e);
				break;
			}
		}
	}

	public void viewActivated(IlvDocumentView view) {
		TabGroup group = null;
		// Walks up to the nearest enclosing TabGroup. A view outside any group, or in a group not
		// placed in an area, is ignored.
		Container parent = ((Component) view).getParent();
		while (parent != null) {
			if (parent instanceof TabGroup) {
				group = (TabGroup) parent;
				break;
			}
			parent = parent.getParent();
		}
		// Makes sure group is really contained in an area, otherwise ignore
		if( (group != null) && (group.getArea() != null) ) {
			// The group selection is bracketed by prepare and end calls for the view's container.
			mdiSupport.prepareContainerActivation(view.getViewContainer());
			group.getArea().setSelectedTabGroup(group, true, true);
			mdiSupport.endContainerActivation(view.getViewContainer());
		}
	}

	// hook to update the frame title, does nothing by default
	protected void updateFrameTitle() {

	}

	/**
	 * Handles a TabComponentClosing event. Closes the container through the template stored under
	 * "DocumentTemplate", so that property and the container's document must be set. Returns false
	 * when the close is cancelled. The TabComponentClosing handler ignores the return value.
	 */
	public static boolean CloseTabViewContainer(TabViewContainer container) {
		IlvDocumentTemplate tpl = (IlvDocumentTemplate) container.getProperty("DocumentTemplate");
		boolean closeContainer = (container.getArea().getDefaultCloseOperation() != 1);
		boolean closeDocumentOnClose = false;

		String configName = (String) container.getProperty("ConfigurationName");
		IlvDocumentViewConfiguration config = configName == null ? null : tpl
				.getViewConfiguration(configName);

		// if a configuration has been found, get the closeDocumentOnClose flag
		if (config != null) {
			closeDocumentOnClose = config.isCloseDocumentOnClose();
		}

		// Because standAloneValue is TRUE, this branch always runs, so the close-operation and
		// configuration values read above are overridden.
		Boolean standAloneValue = Boolean.TRUE;
		if (standAloneValue != null && standAloneValue.booleanValue()) {
			// the container is handled as stand alone: it is always closed
			// together with its document
			closeDocumentOnClose = true;
			closeContainer = true;
		}

		if (closeContainer) {
			if (closeDocumentOnClose) {
				// The owner recorded under "DocumentOwner" is passed to attachDocument(doc, false)
				// before closeViewContainer closes the document, so the owner is updated first.
				IlvAbstractDocument parentDoc = (IlvAbstractDocument) container
						.getDocument().getProperty("DocumentOwner");
				if (parentDoc != null) {
					parentDoc.attachDocument(container.getDocument(), false);
				}
			}
			tpl.closeViewContainer(container, closeDocumentOnClose);
			return true;
		} else {
			// cancel the close operation
			return false;
		}
	}

	public void startApplyingChanges() {
		mdiSupport.startApplyingChanges();
	}

	public void stopApplyingChanges() {
		mdiSupport.stopApplyingChanges();
	}

	// /////////////////////////////////////////////////////////////////
	// inner classes
	// /////////////////////////////////////////////////////////////////
	public static class TabViewContainer extends JPanel implements IlvMDIViewContainer {
		private static final long serialVersionUID = -8102095522413311792L;
		private final TabGroupArea area;
		private final IlvDefaultPropertyManager propertyManager;
		// views of this container, only the first one is displayed
		private IlvDocumentView[] views = new IlvDocumentView[0];
		private final IlvDocument document;

		public TabViewContainer(TabGroupArea area, IlvDocument document) {
			super(new BorderLayout());
			this.area = area;
			this.document = document;
			propertyManager = new IlvDefaultPropertyManager(this);
		}

		public TabGroupArea getArea() {
			return area;
		}

		public IlvDocument getDocument() {
			return document;
		}

		/**
		 * Returns false when the container is not currently a tab of any group in the area.
		 */
		public boolean close() {
			TabGroup tabGroup = area.getTabGroup(this);
			if (tabGroup == null) {
				return false;
			}
			int index = tabGroup.getIndexOfTabComponent(this);
			if (index == -1) {
				return false;
			}
			tabGroup.removeTabComponentAt(index);
			return true;
		}

		/**
		 * Gives "" when the container is not currently a tab.
		 */
		public String getContainerTitle() {
			TabGroup tabGroup = area.getTabGroup(this);
			if (tabGroup == null) {
				return "";
			}
			int index = tabGroup.getIndexOfTabComponent(this);
			if (index == -1) {
				return "";
			}
			return tabGroup.getTabComponentTitle(index);
		}

		public void setContainerTitle(String title) {
			TabGroup tabGroup = area.getTabGroup(this);
			if (tabGroup == null) {
				return;
			}
			int index = tabGroup.getIndexOfTabComponent(this);
			if (index == -1) {
				return;
			}
			tabGroup.setTabComponentTitle(index, title);
		}

		public boolean builtInViews() {
			return false;
		}

		public boolean addViews(IlvDocumentView[] views) {
			removeAll();
			// The caller's array is copied, and the previous content is removed first. The array
			// must not be empty, since its first view is added as the only displayed component.
			this.views = new IlvDocumentView[views.length];
			System.arraycopy(views, 0, this.views, 0, views.length);
			add((Component) views[0]);
			return true;
		}

		public IlvDocumentView[] getViews() {
			return views;
		}

		public void activate() {
			TabGroup tabGroup = area.getTabGroup(this);
			if (tabGroup == null) {
				return;
			}
			int index = tabGroup.getIndexOfTabComponent(this);
			if (index == -1) {
				return;
			}
			tabGroup.setSelectedIndex(index);
			// move the focus into the tab group if it is elsewhere
			Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager()
					.getPermanentFocusOwner();
			// Focus is requested only when some component owns it outside this group. With no
			// focus owner, focus is left alone.
			if (c != null && !SwingUtilities.isDescendingFrom(c, tabGroup)) {
				tabGroup.requestFocus();
			}
			// Also makes this area the active one of its area group, if it belongs to one.
			if (area.getTabGroupAreaGroup() != null) {
				area.getTabGroupAreaGroup().setActiveTabGroupArea(area);
			}
		}

		public boolean isContainerVisible() {
			// Reports the panel's own visibility, while setContainerVisible goes through the tab
			// group.
			return this.isVisible();
		}

		public void setContainerVisible(boolean visible) {
			TabGroup tabGroup = area.getTabGroup(this);
			if (tabGroup == null) {
				return;
			}
			tabGroup.setTabComponentVisible(this, visible);
		}

		public boolean isProcessingAction(String command) {
			return false;
		}

		public boolean updateAction(Action action) {
			return false;
		}

		public void actionPerformed(ActionEvent e) {
		}

		public Object setProperty(String key, Object value) {
			return propertyManager.setProperty(key, value);
		}

		public Object getProperty(String key) {
			return propertyManager.getProperty(key);
		}
	}

	private class TabGroupListener implements TabGroup.Listener {
		public TabGroupListener() {
		}

		public void tabGroupChanged(TabGroup.Event event) {
			if ("PaneDeactivated".equals(event.getID())) {
				// prepare the activation of the opposite container
				if (event.getOpposite() != null
						&& event.getOpposite() instanceof IlvViewContainer) {
					// The opposite container is prepared before the deactivation is fired for the
					// component losing activation.
					mdiSupport.prepareContainerActivation((IlvViewContainer) event
							.getOpposite());
				}
				if (event.getComponent() instanceof IlvViewContainer) {
					fireMDIClientEvent(25555,
							(TabViewContainer) event.getComponent());
				}
			} else if ("PaneActivated".equals(event.getID())) {
				// support for ActiveTabGroup only if a component is selected.
				// It may happen that the event does not contain any component.
				if (event.getComponent() instanceof TabViewContainer) {
					TabViewContainer container = (TabViewContainer) event.getComponent();
					// Set before firing, so listeners see the new container through
					// getActiveViewContainer.
					activeViewContainer = container;
					fireMDIClientEvent(25554, container);
					mdiSupport.endContainerActivation(container);
				} else if (activeViewContainer != null) {
					// no component selected
					mdiSupport.prepareContainerActivation(null);
					fireMDIClientEvent(25555,
							activeViewContainer);
					activeViewContainer = null;
					mdiSupport.endContainerActivation(null);
				}
			} else if ("TabComponentClosed".equals(event.getID())) {
				if (event.getComponent() instanceof TabViewContainer) {
					TabViewContainer container = (TabViewContainer) event.getComponent();
					// The MDI support closes the container before the closed event is fired.
					mdiSupport.close(container);
					fireMDIClientEvent(25551, container);
				}
			} else if ("TabComponentClosing".equals(event.getID())) {
				if (event.getComponent() instanceof TabViewContainer) {
					CloseTabViewContainer((TabViewContainer) event.getComponent());
				}
			} else if ("PanePropertiesChanged".equals(event.getID())) {
				if (event.getComponent() instanceof TabViewContainer) {
					TabViewContainer container = (TabViewContainer) event.getComponent();
					String title = event.getTabGroup().getTabComponentTitle(event
							.getIndex());
					// The title is read from the group at the event index, and no old title is
					// passed.
					mdiSupport.titleChanged(container, null, title);
				}
			}
		}
	}

	/*
	 * MDI support deferring the frame title and action updates while changes
	 * are being applied.
	 */
	public class MDISupport extends IlvMDISupport {
		private MDIClientEvent _lastFrameActivationEvent; // last activation
		// occurred
		private AtomicInteger _lockCount = new AtomicInteger(0);
		private AtomicInteger _deactivationLock = new AtomicInteger(0);
		private boolean _updateActionsRequired = false;

		/**
		 * Starts a change transaction. Frame title and action updates are
		 * deferred until the corresponding stopApplyingChanges is called.
		 */
		public void startApplyingChanges() {
			// Transactions nest. Only the outermost start clears the deferred state, and inner
			// starts just raise the count. Every start must be paired with one stop, because an
			// extra stop drives the count below zero and then title and action updates stay
			// suppressed.
			if (_lockCount.getAndIncrement() == 0) {
				_lastFrameActivationEvent = null;
				_deactivationLock.set(0);
				_updateActionsRequired = false;
			}
		}

		protected void updateFrameTitle() {
			// ensure that the update is suppressed if "Lock" is greater
			// 0.
			if (_lockCount.get() == 0) {
				TabGroupContainerTemplate.this.updateFrameTitle();
			}
		}

		protected void updateActions() {
			// While a transaction is open, this only records that an update is needed, so several
			// changes give a single update at the end.
			if (_lockCount.get() == 0) {
				super.updateActions();
			} else {
				// the action will be updated when the transaction is stopped
				_updateActionsRequired = true;
			}
		}

		/**
		 * Stops a change transaction.
		 * 
		 */
		public void stopApplyingChanges() {
			// Only the outermost stop flushes. The pending activation is replayed first, then the
			// deferred action update (which now runs, since the count is zero), then the frame
			// title.
			if (_lockCount.decrementAndGet() == 0) {
				if (_lastFrameActivationEvent != null) {
					TabGroupContainerTemplate.this.mdiSupport
							.frameActivated(_lastFrameActivationEvent);
					_lastFrameActivationEvent = null;
				}

				if (_updateActionsRequired) {
					updateActions();
					_updateActionsRequired = false;
				}

				// ensure the frame title is updated.
				updateFrameTitle();
			}
		}
	};

	// ////////////////////////////////////////////////////////////////
	// Tab delegation
	// ////////////////////////////////////////////////////////////////
	public AreaDelegate getAreaDelegate() {
		return _areaDelegate;
	}

	public void setAreaDelegate(AreaDelegate areaDelegate) {
		_areaDelegate = areaDelegate;
	}

	/**
	 * Delegate used to add a newly created tab into the area.
	 */
	public interface AreaDelegate {
		void addTab(TabGroupArea area, int tabGroupIndex, Component c, TabGroup.ComponentStyles componentStyles);
	} // end of interface
}
