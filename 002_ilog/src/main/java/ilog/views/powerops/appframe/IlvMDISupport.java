/*
 * Keeps the MDI bookkeeping for an application: which view container is active, the open
 * containers ordered by last activation, a window-list action whose items mirror the open windows,
 * and a frame title that combines a base title with the active container's title. MDI clients
 * report activation, deactivation, closing and title changes through the listener methods. These
 * methods update openContainers, the list action and the frame title, then tell the application
 * about the active view or document. WindowActionHandler serves the close, next/previous, split
 * and tile commands, and WindowActionItemListener turns list selections and outside title changes
 * back into activations and title updates. setApplication should be called for the action handler,
 * title format and window-list action to be set up.
 */
package ilog.views.powerops.appframe;

import ilog.powerops.swing.tabgroup.TabGroup;
import ilog.powerops.swing.tabgroup.TabGroupArea;
import ilog.views.appframe.IlvAction;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.appframe.docview.IlvMDIViewContainer;
import ilog.views.appframe.docview.IlvViewContainer;
import ilog.views.appframe.event.ActionHandler;
import ilog.views.appframe.swing.mdi.IlvMDIClient;
import ilog.views.appframe.swing.mdi.MDIClientEvent;
import ilog.views.appframe.swing.mdi.MDIClientListener;
import ilog.views.appframe.swing.util.IlvSwingUtil;
import ilog.views.appframe.util.IlvUtil;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFrame;

/**
 * A helper class that the IlvApplication instance may install.
 * <p>
 * It can implement various MDI operations and/or queries. It may
 * be used as the {@link MDIClientListener} as well as few routines may delegate to its MDI clients.
 * <p>
 * The MDI clients may be added via the <code>addMDIClient</code> method.
 * <p>
 * The application's action will be registered.
 * <p>
 * The variable <code>closingAllWindows</code> is set while all containers are being closed.
 */
public class IlvMDISupport implements MDIClientListener {

    /**
     * The mdiViews flag is passed to every application.setActiveView call made here;
     * closingAllWindows suppresses most listener bookkeeping while CloseAllWindows runs.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$  
    
    /**
     * The application installed.
     */
    private IlvApplication application;

    /**
     * The MDIClient active if any specified.
     */
    private IlvMDIClient activeMDIClient;

    /**
     * The MDI clients registered.
     */
    private final List<IlvMDIClient> mdiClients = new ArrayList<IlvMDIClient>();

    /**
     * Flag passed to the application when setting the active view.
     */
    private boolean mdiViews = true;

    /**
     * The action to use for displaying the names of all open windows.
     */
    private IlvAction windowItemsAction = null;

    /**
     * The list of all open windows, in the order of activation (that is, the first one is the active one.)
     */
    private Object[] openContainers = null;

    /**
     * The active view container, if any.
     */
    private IlvMDIViewContainer activeContainer = null;

    /**
     * The listener for the document action items.
     */
    private final PropertyChangeListener windowActionItemListener;

    /**
     * The frame whose title displays the active window.
     */
    private JFrame titleFrame = null;

    /**
     * The initial frame title.
     */
    private String initialFrameTitle = null;

    /**
     * The title format to use for changing the frame title.
     */
    private String frameTitleFormat = "{0} - {1}"; //$NON-NLS-1$

    /**
     * Application property that is set to TRUE only while updateFrameTitle calls setTitle, so the
     * title listener can tell its own changes from outside ones.
     */
    private static final String CHANGING_FRAME_TITLE_PROPERTY = "JAppFrame:ChangingFrameTitle"; //$NON-NLS-1$

    /**
     * Command names for the tiling and splitting actions; they are honoured only when the active
     * MDI client's container is a TabGroupArea.
     */
    private static final String TILE_HORIZONTALLY_CMD = "TileHorizontally"; //$NON-NLS-1$

    private static final String TILE_VERTICALLY_CMD = "TileVertically"; //$NON-NLS-1$

    private static final String SPLIT_HORIZONTALLY_CMD = "ui.window.SplitHorizontally"; //$NON-NLS-1$

    private static final String SPLIT_VERTICALLY_CMD = "ui.window.SplitVertically"; //$NON-NLS-1$

    /**
     * Default constructor.
     */
    public IlvMDISupport() {
        super();
        // The one listener instance is registered on the list action, the application and the
        // title frame, so the same object can later be removed from the list action in
        // setActionList.
        windowActionItemListener = new WindowActionItemListener();
    }

    /**
     * Asks the application to refresh the enabled state of each window command;
     * WindowActionHandler.updateAction computes the state for the commands it handles.
     */
    protected void updateActions() {
        application.updateAction("CloseWindow"); //$NON-NLS-1$
        application.updateAction("CloseAllWindows"); //$NON-NLS-1$

        application.updateAction(SPLIT_HORIZONTALLY_CMD);
        application.updateAction(SPLIT_VERTICALLY_CMD);

        application.updateAction(TILE_HORIZONTALLY_CMD);
        application.updateAction(TILE_VERTICALLY_CMD);

        application.updateAction("PreviousWindow"); //$NON-NLS-1$
        application.updateAction("NextWindow"); //$NON-NLS-1$
    }

    /**
     * Ignored during CloseAllWindows so containers that are closing do not move back to the front
     * of the activation order.
     */
    public void frameActivated(MDIClientEvent e) {
        if (closingAllWindows)
            return;

        // A container not seen yet goes to the front of openContainers; a known one is moved to
        // the front, except during next/previous navigation. Example: with [C, B, A], activating A
        // by click gives [A, C, B], but reaching B through PreviousWindow leaves the order
        // unchanged so repeated steps walk a stable sequence.
        activeContainer = e.getContainer();

        if (activeContainer != null) {
            int index = IlvUtil.IndexOf(openContainers, activeContainer);
            if (index == -1)
                openContainers = IlvUtil.AddToArray(openContainers, activeContainer, 0);
            else if (!navigatingWindows) {
                openContainers = IlvUtil.RemoveFromArray(openContainers, index);
                openContainers = IlvUtil.AddToArray(openContainers, activeContainer, 0);
            }
        }

        // A container missing from the list action is appended at the end and selected. Detaching
        // the listener around SetSelectionIndex keeps this selection from reaching
        // WindowActionItemListener, which would otherwise activate the container again.
        if ((windowItemsAction != null) && (activeContainer != null)) {
            int index = getOpenWindowIndex(activeContainer);
            if (index == -1) {
                Object openList[] = IlvUtil.AddToArray(IlvAction.GetListItems(windowItemsAction),
                                                       new WindowMenuItemObject(activeContainer));

                IlvAction.SetListItems(windowItemsAction, openList);
                windowItemsAction.removePropertyChangeListener(windowActionItemListener);
                IlvAction.SetSelectionIndex(windowItemsAction, openList.length - 1);
                windowItemsAction.addPropertyChangeListener(windowActionItemListener);
            } else {
                windowItemsAction.removePropertyChangeListener(windowActionItemListener);
                IlvAction.SetSelectionIndex(windowItemsAction, index);
                windowItemsAction.addPropertyChangeListener(windowActionItemListener);
            }
        }
        if (application != null) {
            if (activeContainer != null) {
                IlvDocumentView view = getActiveView(activeContainer);
                // Without an active view the method returns here, so neither actions nor the frame
                // title are refreshed for this activation.
                if (view == null)
                    return;
                application.setActiveView(view, mdiViews);
            }
            updateActions();
        }
        updateFrameTitle();
    }

    /**
     * The container's active view is stored under its "ActiveView" property; a null container
     * yields null.
     */
    static IlvDocumentView getActiveView(IlvMDIViewContainer container) {
        return container != null
                ? (IlvDocumentView)container.getProperty("ActiveView")
                : null; //$NON-NLS-1$
    }

    /**
     * Clears the active container and the list selection only when the deactivated frame is the
     * active one.
     */
    public void frameDeactivated(MDIClientEvent e) {
        if (closingAllWindows)
            return;

        IlvMDIViewContainer container = e.getContainer();
        if (activeContainer == container) {
            activeContainer = null;
            if (windowItemsAction != null)
                IlvAction.SetSelectionIndex(windowItemsAction, -1);

            updateFrameTitle();
        }

        // The application's active view is cleared unless an activation of a known container is
        // under way (prepareContainerActivation), which avoids a brief null view between two
        // frames. The flag is reset afterwards, so it covers only one deactivation.
        if ((application != null)
             && (!changingSelectedContainer || containerToActivate == null))
            application.setActiveView(null, mdiViews);

        changingSelectedContainer = false;
    }

    public void frameClosing(MDIClientEvent e) {

    }

    /**
     * Removes the closed container from the list action and from the activation order. This still
     * happens during CloseAllWindows; that loop depends on it to make progress.
     */
    public void frameClosed(MDIClientEvent e) {
        IlvMDIViewContainer container = e.getContainer();

        if (container != null) {
            int index = getOpenWindowIndex(container);
            if (index != -1) {
                Object items[] = IlvAction.GetListItems(windowItemsAction);
                items = IlvUtil.RemoveFromArray(items, index);
                IlvAction.SetListItems(windowItemsAction, items);
            }

            openContainers = IlvUtil.RemoveFromArray(openContainers, container);

            // Closing the active container drops the active document, except during
            // CloseAllWindows, which clears it once at the end. Closing another container only
            // re-syncs the list selection, because the active entry's index may have shifted.
            if (activeContainer == container) {
                activeContainer = null;
                if (windowItemsAction != null)
                    IlvAction.SetSelectionIndex(windowItemsAction, -1);

                if ((application != null) && !closingAllWindows)
                    setActiveDocument(null, null);
            } else if ((activeContainer != null) && (windowItemsAction != null)) {
                IlvAction.SetSelectionIndex(windowItemsAction, getOpenWindowIndex(activeContainer));
            }

            if ((application != null) && !closingAllWindows)
                updateActions();

            updateFrameTitle();
        }
    }

    /**
     * When the container is already listed, the list is copied into a new array and set again, so
     * the action gets a fresh array even though the entries (whose text comes from the container
     * title) are unchanged; an unlisted container is appended.
     */
    public void titleChanged(IlvMDIViewContainer container, String oldTitle, String newTitle) {
        if (windowItemsAction == null)
            return;

        Object[] openList = IlvAction.GetListItems(windowItemsAction);

        int index = getOpenWindowIndex(container);
        if (index != -1) {
            Object[] newOpenList = new Object[openList.length];
            System.arraycopy(openList, 0, newOpenList, 0, openList.length);
            openList = newOpenList;
        } else {
            openList = IlvUtil
                    .AddToArray(openList, new WindowMenuItemObject(container));
        }

        IlvAction.SetListItems(windowItemsAction, openList);

        if (container == activeContainer)
            updateFrameTitle();
    }

    /**
     * Example: base title "Editor", container "Doc1" and format "{0} - {1}" give "Editor - Doc1";
     * with the right-to-left default "{1} - {0}" it becomes "Doc1 - Editor". With no active
     * container the base title is shown.
     */
    protected void updateFrameTitle() {
        if (titleFrame == null)
            return;

        // Marks the change as internal so the title listener does not take this title as a new
        // base title.
        setChangingTitle(true);

        if (activeContainer == null)
            titleFrame.setTitle(initialFrameTitle);
        else {
            // Without an application, the base title is kept as the title.
            titleFrame.setTitle((application == null)
                    ? initialFrameTitle
                    : application.getFormattedString(frameTitleFormat, new Object[] {
                            initialFrameTitle, activeContainer.getContainerTitle() }));
        }
        setChangingTitle(false);
    }

    private void setChangingTitle(boolean set) {
        if (application != null)
            application.setProperty(CHANGING_FRAME_TITLE_PROPERTY, set ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * An unset property counts as false, as does having no application.
     */
    private boolean isChangingTitle() {
        if (application == null)
            return false;

        Boolean value = (Boolean) application.getProperty(CHANGING_FRAME_TITLE_PROPERTY);

        return (value == null) ? false : value.booleanValue();
    }

    /**
     * Finds the container's entry in the list action by identity; returns -1 when there is no list
     * action, no items, or no match.
     */
    protected int getOpenWindowIndex(IlvMDIViewContainer container) {
        if (windowItemsAction == null)
            return -1;

        Object openList[] = IlvAction.GetListItems(windowItemsAction);
        if (openList != null) {
            for (int iItem = 0; iItem < openList.length; iItem++) {
                if (((WindowMenuItemObject)openList[iItem]).getContainer() == container)
                    return iItem;
            }
        }

        return -1;
    }

    public IlvApplication getApplication() {
        return application;
    }

    /**
     * A client added after setApplication can supply the list action if none has been found yet.
     */
    public void addMDIClient(IlvMDIClient mdiClient) {
        mdiClients.add(mdiClient);

        if ((application != null) && (windowItemsAction == null))
            ensureWindowItemsAction(mdiClient);

    }

    public void setActiveMDIClient(IlvMDIClient mdiClient) {
        activeMDIClient = mdiClient;
    }

    /**
     * An explicitly set client wins; otherwise the first registered client is used, or null when
     * none is registered.
     */
    public IlvMDIClient getActiveMDIClient() {
        if (activeMDIClient != null)
            return activeMDIClient;

        return (mdiClients.size() == 0) ? null : mdiClients.get(0);
    }

    /**
     * The loop stops at the first client whose document-list command resolves to an action. A base
     * title already taken from setTitleFrame is kept; otherwise the application title is used as a
     * resource key and resolved through getString.
     */
    public void setApplication(IlvApplication application) {

        this.application = application;
        for (int iClient = 0; (windowItemsAction == null) && iClient < mdiClients.size(); iClient++)
            ensureWindowItemsAction(mdiClients.get(iClient));

        if (application != null) {
            application.addActionHandler(new WindowActionHandler());
            application.addPropertyChangeListener(windowActionItemListener);
            application.setProperty("ApplicationTitleManager", this); //$NON-NLS-1$
            if (initialFrameTitle == null || initialFrameTitle.length() == 0) {
                initialFrameTitle = application.getTitle();
                if (initialFrameTitle != null)
                    initialFrameTitle = application.getString(initialFrameTitle);
            }

            // The format comes from the "Docview.MainFrameTitleFormat" resource; without it,
            // left-to-right locales put the base title first and right-to-left locales put the
            // container title first.
            frameTitleFormat = application.getFormattedString(
                                                              "Docview.MainFrameTitleFormat", null); //$NON-NLS-1$
            if (frameTitleFormat == null)
                frameTitleFormat = IlvSwingUtil.IsLeftToRight(application.getLocale())
                        ? "{0} - {1}" //$NON-NLS-1$
                        : "{1} - {0}"; //$NON-NLS-1$
        }
    }

    /**
     * Moves the shared listener from the previous list action to the new one; passing the same
     * action again does nothing.
     */
    public void setActionList(IlvAction windowItemsAction) {
        if (this.windowItemsAction == windowItemsAction)
            return;

        if (this.windowItemsAction != null)
            this.windowItemsAction.removePropertyChangeListener(windowActionItemListener);

        this.windowItemsAction = windowItemsAction;
        if (this.windowItemsAction != null)
            this.windowItemsAction.addPropertyChangeListener(windowActionItemListener);
    }

    private void ensureWindowItemsAction(IlvMDIClient mdiClient) {
        if ((mdiClient != null) && (application != null)
             && (mdiClient.getDocumentListActionCommand() != null)) {
            setActionList((IlvAction) application.getAction(mdiClient
                    .getDocumentListActionCommand()));
        }
    }

    /**
     * Switches the active document only when the view belongs to a different one; otherwise only
     * the actions are refreshed.
     */
    public void activeViewChanged(IlvDocumentView view) {

        if (view == null || application == null)
            return;

        IlvDocument doc = getDocument(view);
        if (doc != application.getActiveDocument(true))
            setActiveDocument(doc, view);
        else
            application.updateActions();

    }

    /**
     * The view's document is stored under its "Document" property.
     */
    static IlvDocument getDocument(IlvDocumentView view) {
        return (IlvDocument) view.getProperty("Document"); //$NON-NLS-1$
    }

    public void setActiveDocument(IlvDocument document, IlvDocumentView view) {
        if (application != null)
            application.setActiveDocument(document, view, true);
    }

    public IlvDocument getActiveDocument() {
        return (application == null) ? null : application.getActiveDocument(true);
    }

    /**
     * Clears the active container and title when that container is closed outside CloseAllWindows;
     * the rest of the bookkeeping is done in frameClosed.
     */
    public void close(IlvMDIViewContainer container) {
        if (!closingAllWindows) {
            if (activeContainer == container) {
                activeContainer = null;
                updateFrameTitle();
            }
        }
    }

    /**
     * The frame's current title becomes the base title, and the shared listener follows later
     * outside title changes.
     */
    public void setTitleFrame(JFrame frame) {
        titleFrame = frame;

        if (frame != null) {
            initialFrameTitle = frame.getTitle();

            frame.addPropertyChangeListener(windowActionItemListener);
        }
    }

    /**
     * Returns the container reached by moving <code>inc</code> positions in the activation order,
     * or null if navigation is not possible.
     */
    IlvMDIViewContainer getNavigationContainer(int inc) {
        // Example: with [C, B, A] and C active, inc 1 returns B and inc -1 returns null, because
        // index -1 is out of range.
        if (!canNavigate(inc))
            return null;

        int index = IlvUtil.IndexOf(openContainers, activeContainer);
        index += inc;
        return (IlvMDIViewContainer) openContainers[index];
    }

    /**
     * Tells whether moving <code>inc</code> positions from the active container stays within the open containers.
     */
    boolean canNavigate(int inc) {
        // At least two open containers are needed; the target index must stay within the array
        // bounds.
        if ((activeContainer != null) && (openContainers != null) && (openContainers.length >= 2)) {
            int index = IlvUtil.IndexOf(openContainers, activeContainer);
            return (index + inc >= 0) && (index + inc < openContainers.length);
        }
        return false;
    }

    /**
     * Implements the window commands for the application; updateAction returns false for commands
     * it leaves to other handlers.
     */
    class WindowActionHandler implements ActionHandler {

        public WindowActionHandler() {

        }

        /**
         * Next and previous are always claimed; close and split/tile commands only when the active
         * client shows a TabGroupArea.
         */
        public boolean isProcessingAction(String cmd) {
            if (cmd.equals("NextWindow") //$NON-NLS-1$
                 || cmd.equals("PreviousWindow")) //$NON-NLS-1$
                return true;

            return (getTabGroupArea() != null)
                    && (cmd.equals("CloseAllWindows") //$NON-NLS-1$
                            || cmd.equals("CloseWindow") //$NON-NLS-1$
                            || cmd.equals(SPLIT_HORIZONTALLY_CMD)
                            || cmd.equals(SPLIT_VERTICALLY_CMD) || cmd
                            .equals(TILE_HORIZONTALLY_CMD) || cmd.equals(TILE_VERTICALLY_CMD));
        }

        /**
         * @return the TabGroupArea or null if there is no such area.
         */
        private TabGroupArea getTabGroupArea() {
            Container container = getActiveMDIClient().getClientContainer();
            return container instanceof TabGroupArea ? (TabGroupArea) container : null;
        }

        public boolean updateAction(Action action) {
            String cmd = (String) action.getValue("ActionCommandKey"); //$NON-NLS-1$

            // CloseAllWindows is enabled whenever any container is open, even without a
            // TabGroupArea.
            if ("CloseAllWindows".equals(cmd)) { //$NON-NLS-1$
                action.setEnabled((openContainers != null) && (openContainers.length > 0));
                return true;
            }

            if ("CloseWindow".equals(cmd)) { //$NON-NLS-1$
                if (getTabGroupArea() != null) {
                    IlvMDIViewContainer container = getActiveMDIClient()
                            .getActiveViewContainer();
                    action.setEnabled(container != null);
                    return true;
                }
                return false;
            }

            // Because openContainers puts the most recent first, NextWindow moves toward index 0
            // (-1) and PreviousWindow toward older entries (+1).
            if ("NextWindow".equals(cmd)) { //$NON-NLS-1$
                updateNavigationWindowAction(action, -1);
                return true;
            }

            if ("PreviousWindow".equals(cmd)) { //$NON-NLS-1$
                updateNavigationWindowAction(action, 1);
                return true;
            }

            // Splitting or tiling needs at least two tabs in the selected group: a group with 2
            // tabs enables the action, a group with 1 tab or no selected group disables it.
            if (SPLIT_HORIZONTALLY_CMD.equals(cmd) || TILE_HORIZONTALLY_CMD.equals(cmd)) {
                TabGroupArea tgArea = getTabGroupArea();
                if (tgArea != null) {
                    TabGroup selectedTabGroup = tgArea.getSelectedTabGroup();
                    boolean enabled = selectedTabGroup != null
                            && selectedTabGroup.getTabComponentCount() > 1;
                    action.setEnabled(enabled);
                    return true;
                }
                return false;
            }

            if (SPLIT_VERTICALLY_CMD.equals(cmd) || TILE_VERTICALLY_CMD.equals(cmd)) {
                TabGroupArea tgArea = getTabGroupArea();
                if (tgArea != null) {
                    TabGroup selectedTabGroup = tgArea.getSelectedTabGroup();
                    boolean enabled = selectedTabGroup != null
                            && selectedTabGroup.getTabComponentCount() > 1;
                    action.setEnabled(enabled);
                    return true;
                }
                return false;
            }

            return false;
        }

        public void actionPerformed(ActionEvent e) {

            String actionCommand = e.getActionCommand();

            if (actionCommand
                    .equals("CloseAllWindows")) { //$NON-NLS-1$
                // The loop always closes the front container and relies on frameClosed to remove
                // it from openContainers. The active view is cleared just before its own container
                // closes so the application never keeps a view that is being disposed.
                closingAllWindows = true;
                boolean succeded = true;
                IlvDocumentView activeView = application.getActiveView(true);
                while ((openContainers != null) && (openContainers.length > 0)) {
                    IlvMDIViewContainer container = (IlvMDIViewContainer) openContainers[0];

                    IlvDocumentView containerView = getActiveView(container);
                    if (containerView == activeView) {
                        activeView = null;
                        application.setActiveView(null, mdiViews);
                    }

                    // A refused close, such as a document that declines to close, stops the loop.
                    // If the active view was already cleared, the refusing container is activated
                    // again so an active view exists.
                    if (!closeContainer(container)) {
                        closingAllWindows = false;
                        if (activeView == null) {
                            container.activate();
                        }
                        succeded = false;
                        break;
                    }
                }

                // After a full close, the list action, active container and title are reset once,
                // and the active document is cleared, or actions refreshed when none was active.
                if (succeded) {
                    closingAllWindows = false;

                    if (windowItemsAction != null) {
                        IlvAction.SetListItems(windowItemsAction, null);
                        IlvAction.SetSelectionIndex(windowItemsAction, -1);
                    }

                    activeContainer = null;
                    updateFrameTitle();
                    if (application != null) {
                        if (application.getActiveDocument(true) != null)
                            application.setActiveDocument(null, null, true);
                        else
                        	application.updateActions();
                    }
                }

            } else if (actionCommand.equals("CloseWindow")) { //$NON-NLS-1$
                // Closes the active client's active container; a null container makes
                // closeContainer return false and nothing happens.
                IlvMDIViewContainer container = getActiveMDIClient()
                        .getActiveViewContainer();
                closeContainer(container);

            } else if (actionCommand
                    .equals("PreviousWindow")) { //$NON-NLS-1$
                navigateWindow(1);
            } else if (actionCommand
                    .equals("NextWindow")) { //$NON-NLS-1$
                navigateWindow(-1);

            } else if (actionCommand.equals(SPLIT_HORIZONTALLY_CMD)) {
                splitHorizontally();
                application.updateActions();

            } else if (actionCommand.equals(SPLIT_VERTICALLY_CMD)) {
                splitVertically();
                application.updateActions();

            } else if (actionCommand.equals(TILE_HORIZONTALLY_CMD)) {
                tileHorizontally();
                application.updateActions();

            } else if (actionCommand.equals(TILE_VERTICALLY_CMD)) {
                tileVertically();
                application.updateActions();
            }
        }

        protected void updateNavigationWindowAction(Action action, int inc) {
            action.setEnabled(canNavigate(inc));
        }

        /**
         * navigatingWindows keeps frameActivated from reordering openContainers during the
         * activate call, so successive next/previous steps follow the same order.
         */
        protected void navigateWindow(int inc) {
            if (!canNavigate(inc))
                return;

            int index = IlvUtil.IndexOf(openContainers, activeContainer);
            index += inc;
            IlvMDIViewContainer newContainer = (IlvMDIViewContainer) openContainers[index];

            navigatingWindows = true;
            newContainer.activate();
            navigatingWindows = false;
        }

        /**
         * @param container
         *            the container to close; if it has an active view with a document, it is closed through
         *            the document template
         * @return true if succeeded; false otherwise, including when the container is null
         */
        protected boolean closeContainer(IlvMDIViewContainer container) {
            // Containers whose active view has a document are closed through that document's
            // template; other containers close themselves. The result is false when the close is
            // refused.
            if (container == null)
                return false;

            if (getActiveView(container) == null)
                return container.close();

            IlvDocument document = getDocument(getActiveView(container));

            if (document == null)
                return container.close();

            return document.getDocumentTemplate().closeViewContainer(container);
        }

        /**
         * Splits the selected tab group horizontally.
         */
        protected boolean splitHorizontally() {

            // Tiling is turned off first, then the selected component of the selected group is
            // split into a new group placed beside it.
            Container container = getActiveMDIClient().getClientContainer();
            if (container instanceof TabGroupArea) {
                TabGroupArea tgArea = (TabGroupArea) container;
                TabGroup tabGroup = tgArea.getSelectedTabGroup();
                tgArea.setTilingMode(TabGroupArea.NO_TILING);
                tgArea.splitTabGroup(tabGroup, tabGroup.getSelectedComponent(), null,
                                     TabGroupArea.TILED_HORIZONTALLY);
            }

            return true;
        }

        /**
         * Splits the selected tab group vertically.
         */
        protected boolean splitVertically() {

            Container container = getActiveMDIClient().getClientContainer();
            if (container instanceof TabGroupArea) {
                TabGroupArea tgArea = (TabGroupArea) container;
                TabGroup tabGroup = tgArea.getSelectedTabGroup();
                tgArea.setTilingMode(TabGroupArea.NO_TILING);
                tgArea.splitTabGroup(tabGroup, tabGroup.getSelectedComponent(), null,
                                     TabGroupArea.TILED_VERTICALLY);
            }

            return true;
        }

        /**
         * Tiles horizontally the docked tab groups.
         */
        protected boolean tileHorizontally() {

            // Passes true to tileTabGroup for horizontal tiling and false in tileVertically.
            Container container = getActiveMDIClient().getClientContainer();
            if (container instanceof TabGroupArea) {
                TabGroupArea tgArea = (TabGroupArea) container;
                tgArea.tileTabGroup(true, null);
            }

            return true;
        }

        /**
         * Tiles vertically the docked tab groups.
         */
        protected boolean tileVertically() {

            Container container = getActiveMDIClient().getClientContainer();
            if (container instanceof TabGroupArea) {
                TabGroupArea tgArea = (TabGroupArea) container;
                tgArea.tileTabGroup(false, null);
            }

            return true;
        }
    }

    /**
     * The listener watching the window list selection and the frame and application titles.
     */
    class WindowActionItemListener implements PropertyChangeListener {

        /**
         * A non-negative "listSelection" activates the container behind the selected entry, which
         * in turn comes back through frameActivated.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("listSelection")) { //$NON-NLS-1$
                Integer newSelection = (Integer) evt.getNewValue();

                if (newSelection != null && newSelection.intValue() >= 0) {
                    Object windows[] = IlvAction.GetListItems(windowItemsAction);
                    if (windows != null && openContainers != null) {
                        WindowMenuItemObject obj = (WindowMenuItemObject) windows[newSelection
                                .intValue()];
                        IlvMDIViewContainer container = obj.getContainer();
                        container.activate();
                    }
                }

            } else if ((evt.getSource() == titleFrame)
                    && evt.getPropertyName().equals("title") || (evt.getSource() == application)
                    && evt.getPropertyName().equals("Title")) { //$NON-NLS-1$

                // Title events raised by updateFrameTitle itself are skipped; without this the
                // composed title would become the base title and the container title would be
                // appended again on each change.
                if (isChangingTitle()) // tells if the setTitle was called by IlvMDISupport
                    return;

                // A new application title is a resource key and is resolved through getString; a
                // new frame title is used as it is.
                initialFrameTitle = (String) evt.getNewValue();
                if (initialFrameTitle != null) {
                    if (evt.getSource() == application)
                        initialFrameTitle = application.getString(initialFrameTitle);
                }

                updateFrameTitle();
            }
        }
    }

    /**
     * Window-list entry holding its container; toString returns the container's current title, so
     * the text follows renames without replacing the entry.
     */
    private static class WindowMenuItemObject {

        private final IlvMDIViewContainer container;

        public WindowMenuItemObject(IlvMDIViewContainer container) {
            this.container = container;
        }

        public String toString() {
            return container.getContainerTitle();
        }

        public IlvMDIViewContainer getContainer() {
            return container;
        }
    }

    public IlvAction getWindowsListAction() {
        return windowItemsAction;
    }

    /**
     * Indicates that a view container is being activated.
     */
    void prepareContainerActivation(IlvViewContainer container) {
        // Read in frameDeactivated to keep the application's active view during a switch to the
        // given container.
        changingSelectedContainer = true;
        containerToActivate = container;
    }

    /**
     * Indicates that an attempt to activate a view container was done.
     */
    void endContainerActivation(IlvViewContainer container) {
        // Called after the activation attempt, whether or not it succeeded, so a later
        // deactivation clears the active view normally.
        changingSelectedContainer = false;
        containerToActivate = null;
    }

    public boolean isMdiViews() {
        return mdiViews;
    }

    public void setMdiViews(boolean mdiViews) {
        this.mdiViews = mdiViews;
    }

    /**
     * Set only while CloseAllWindows runs; it is cleared again when a container refuses to close
     * or once all are closed.
     */
    boolean closingAllWindows = false;

    /**
     * True while a view container is being activated.
     */
    boolean changingSelectedContainer;

    /**
     * True if the active container is changing because we are navigating in windows.
     */
    boolean navigatingWindows;

    /**
     * Used for keeping the container to activate.
     */
    IlvViewContainer containerToActivate;

}
