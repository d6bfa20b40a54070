package ilog.views.powerops.appframe;

import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.document.DocumentComponentListener;
import com.jidesoft.document.DocumentPane;
import com.jidesoft.document.IDocumentGroup;
import com.jidesoft.swing.JideTabbedPane;

import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.swing.focus.policy.IloDocumentPaneFocusPolicy;
import ilog.views.appframe.IlvAction;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.event.ActionHandler;
import ilog.views.appframe.event.IlvSingleActionHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A set of tabs. Each tab is a JComponent object.
 */
public class JideTabGroup {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    private final IloStudioApplication _application;
	private final  List<Listener> listeners = new ArrayList<Listener>();
    private TDIVisibilityHandler visibilityHandler;
    private String name;
    private int defaultCloseOperation;
	private TillingFilter tillingFilter;

	private final DocumentPane _documentPane;
	
    /**
     * Holds every added component, including hidden ones, until removeTabComponent drops it.
     */
    private final Map<JComponent, DocumentComponent> componentDocuments = new HashMap<JComponent, DocumentComponent>();
    /**
     * Documents closed in the pane but still mapped. A document is in this list exactly while it
     * is hidden.
     */
    private final List<DocumentComponent> hiddenDocuments = new ArrayList<DocumentComponent>();

    private int count = 0;
    private DocumentComponent active = null;
    private final DocumentComponentListener documentComponentListener;

    public JideTabGroup(IloStudioApplication application) {
        _application = application;
        _documentPane = new DocumentPaneFix();
        _documentPane.setFloatingAllowed(false);
        _documentPane.setName("TDI");
        _documentPane.setUseGlassPaneEnabled(false);
        _documentPane.setTabbedPaneCustomizer(new DocumentPane.TabbedPaneCustomizer() {
            @Override
            public void customize(JideTabbedPane tabbedPane) {
                tabbedPane.setShowCloseButton(true);
                tabbedPane.setBoldActiveTab(false);
                tabbedPane.setUseDefaultShowCloseButtonOnTab(false);
                tabbedPane.setShowCloseButtonOnTab(true); // always show, do not show only on hover.
            }
        });
        _documentPane.setShowContextMenu(true);
        					
        // register listener
        documentComponentListener = new DocumentComponentListener() {
            public void documentComponentOpened(DocumentComponentEvent e) {
            	updateDocumentPaneFocusProvider();
                fireTDIEvent(TAB_CREATED, e);
                if (DEBUG)
                    print();
                
            }

            /*
             * Just before closing document either due to setTabComponentVisible(false) or own close operation.
             */
            public void documentComponentClosing(DocumentComponentEvent e) {
            	String name = e.getDocumentComponent().getName();
                // Closes started by setTabComponentVisible(false) or removeTabComponent are tagged
                // in advance, so they fire no TAB_CLOSING and never trigger the default close
                // operation. Only closes with no such tag, like the tab's X button or Ctrl+F4, get
                // here.
                if (!hiddingDocumentComponents.contains(name) && !removingDocumentComponents.contains(name)) {
                	waitingForDefaultCloseProcessing.add(name);
                	fireTDIEvent(TAB_CLOSING,e);
                	// have to check for closing event non-cancelled.
                	if (waitingForDefaultCloseProcessing.contains(name)) { 
                		waitingForDefaultCloseProcessing.remove(name);
                		// not handled by a listener: apply the default close operation
                    	if (getDefaultCloseOperation() == 1) { // hide frame
                    		// Hiding keeps the component mapped, so it can be shown again later.
                    		// The value 2 unmaps it for good.
                    		setTabComponentVisible(e.getDocumentComponent(), false, false);
                    	} else if (getDefaultCloseOperation() == 2) { // dispose frame
                    		removeTabComponent(e.getDocumentComponent().getComponent());
                    	}
                	}
                }
                if (DEBUG)
                    print();
            }
            
            /*
             * After a document was closed or hidden.
             */
            public void documentComponentClosed(DocumentComponentEvent e) {
            	updateDocumentPaneFocusProvider();
            	String name = e.getDocumentComponent().getName();
                // A hidden document stays in componentDocuments and hiddenDocuments, so it can be
                // shown again. Only the other branch corresponds to a real close.
                if (!hiddingDocumentComponents.contains(name)) {
                	// due to removeTabComponent
                	if (removingDocumentComponents.contains(name)) {
                		removingDocumentComponents.remove(name);
                	}
                	// Cleared here too, for closes that completed without the closing handler
                	// consuming the entry.
                	waitingForDefaultCloseProcessing.remove(name);
                	fireTDIEvent(TAB_CLOSED,e);
                } else {
                	// due to setTabComponentVisible(false)
                	fireTDIEvent(TAB_HIDDEN,e);
                	hiddingDocumentComponents.remove(name);
                }
                if (DEBUG)
                    print();
            }

            public void documentComponentMoving(DocumentComponentEvent e) {
            }

            public void documentComponentMoved(DocumentComponentEvent e) {
                if (DEBUG)
                    print();
            }

            public void documentComponentActivated(DocumentComponentEvent e) {
            	DocumentComponent newActive = e.getDocumentComponent();
            	// Opposite holds the previously active document, null on the first activation.
            	Event ev = new Event(JideTabGroup.this,ACTIVATED,newActive.getComponent(),-1);
                ev.setOpposite(JideTabGroup.this.active);
            	JideTabGroup.this.active = newActive;
            	fireEvent(ev);
                if (DEBUG)
                    print();
            }

            public void documentComponentDeactivated(DocumentComponentEvent e) {
            	Component deactivatedComp = e.getDocumentComponent().getComponent();
            	Event ev = new Event(JideTabGroup.this,DEACTIVATED,deactivatedComp,-1);
            	// Refreshed from the pane, so opposite is the document now active. It is null when
            	// none is active or it is the tab being deactivated.
            	active = _documentPane.getActiveDocument();
                ev.setOpposite(active != null && active.getComponent() != deactivatedComp ? active.getComponent() : null);
                fireEvent(ev);
                if (DEBUG)
                    print();
            }

            public void documentComponentDocked(DocumentComponentEvent event) {
            }

            public void documentComponentFloated(DocumentComponentEvent event) {
            }
            
            private void fireTDIEvent(String id, DocumentComponentEvent e) {
            	Event ev = new Event(JideTabGroup.this, id, e.getDocumentComponent().getComponent(), -1);
            	fireEvent(ev);	
            }
        };
        
        // register JVF action listeners
        application.addActionHandler(new IlvSingleActionHandler("TileHorizontally") {
            public void actionPerformed(ActionEvent e) {
                tileTabs(true);
            }

            protected boolean updateSingleAction(Action action) {
                action.setEnabled(canTileTabs(true));
                return true;
            }
        });
        application.addActionHandler(new IlvSingleActionHandler("TileVertically") {
            public void actionPerformed(ActionEvent e) {
                tileTabs(false);
            }

            protected boolean updateSingleAction(Action action) {
                action.setEnabled(canTileTabs(false));
                return true;
            }
        });
        application.addActionHandler(new IlvSingleActionHandler("CloseWindow") {
            public void actionPerformed(ActionEvent e) {
                Component c = getActivatedTabComponent();
                if (c != null)
                    closeTabComponent(c);
            }

            protected boolean updateSingleAction(Action action) {
                action.setEnabled(getActivatedTabComponent() != null);
                return true;
            }
        });
        application.addActionHandler(new IlvSingleActionHandler("CloseAllWindows") {
            public void actionPerformed(ActionEvent e) {
                if (getActivatedTabComponent() != null)
                    closeAllTabComponents();
            }

            protected boolean updateSingleAction(Action action) {
                action.setEnabled(getActivatedTabComponent() != null);
                return true;
            }
        });
        application.addActionHandler(new IlvSingleActionHandler("ui.window.SplitHorizontally") {
            public void actionPerformed(ActionEvent e) {
                newTabGroup(getActivatedTabComponent(), true);
            }

            protected boolean updateSingleAction(Action action) {
                action.setEnabled(getActivatedTabComponent() != null && isNewTabGroupAllowed(getActivatedTabComponent()));
                return true;
            }
        });
        application.addActionHandler(new IlvSingleActionHandler("ui.window.SplitVertically") {
            public void actionPerformed(ActionEvent e) {
                newTabGroup(getActivatedTabComponent(), false);
            }

            protected boolean updateSingleAction(Action action) {
                action.setEnabled(getActivatedTabComponent() != null && isNewTabGroupAllowed(getActivatedTabComponent()));
                return true;
            }
        });
    }

    public Container getContainer() {
        return _documentPane;
    }

    public int getTabVisibleCount() {
        return _documentPane.getDocumentCount();
    }

    
    /**
     * Defines what to do for the source component when the X (window closing) button is clicked.
     * This is applied from the "documentComponentClosing" event listener when no listener handled the closing.
     * 1 (HIDE_ON_CLOSE): hide the component, user can call setVisible(true) later.
     * 2 (DISPOSE_ON_CLOSE): dispose/delete the component, it will be removed and can not be set visible again.
     * Any other value: do nothing.
     */
    public void setDefaultCloseOperation(int mode) {
        defaultCloseOperation = mode;
    }

    public int getDefaultCloseOperation() {
        return defaultCloseOperation;
    }

    /**
     * Adds the specified tab to this container.
     */
    public synchronized void addTabComponent(Component c, String title, String tooltip, Icon icon) {
    	JComponent jComp = (JComponent) c;
    	DocumentComponent doc = componentDocuments.get(jComp);
    	// Adding a component that is already present only activates its existing document. The new
    	// title, tooltip and icon are ignored.
    	if (doc != null) { // already exist
    		_documentPane.setActiveDocument(doc.getName());
    		return;
    	}
        // Names are the decimal form of a counter that is never decremented. The third tab added
        // gets "2", and names are not reused within this group. Pane lookups and the three name
        // lists all key on this name.
        doc = new DocumentComponent((JComponent) c, Integer.toString(count++), title, icon);
        doc.addDocumentComponentListener(documentComponentListener);
        componentDocuments.put(jComp, doc);
        activatingByCode = true;
        _documentPane.openDocument(doc); // open and set as active
        activatingByCode = false;
    }
    
    /**
     * Removes the specified tab from this container and adjust the configuration lists.
     * Use this method to programmatically remove a tab component.
     */
    public boolean removeTabComponent(Component c) {
    	// The mapping is dropped first, so containsTabComponent is false from here on. A component
    	// not in this group returns false.
    	return removeTabComponent(componentDocuments.remove(c));
    }
    
    /**
     * Closes the specified tab of this container. This does not adjust the configuration lists.
     */
    public boolean closeTabComponent(Component c) {
        _documentPane.closeSingleDocument(componentDocuments.get(c).getName());
       // This goes through the same path as the tab's X button, so TAB_CLOSING listeners and the
       // default close operation apply. The component stays mapped unless the default operation
       // removes it.
       return true; // documentComponentClosing may cancel closing
    }
    
    /**
     * close all document from this document pane group
     */
    public boolean closeAllTabComponents() {
        // Each tab closes as if by its X button. Mappings are kept unless the default close
        // operation removes them.
        _documentPane.closeAll();
       return true; 
    }
    
    private final List<String> hiddingDocumentComponents = new ArrayList<String>(); //due to setTabComponentVisible(false)
    private final List<String> removingDocumentComponents = new ArrayList<String>(); //due to removeTabComponent
    /**
     * A name stays here from the moment the close button is pressed until the close completes or a
     * TAB_CLOSING listener calls setTabComponentVisible, which drops it. If the entry is still
     * present after TAB_CLOSING, the default close operation runs.
     */
    private final List<String> waitingForDefaultCloseProcessing = new ArrayList<String>(); // close button pressed, waiting for documentComponentClosing
    
    private synchronized boolean removeTabComponent(DocumentComponent doc) {
        if (doc == null)
            return false;
        // A hidden document is already closed in the pane, so no close event would come from the
        // pane. TAB_CLOSED is fired directly here instead.
        if (!hiddenDocuments.remove(doc)) { // was not a hidden document
        	activatingByCode = true;
        	// The name is recorded before closeDocument, so the closing handler skips TAB_CLOSING
        	// and the default operation, and the closed handler reports TAB_CLOSED. The listener
        	// is detached only after the close so those events are delivered.
        	removingDocumentComponents.add(doc.getName());
        	_documentPane.closeDocument(doc.getName());
        	doc.removeDocumentComponentListener(documentComponentListener);
        	activatingByCode = false;
        }  else {
          	Event ev = new Event(this,TAB_CLOSED,doc.getComponent(),-1);
        	fireEvent(ev);
        }
        return true;
    }
    
    /**
     * @param c The component.
     * @param allow <code>true</code> to allow
     *            the component to be tillable, <code>false</code> otherwise.
     */
    public void setTabComponentTillable(Component c, boolean allow) {
    }

    /**
     * Returns <code>true</code> if the specified tab has been set visible within this container, <code>false</code> otherwise.
     * This is a quick reference to the configuration lists. Note that it is theoretically possible for a tab
     * to be visible when this method returns false (for example
     * if the tab has never been made invisible using <code>setTabComponentVisible</code>,
     * and an ancestor of the component has been removed from its
     * container). Also note that <code>isTabComponentVisible</code> does not check ancestors of
     * the component.
     */
    public boolean isTabComponentVisible(Component c) {
    	 JComponent jComp = (JComponent) c;
    	 DocumentComponent doc = componentDocuments.get(jComp);
        return (doc != null && !hiddenDocuments.contains(doc));
    }

    /**
     * Shows or hides the specified tab, depending on the <code>visible</code> parameter.
     * Adjusts the configuration lists, a hidden tab is removed from this containers 
     * (ancestor notified of container's removal).
     * @param c The component.
     * @param visible <code>true</code> if the component is to be displayed,
     *            <code>false</code> otherwise.
     */
    public void setTabComponentVisible(Component c, boolean visible) {
    	JComponent jComp = (JComponent) c;
    	DocumentComponent doc = componentDocuments.get(jComp);
    	if (doc == null)
    		return;
    	setTabComponentVisible(doc, visible, true);
    }

    /**
     * When activatingByCode is true, the field of the same name is held true for the call and
     * cleared on every return path. The default close operation passes false.
     */
    private void setTabComponentVisible(DocumentComponent doc, boolean visible, boolean activatingByCode) {
    	if (doc==null)
    		return;
    	if (activatingByCode)
    	  this.activatingByCode = true;
    	// Clearing the pending entry here is how a TAB_CLOSING listener takes over the close. The
    	// closing handler then finds no entry and leaves the default close operation alone.
    	int index = waitingForDefaultCloseProcessing.indexOf(doc.getName());
    	if (index >= 0)
    		waitingForDefaultCloseProcessing.remove(index); 
    	index = hiddenDocuments.indexOf(doc);
    	// No-op when the tab is already in the requested state. For example, visible=true for a
    	// document not in hiddenDocuments returns at once, clearing the field if it was set.
    	if (visible == (index < 0)) {
    		 if (activatingByCode)
				this.activatingByCode = false;
    		return;
    	}
      if (visible) {
        hiddenDocuments.remove(index);
        // The listener is reattached before reopening, so the document's events reach this group
        // again.
        doc.addDocumentComponentListener(documentComponentListener);
        _documentPane.openDocument(doc);
        _documentPane.setActiveDocument(doc.getName());
      } else {
    	// The name must be recorded before closeDocument, because the closing and closed handlers
    	// read it synchronously. They skip TAB_CLOSING and report TAB_HIDDEN instead of
    	// TAB_CLOSED. The listener is detached only after closing, so those events still arrive.
    	hiddingDocumentComponents.add(doc.getName());
        hiddenDocuments.add(doc);
        _documentPane.closeDocument(doc.getName());
        doc.removeDocumentComponentListener(documentComponentListener);
      }
      if (activatingByCode)
		  this.activatingByCode = false;
    }

	/**
     * Returns <code>true</code> if the specified component has been added to this container, <code>false</code> otherwise. (See <code>isTabComponentVisible</code>).
     */
    public boolean containsTabComponent(Component c) {
    	  JComponent jComp = (JComponent) c;
      	  DocumentComponent doc = componentDocuments.get(jComp);
          return (doc != null);
    }

    /**
     * Returns a collection containing the visible tabs of this container.
     */
    public Collection getTabComponents() {
    	// Only documents open in the pane are returned. Hidden tabs are left out.
    	String [] names = _documentPane.getDocumentNames();
    	List<JComponent> components = new ArrayList<JComponent>(names.length);
    	for (int i=0; i<names.length; i++) {
    		DocumentComponent doc = _documentPane.getDocument(names[i]);
    		components.add(doc.getComponent());
    	}
        return components;
    }

    /**
     * Returns the component that has already been activated.
     *
     * @return the component that has already been activated.
     */
    public Component getActivatedTabComponent() {
    	DocumentComponent doc = _documentPane.getActiveDocument();
        return doc == null ? null : doc.getComponent();
    }

    private boolean activatingByCode = false;
    
    /**
     * Activates the specified tab.
     * Adjusts the configuration lists, when a hidden tab is activated it is set visible.
     *
     * @param c The component.
     */
    public synchronized void activateTabComponent(Component c) {
    	 activatingByCode = true;
    	 DocumentComponent   doc = componentDocuments.get(c);
         // A hidden tab is reopened and activated through setTabComponentVisible. A visible one is
         // only activated.
         if (hiddenDocuments.contains(doc)) {
        	 setTabComponentVisible(c, true);
         } else {
           _documentPane.setActiveDocument(doc.getName(),true);
         }
    	 activatingByCode = false;
    }
   
    /**
     * Add this component listener if setActiveDocument() was called before the document is visible.
     */
    private static class SetFocusWhenVisibleListener implements ComponentListener {
    	private final DocumentPane _documentPane;
    	private final String _name;
    	
    	private SetFocusWhenVisibleListener(DocumentPane documentPane, String name) {
    		_documentPane = documentPane;
    		_name = name;
    	}
        /**
         * Resize is checked as well as shown, because a component can be shown with zero size and
         * only get its size at layout.
         */
        public void componentResized(ComponentEvent e) {
            check(e);
        }

        public void componentMoved(ComponentEvent e) {
        }

        public void componentShown(ComponentEvent e) {
            check(e);
        }

        private void check(ComponentEvent e) {
            if (isComponentVisible(e.getComponent())) {
                e.getComponent().removeComponentListener(this);
                _documentPane.setActiveDocument(_name, true);
            }
        }

        public void componentHidden(ComponentEvent e) {
        }
    }
    
    private static boolean isComponentVisible(Component c) {
        // A component with zero width or height counts as not visible, such as one shown but not
        // yet laid out.
        return c.isVisible() && c.getWidth() != 0 && c.getHeight() != 0;
    }
    
    /**
     * @param c The component to query for its title.
     * @return the title; null if this component is not in this TDI.
     */
    public String getTabComponentTitle(Component c) {
    	DocumentComponent doc = componentDocuments.get(c);
        return doc == null ?null:doc.getTitle();
    }

    /**
     * Get the name of the specified component tab.
     *
     * @param c The component.
     * @return the name, null if this component is not in this TDI.
     */
    public String getTabComponentName(Component c) {
     	DocumentComponent doc = componentDocuments.get(c);
        return  doc == null ?null: doc.getName();
    }
    
    /**
     * Get the document component from the document name.
     *
     * @param name The component name, may be null.
     * @return the component , null if none exist.
     */
    public Component getTabComponent(String name) {
      DocumentComponent doc = _documentPane.getDocument(name);
      return doc == null ? null : doc.getComponent();
    }

    /**
     * Sets the 'title' of the specified component.
     * Used in creating the label for this tab.
     *
     * @param c The component.
     * @param title    The tab title.
     */
    public void setTabComponentTitle(Component c, String title) {
     	DocumentComponent doc = componentDocuments.get(c);
        if (doc != null) {
            String oldTitle = doc.getTitle();
            doc.setTitle(title);
            // Opposite carries the old title. The event is fired even when the title did not
            // change.
            Event event = new Event(this, TAB_PROPERTIES_CHANGED, c, -1);
            event.setOpposite(oldTitle);
            fireEvent(event);
        }
    }

    /**
     * Tiles all components horizontally or vertically.
     *
     * @param horizontally
     */
    public void tileTabs(boolean horizontally) {
        if (!canTileTabs(horizontally)) {
            return;
        }
        String name = _documentPane.getActiveDocumentName();
        _documentPane.newDocumentGroup(name,
        		_documentPane.getDocumentGroupCount(),
                horizontally ? SwingConstants.HORIZONTAL:SwingConstants.VERTICAL);
    }

    /**
     * Check if its allowed to tile all components.
     */
    public boolean canTileTabs(boolean horizontally) {
        return false;
    }

    /**
     * new document group for this tab.
     */
    public void newTabGroup(Component c, boolean horizontal) {
    	 DocumentComponent  doc = componentDocuments.get(c);
        if (doc != null) {
        	int group = _documentPane.groupIndexOfDocument(doc.getName());
            _documentPane.newDocumentGroup(doc.getName(), group,
                    horizontal ? SwingConstants.HORIZONTAL:SwingConstants.VERTICAL);
        }
    }

    /**
     * Check if its allowed to create a new tab group for this component.
     * Find the document pane in all groups and the tab group count (document moved to other group).
     */
    public boolean isNewTabGroupAllowed(Component c) {
    	 // A split is allowed only when the document's group holds at least two documents, so the
    	 // source group is never left empty. A group with one document gives false.
    	 DocumentComponent  doc = componentDocuments.get(c);
        if (doc != null && _documentPane.isGroupsAllowed()) {
        	int group = _documentPane.groupIndexOfDocument(doc.getName());
            int groupCount = 0;
            for (String name : _documentPane.getDocumentNames()) {
                    if (_documentPane.groupIndexOfDocument(name) == group)
                        groupCount++;        
            }
            return groupCount > 1;
        }
        return false;
    }

    /**
     * Move component tab to previous tab group (if any).
     */
    public void movePreviousTabGroup(Component c) {
        DocumentComponent doc = componentDocuments.get(c);
        if (doc != null) {
        	int group = _documentPane.groupIndexOfDocument(doc.getName()); 
            // Group 0 is the first group and has no previous one.
            if (group > 0) {
            	_documentPane.moveDocument(doc.getName(), group - 1);
            }
        }
    }

    /**
     * Check that the tab group can be moved to previous group (if any).
     */
    public boolean canMovePreviousTabGroup(Component c) {
    	 DocumentComponent  doc = componentDocuments.get(c);
        if (doc != null) {
        	int group = _documentPane.groupIndexOfDocument(doc.getName()); 
            return (group > 0);
        }
        return false;
    }

    /**
     * Updates the <b>Tabs</b> menu for the component's visibility.
     *
     * @param component The component.
     * @param command The action command toggling the component's visibility.
     */
    public void setComponentVisibilityAction(Component component, String command) {
        // Created lazily on first use and bound to this group's application.
        if (visibilityHandler == null) {
            visibilityHandler = new TDIVisibilityHandler();
            visibilityHandler.setApplication(_application);
        }
        visibilityHandler.addComponent(component, command);
    }

    /** Filter to tillable tab groups. */
    public static interface TillingFilter {
        public boolean acceptTabComponent(Component c, boolean horizontal);
    }
    
private static boolean DEBUG = false;

private void print() {
    System.out.println("Print document pane");
    String [] names = _documentPane.getDocumentNames();
    Map groups = new HashMap(); //<Integer, List<String>>
    for (String name : names) {
        int group = _documentPane.groupIndexOfDocument(name);
        Integer gr = new Integer(group);
        List panes = (List)groups.get(gr);
        if (panes == null) {
            panes = new ArrayList();
            groups.put(gr, panes);
        }
            panes.add(name);
    }
    Iterator iter = groups.entrySet().iterator();
    while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry)iter.next();
        System.out.println("Group " + entry.getKey());
        List panes = (List)entry.getValue();
        for (Iterator iter2 = panes.iterator(); iter2.hasNext(); ) {
        	DocumentComponent comp = _documentPane.getDocument((String)iter2.next());
        	System.out.println("    " + comp.getTitle() + ", " + comp.getDisplayTitle());
        }
    }
}

    public static final String TAB_SHOWN = "Shown";
    public static final String TAB_HIDDEN = "Hidden";
	public static final String TAB_CLOSING = "Closing";
	public static final String TAB_PROPERTIES_CHANGED = "PropertiesChanged";
	public static final String TAB_CLOSED = "Closed";
	public static final String TAB_CREATED = "Created";
    public static final String TAB_DEACTIVATED = "Deactivated";
    public static final String TAB_ACTIVATED = "Activated";
    public static final String TAB_DESELECTED = "Deselected";
    public static final String TAB_SELECTED = "Selected";
    public static final String ACTIVATED = "Activated";
    public static final String DEACTIVATED = "Deactivated";

    public interface Listener extends EventListener {
		void tabsChanged(Event event);
	}
    
    public void addListener(Listener listener) {
		listeners.add(listener);
	}
    
    public void removeListener(Listener listener) {
		listeners.remove(listener);
	}
    
    protected void fireEvent(String id, Component c, int index) {
		Event e = new Event(this,id,c,index);
		for (int i=0; i<listeners.size(); i++) {
			listeners.get(i).tabsChanged(e);
		}
	}
    
	protected void fireEvent(Event e) {
		// Index loop: a listener added during dispatch is also notified of the current event.
		for (int i=0; i<listeners.size(); i++) {
			listeners.get(i).tabsChanged(e);
		}
	}
    
    /**
     * Tab events raised by the handlers here carry -1 as index. Opposite holds the previous active
     * document for ACTIVATED and the old title for TAB_PROPERTIES_CHANGED.
     */
    public static class Event extends EventObject {
		private final String id;
		private final Component component;
		private final int index;
		private Object opposite;

		public Event(JideTabGroup tdi,String id, Component c, int index) {
			super(tdi);
			this.id = id;
			this.component = c;
			this.index = index;
		}
		public String getId() {
			return id;
		}
		public Component getComponent() {
			return component;
		}
		public int getIndex() {
			return index;
		}
		public Object getOpposite(){
			return opposite;
		}
		public void setOpposite(Object opposite){
			this.opposite = opposite;
		}
	}

 class TDIVisibilityHandler {

        private IlvApplication _application;
        /**
         * Flat list of pairs, each an action command followed by its component. For example,
         * adding (cmdA, c1) then (cmdB, c2) gives [cmdA, c1, cmdB, c2]. indexOf(c2) is 3 and its
         * command sits at 2.
         */
        private final List tabActions = new ArrayList();
        private final ActionHandler actionHandler;

        public TDIVisibilityHandler() {
            actionHandler = new ActionHandler() {
                public boolean updateAction(Action action) {
                    String actionCommand = (String)action.getValue(Action.ACTION_COMMAND_KEY);
                    Component c = getComponentForAction(actionCommand);
                    if (c == null) {
                        return false;
                    }
                    action.setEnabled(true);
                    // The menu check mark mirrors whether the tab is currently shown.
                    IlvAction.SetChecked(action, isTabComponentVisible(c));
                    return true;
                }

				public boolean isProcessingAction(String command) {
                    return getComponentForAction(command) != null;
				}

				public void actionPerformed(ActionEvent e) {
                    Component c = getComponentForAction(e.getActionCommand());
                    if (c != null) {
						// Toggles visibility. Hiding keeps the component registered so the action
						// can show it again.
						setTabComponentVisible(c, !isTabComponentVisible(c));
                    }
                }
            };
            JideTabGroup.this.addListener(new Listener() {
                @Override
                public void tabsChanged(Event event) {
                    // Ids are compared by reference, so events must carry the constant instances
                    // declared in this class.
                    if (TAB_CLOSED == event.getId()) {
                      int index = tabActions.indexOf(event.getComponent());
                      if (index != -1) { //added
                          String actionCommand = (String)tabActions.get(index-1);
                          // The component is removed first, so index-1 still points at its command
                          // when that is removed next.
                          tabActions.remove(index);
                          tabActions.remove(index-1);
                      }
                    } else if (TAB_HIDDEN == event.getId() ||
                    		TAB_SHOWN == event.getId() || TAB_CREATED == event.getId()) {
                    	int index = tabActions.indexOf(event.getComponent());
                        if (index != -1) { //added
                          String actionCommand = (String)tabActions.get(index-1);
                          _application.updateAction(actionCommand);
                        }
                    }
                    
                }
            });
        }

        public void setApplication(IlvApplication application) {
            if (_application == application) {
                return;
            }
            _application = application;
            if (_application != null) {
                _application.addActionHandler(actionHandler);
            }
        }

        public void addComponent(Component c, String actionCommand) {
            tabActions.add(actionCommand);
            tabActions.add(c);
            _application.updateAction(actionCommand);
        }

        public String removeComponent(Component c) {
            int index = tabActions.indexOf(c);
            if (index == -1)
                return null;
            tabActions.remove(index);
            return (String)tabActions.remove(index - 1);
        }

        private Component getComponentForAction(String actionCommand) {
            int index = tabActions.indexOf(actionCommand);
            // The component always directly follows its command in tabActions.
            return index == -1 ? null : (Component)tabActions.get(index + 1);
        }
    }



	private void updateDocumentPaneFocusProvider() {
        // The pane provides focus traversal only while it holds at least one document group. This
        // is rechecked on every open and close.
        boolean isProvider = _documentPane.getDocumentGroupCount() > 0;
		if (isProvider != _documentPane.isFocusTraversalPolicyProvider()) {
			_documentPane.setFocusTraversalPolicyProvider(isProvider);
		}
	}
			
	private class DocumentPaneFix extends DocumentPane {
		private final boolean _autohideAll = false;
		private byte[] _fullScreenLayout;


    private DocumentPaneFix() {
			setFocusTraversalPolicy(new IloDocumentPaneFocusPolicy(this));
			setFocusTraversalPolicyProvider(false); // documentPane is provider if it contains a document group
        }
    

        @Override
    protected IDocumentGroup createDocumentGroup() {
        IDocumentGroup group = super.createDocumentGroup();
        if (group instanceof JideTabbedPane) {
        	JideTabbedPane tabbedPane = (JideTabbedPane) group;
        	tabbedPane.addMouseListener(new MouseAdapter () {
        	    public void mouseClicked(MouseEvent e)  {
        	    	// A left double-click anywhere on the tabbed pane toggles full screen.
        	    	if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount()==2) {
        	    		_application.getDockingArea().toggleFullScreen();
        	    	}
        	    }
        	});
        	
        	IloDocumentPaneFocusPolicy.install(tabbedPane);
        	
        	// add keyboard shortcuts for JideTabbedPane
        	KeyStroke keyStroke = KeyStroke.getKeyStroke("ctrl F4"); // close current tab
        	// Bound for the focused component's ancestors, so the shortcut works while focus is
        	// inside a document. The close then goes through the closing handler like the X
        	// button.
        	tabbedPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, "closeMDITab");
        	tabbedPane.getActionMap().put("closeMDITab", new AbstractAction() { 
        		public void actionPerformed(ActionEvent e) { 
        			String docName = getActiveDocumentName();
        			if (docName != null) {
        				closeDocument(docName); 
        			}
        		} 
        	});
        	
        	keyStroke = KeyStroke.getKeyStroke("ctrl ENTER"); // full screen
        	tabbedPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, "toggleFullScreen");
        	tabbedPane.getActionMap().put("toggleFullScreen", new AbstractAction() {
        		public void actionPerformed(ActionEvent e) {
        			_application.getDockingArea().toggleFullScreen();
        		}
        	});
        }
        return group;
    }

        /**
         * Fires ACTIVATED for the pane's active document, with the previous active document as
         * opposite. Nothing is fired when no document is active.
         */
        public void activateGroup(IDocumentGroup iDocumentGroup) {
    		DocumentComponent newActive = getActiveDocument();
    		if (newActive != null) {
    			 Event ev = new Event(JideTabGroup.this,ACTIVATED,newActive.getComponent(),-1);
                 ev.setOpposite(JideTabGroup.this.active);
    			JideTabGroup.this.active = newActive;
    			JideTabGroup.this.fireEvent(ev);
    		}
    	}
    
   }
	
}
