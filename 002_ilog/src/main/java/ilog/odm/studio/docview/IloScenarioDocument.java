/*
 * Acts as the top-level Studio document for one scenario and owns the per-view documents opened on
 * it, keyed by view id in _itemDocuments. setScenario(IloScenarioLink) loads the new scenario,
 * retrying once locks are cleared. It then moves the table, scenario and issues-report listeners
 * onto that scenario and pushes it to every view and view document. Data changes that do not come
 * from a GUI edit reach a FakeEditGenerator, which turns them into table edits, batching bulk
 * modifications into one composite. GUI edits bracket themselves with preEdit and updateEdit so
 * their own tables are not echoed back. Issues reports, solve results and legend changes are
 * relayed to the error document, to all tables, or to every view document.
 */
package ilog.odm.studio.docview;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloIssue;
import ilog.odm.datasvc.IloIssuesReportEvent;
import ilog.odm.datasvc.IloIssuesReportListener;
import ilog.odm.datasvc.IloLegacyScenarioHelper;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowAddedEvent;
import ilog.odm.datasvc.IloRowChangedEvent;
import ilog.odm.datasvc.IloRowDeletedEvent;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioEvent;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloScenarioListener;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.IloTableEvent;
import ilog.odm.datasvc.IloTableListener;
import ilog.odm.datasvc.profile.IloRepositoryAccessProfile;
import ilog.odm.scenario.IloLockDataException;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.studio.IloStudioListener;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.docview.appframefixes.IloMessageMapperImpl;
import ilog.odm.studio.memory.IloStudioMemoryManager;
import ilog.odm.studio.memory.IloTaskMemoryChecker;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.swing.edits.IloEditRecorderProvider;
import ilog.odm.studio.swing.edits.IloGuiEditManager;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.swing.edits.IloTableEdit;
import ilog.odm.studio.swing.synchro.IloSolveProcessesObserver;
import ilog.odm.studio.views.IloDataLocationDisplayer;
import ilog.odm.studio.views.IloLegendListener;
import ilog.odm.studio.views.IloLegendManager;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.IloView;
import ilog.odm.studio.views.impl.IloLegendManagerImpl;
import ilog.odm.studio.views.impl.IloScenarioViewProvider;
import ilog.odm.studio.viewstatesvc.IloViewStateService;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.IloTask;
import ilog.odm.utils.IloExceptionHelper;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloExplorerItem;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.handler.IloRMAnnotation;
import ilog.ui.IloSwingTaskService;
import ilog.ui.utils.IloSwingHelper;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.docview.IlvDocumentTemplate;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.appframe.event.MessageEvent;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.undo.CompoundEdit;

/**
 * This document contains the global notions of a scenario (versioning,
 * execution status and state, solve,...).
 * 
 * Being a document class means that this class is aware of the App Frame
 * {@link IlvDocumentTemplate}. In fact this class itself does not do much but
 * it manages all sub-documents for a given scenario.
 */
public class IloScenarioDocument extends IloScenarioItemDocument implements IloSolveProcessesObserver, IloEditObserver, IloDataLocationDisplayer, IloEditRecorderProvider, IloScenarioViewProvider, IloGuiEditManager {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Key of the scenario-link dynamic property that records which _configIndex value the scenario
     * updaters were last notified for.
     */
    private static final String UPDATED_PROPERTY = "ScenarioUpdated";
    /**
     * Open view documents for this scenario, keyed by their doc key (the view description id).
     * Entries are added in registerDocument and removed when a document is detached.
     */
    private final Map<String, IloScenarioViewDocument> _itemDocuments = new HashMap<String, IloScenarioViewDocument>();
    private IloScenarioExplorerConfig _scenarioExplorerConfig;
    /**
     * Created lazily by setScenario(IloScenarioLink), so preEdit and updateEdit need that call to
     * have run at least once.
     */
    private FakeEditGenerator _tableListener;
    /**
     * Counter bumped on every explorer-config change. It is compared by object identity with the
     * value stored on the scenario link, so each new Long forces one more updater notification.
     */
    private Long _configIndex = new Long(0);
    /**
     * Kept in a final field so the same instance can be removed from the old scenario's issues
     * report when the scenario is swapped.
     */
    private final IloIssuesReportListener _issuesReportListener;
    /**
     * Fed explicitly from updateEdit rather than registered on the data. It only reacts to changes
     * of the requirement association table.
     */
    private final IloDataListener _requirementUpdater;

    /**
     * Registers a legend listener that fans legend changes out to this document and its view
     * documents. It also builds the two listeners that setScenario and updateEdit attach later.
     */
    public IloScenarioDocument() {
        IloLegendManagerImpl.LegendManager().addLegendListener(new IloLegendListener() {
            public void legendChanged(IloLegendManager legendManager) {
                fireLegendChanged();
            }

            public void legendWillChange(IloLegendManager legendManager, int legendKey, boolean showing) throws PropertyVetoException {
            }
        });
        // Reports for any other scenario are ignored by identity. Matching ones are deferred to
        // the Swing event thread because newErrorReport updates the error document and opens
        // views.
        _issuesReportListener = new IloIssuesReportListener() {
            public void issuesReportChanged(final IloIssuesReportEvent event) {
                if (event.getScenario() == getScenario()) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            newErrorReport(event.getScenario());
                        }
                    });
                }
            }
        };
        // Every kind of data event funnels into check with the table id. So any add, delete, value
        // change or table change on the requirement association table resets the scenario's
        // "RequirementConnector" property to null.
        _requirementUpdater = new IloDataListener() {
            public void valueChanged(IloValueChangeEvent evt) {
                check(evt.getTable());
            }

            public void rowAdded(IloAddRowEvent evt) {
                check(evt.getTable());
            }

            public void rowRemoved(IloDeleteRowEvent evt) {
                check(evt.getTable());
            }

            public void tableChanged(IloTableChangeEvent evt) {
                check(evt.getTable());
            }

            public void notificationEnd() {
            }

            public void notificationStart() {
            }

            // Compares by equals on the id, so a null table id never matches.
            void check(String tid) {
                if (IloTableIds.RequirementAssociation().equals(tid))
                    IloLegacyScenarioHelper.setDynamicProperty(getScenario(), "RequirementConnector", null);
            }
        };
    }

    /**
     * Returns null when no scenario link is set, and otherwise delegates to
     * IloLegacyScenarioHelper for the link's id.
     */
    public String getScenarioId() {
        if (getScenarioContext() == null)
            return null;
        return IloLegacyScenarioHelper.getId(getScenarioContext());
    }

    /**
     * The argument must be an IloScenarioLink, because the cast fails for anything else. Returning
     * true tells the application framework that initialization succeeded.
     */
    public boolean initializeDocument(Object obj) {
        IloScenarioLink scenarioContext = (IloScenarioLink) obj;
        setScenario(scenarioContext);
        return true;
    }

	/**
	  * Open the specified view on this scenario.
 	  */                  
    public IloScenarioViewDocument openViewDescription(IloScenarioView scenarioView) {
        // create new document for this Scenario and the given view
        IloStudioMemoryManager studioMemoryManager = getStudioApplication().getStudioMemoryManager();
        // The memory check is only made for views not already displayed. An open view is just
        // raised and costs no extra memory.
        IloTaskMemoryChecker taskMemoryChecker = studioMemoryManager.getTaskMemoryChecker();
        if (!scenarioView.isDisplayed()) {
            // Passes the reference scenario from the comparison manager as well as the current
            // scenario, so the estimate covers a view that may show both.
            boolean canOpen = taskMemoryChecker.canOpenView(scenarioView.getViewDescription(), scenarioView.getODMApplication().getCurrentScenario(), scenarioView.getODMApplication().getComparisonManager().getReferenceScenario());
            if (!canOpen) {
                // Returns null after the dialog, so callers must handle a null result when memory
                // is short.
                studioMemoryManager.displayNotEnoughMemoryDialog();
                return null;
            }
        }
        IloViewDescription description = scenarioView.getViewDescription();
        // If a document for this view id already has a view, it is brought to front and returned
        // instead of creating a second one.
        if (raiseDocument(description.getId()))
            return _itemDocuments.get(description.getId());
        IlvDocumentTemplate template = getApplication().getDocumentTemplate("ScenarioView");
        IloStudioMessageCodes.CIVOC0008I_LOAD_VIEW_START.log(scenarioView.getViewDescription().getId());
        long start = System.currentTimeMillis();
        // The "ScenarioView" template receives the view and this document's scenario as its
        // initialization arguments. The elapsed milliseconds around this call are logged.
        IlvDocument doc = getApplication().newDocument(template, true, new Object[] { scenarioView, getScenario() });
        long stop = System.currentTimeMillis();
        IloStudioMessageCodes.CIVOC0009I_LOAD_VIEW_END.log(scenarioView.getViewDescription().getId(), Long.valueOf(stop - start));
        // Registration adds the document to _itemDocuments and attaches it, so later calls for the
        // same view id go through raiseDocument.
        registerDocument((IloScenarioViewDocument) doc);
        return (IloScenarioViewDocument) doc;
    }

    // returns true iff a document with that id exists and is raised
    private boolean raiseDocument(String key) {
        IlvDocument existing = (IlvDocument) _itemDocuments.get(key);
        // A document with zero views is treated as absent and a new one is created, which then
        // replaces the map entry under the same key.
        if ((existing != null) && (existing.getViewCount() > 0)) {
            final IlvDocumentView view = existing.getView(0);
            if (view != null) {
                // The activation runs through executeInSwingEventThreadNoThrow, so failures there
                // are not propagated. The method still returns true once a view exists.
                IloSwingHelper.executeInSwingEventThreadNoThrow(new Runnable() {
                    public void run() {
                        // ensure it is active for undo manager
                        view.getViewContainer().activate();
                        // Runs after the container activation so the undo manager already sees the
                        // right view when it becomes the active one.
                        getApplication().setActiveView(view, true);
                    }
                }, "setActiveView");
                return true;
            }
        }
        return false;
    }

    private void registerDocument(IloScenarioViewDocument doc) {
        // A document with a key already present replaces the earlier entry without detaching it.
        _itemDocuments.put(doc.getDocKey(), doc);
        attachDocument(doc, true);
    }

    @Override
    public String toString() {
        return getClass().getName() + " " + getScenarioContext();
    }

    @Override
    public void attachDocument(IlvDocument doc, boolean attached) {
        // Only detaching removes the entry. Attaching goes straight to the superclass, and
        // registerDocument puts the map entry itself.
        if (!attached) {
            if (doc instanceof IloScenarioItemDocument) {
                IloScenarioItemDocument itemDoc = (IloScenarioItemDocument) doc;
                _itemDocuments.remove(itemDoc.getDocKey());
            }
        }
        super.attachDocument(doc, attached);
    }

    @Override
    public void setApplication(IlvApplication application) {
        super.setApplication(application);

        // Something went wrong when loading this scenario
        if (getScenarioContext() != null && getScenario() == null)
            processScenarioLoadingError(getScenarioContext(), null);
        // Once the application is known, this document attaches itself under the scenario-context
        // document, if there is one.
        if (getStudioApplication().getScenarioContextDocument() != null)
            getStudioApplication().getScenarioContextDocument().attachDocument(this, true);
    }

    public void newOperationStarted(IloScenario scenario) {
        if (!isCurrentScenario(scenario)) // received too late
            return;
    }

    public void newErrorReport(IloScenario scenario) {
        if (!isCurrentScenario(scenario)) // received too late
            return;
        // Null filters fetch every issue in the report.
        Collection<IloIssue> issues = scenario.getIssuesReport().getIssues(null, null, null);
        final boolean issueAdded = !issues.isEmpty();
        // update view document
        IloInputErrorDocument errorDoc = getStudioApplication().getInputErrorDocument();
        // The clear and refill happen under the error document's lock, so other code synchronizing
        // on it never sees a half-filled list.
        synchronized (errorDoc) {
            errorDoc.clearIssues();
            if (issueAdded)
                for (IloIssue issue : issues)
                    errorDoc.addIssue(issue);
        }
        // The Issues view is only brought up when there is at least one issue. If the view-state
        // service is missing, the docking area is used to show the dockable with the same id.
        if (issueAdded) {
            IloViewStateService viewStateService = getStudioApplication().getDecisionService().getApplicationContext().getService(IloViewStateService.class);
            if (viewStateService != null)
                viewStateService.openView("odm.view.Issues");
            else
                getStudioApplication().getDockingArea().setDockableVisible("odm.view.Issues", true);
        }
        // Refreshes even when the report is empty, so clearing stale issues is shown too.
        errorDoc.refreshViews();
    }

    /**
     * Solve results, goal bounds and custom algorithm results are handled alike: all tables of the
     * scenario are marked changed, but only if it is this document's scenario.
     */
    public void newSolveResult(IloScenario updatedScenario) {
        if (isCurrentScenario(updatedScenario)) {
            fireChangeForAllTablesInContainer(updatedScenario);
        }
    }

    public void newGoalBounds(IloScenario updatedScenario) {
        if (isCurrentScenario(updatedScenario)) {
            fireChangeForAllTablesInContainer(updatedScenario);
        }
    }

    public void newCustomAlgoResult(IloScenario updatedScenario) {
        if (isCurrentScenario(updatedScenario)) {
            fireChangeForAllTablesInContainer(updatedScenario);
        }
    }

    /**
     * Wraps a composite change event for every table into an IloTableEdit with no selection and an
     * empty name, then applies it at once.
     */
    private void fireChangeForAllTablesInContainer(IloTableContainer tableContainer) {
        IloDataEvent changeEvent = makeChangeEventForAllTablesInContainer(tableContainer);
        IloTableEdit change = new IloTableEdit(this, getStudioApplication(), getStudioApplication().getResourceProvider(), IloSelectionDescription.NoSelection(), IloSelectionDescription.NoSelection(), changeEvent, "", tableContainer);
        change.doit(); // use doit(), not redo() to correctly set modification
                       // status
    }

    /**
     * Returns true iff scenario is the one registered with this document
     */
    public boolean isCurrentScenario(IloScenario scenario) {
        // Comparison is by persistent id, not by object identity. Another object for the same
        // stored scenario therefore counts as current.
        ilog.odm.datasvc.internal.IloScenario currentScenario = getScenario();
        if (currentScenario == null)
            return false;
        // With no loaded scenario or no persistent id the answer is false, so late notifications
        // after a scenario swap are dropped.
        String currentScenarioID = currentScenario.getPersistentID();
        if (currentScenarioID == null)
            return false;
        // Example: a current scenario with id "S1" and an argument whose internal form reports
        // "S1" gives true. An argument reporting "S2", or a current id of null, gives false.
        return currentScenarioID.equals(ilog.odm.datasvc.internal.IloScenario.As.internal(scenario).getPersistentID());
    }

    /**
     * Builds one IloTableChangeEvent per table, in the container's table order, grouped in a
     * single IloCompositeEvent sourced from this document. An empty container yields an empty
     * composite.
     */
    private IloDataEvent makeChangeEventForAllTablesInContainer(IloTableContainer tableContainer) {
        IloCompositeEvent evt = new IloCompositeEvent(this);
        for (IloTable table : tableContainer.getTables()) {
            IloTableChangeEvent tableEvt = new IloTableChangeEvent(this, table.getId(), table.getTableSchema(), table);
            evt.addEvent(tableEvt);
        }
        return evt;
    }

    void updateResultStatus(IloReversibleEdit edit) {
        if (getScenarioContext() == null)
            return; // paranoid
        // The edit argument is not inspected. Views simply receive a "resultStatusChanged"
        // message.
        notifyViews("resultStatusChanged", null, null);
    }

    public void preEdit(IloReversibleEdit edit) {
        // Passes the edit's tables to the generator, so listener events for those tables are
        // suppressed until postEdit.
        _tableListener.preEdit(edit);
    }

    public void updateEdit(IloReversibleEdit edit) {
        // New Doc based architecture: force document modification
        getStudioApplication().getScenarioContextDocument().updateModificationStatus(edit);
        // Only edits carrying a data event are broadcast to scenario listeners and checked against
        // the requirement association table.
        if (edit.getDataEvent() != null) {
            getStudioApplication().notifyScenarioEvent(edit);
            IloDataEventNotifier.notifyListener(_requirementUpdater, edit.getDataEvent(), null);
        }
        // For table edits, the view named in the selection is opened. The selection is shown there
        // only if it is flagged as to be shown.
        if (edit instanceof IloTableEdit) {
            // handle optional view selection
            IloSelectionDescription sel = edit.getSelectionDescription();
            String viewId = sel.getViewId();
            IloView view = getStudioApplication().getViewStateService().openView(viewId);
            if (view instanceof IloScenarioView) {
                if (sel.isToShow())
                    ((IloScenarioView) view).showSelection(sel);
            }
        }
        // Ends the suppression window opened in preEdit. Any listener events after this point
        // produce fake edits again.
        _tableListener.postEdit();
        // The error report is refreshed after each table edit that is not part of a recording. It
        // runs as a task via executeOrPostAfterSwing instead of inline.
        if (edit instanceof IloTableEdit && !edit.isRecording()) {
            IloSwingHelper.executeOrPostAfterSwing(new IloTask("Update error report") {
                @Override
                public void run(IloProgressMonitor monitor) throws Exception {
                    newErrorReport(getCurrentScenario());
                }
            }, null);
        }
    }

    private void fireLegendChanged() {
        // Order of notification: the status view first, then this document's views, then each open
        // view document.
        getStudioApplication().getCurrentStatusView().receiveMessage(new MessageEvent(this, "legendEdit", null));
        notifyViews("legendEdit", null, null);
        Iterator<IloScenarioViewDocument> it = _itemDocuments.values().iterator();
        while (it.hasNext()) {
            IloScenarioItemDocument doc = (IloScenarioItemDocument) it.next();
            doc.legendChanged();
        }
    }

    private void processScenarioLoadingError(IloScenarioLink scenarioLink, Throwable details) {
        // Without a scenario link there is nothing to report against, so only the stack trace, if
        // any, is printed.
        if (getScenarioContext() == null) {
            if (details != null)
                details.printStackTrace();
            return;
        }
        // The error dialog needs the studio application, so it is skipped before setApplication
        // has run. Either way the scenario is then cleared while the document itself is kept.
        if (getStudioApplication() != null) {
            String msg = getStudioApplication().getFormattedString("Error.IO.errorRetrievingScenario", new String[] { getScenarioContext().getName() });
            getStudioApplication().showError(scenarioLink, msg, details);
        }
        // top docs are always created
        super.setScenario(null, null);
    }

    /**
     * Fires fireScenarioUpdated at most once per config index for a given scenario link. For
     * example, after setScenarioExplorerConfig moves the index to a new Long, the first call fires
     * and stamps the link, and later calls with the same index do nothing.
     */
    private void notifyScenarioUpdaters(IloScenarioLink context, IloScenario scenario) {
        // scenario updaters are not toplevel documents, the index has to be
        // checked
        if (_configIndex != IloLegacyScenarioHelper.getDynamicProperty(context, UPDATED_PROPERTY)) {
            getStudioApplication().getViewService().fireScenarioUpdated(scenario);
            IloLegacyScenarioHelper.setDynamicProperty(context, UPDATED_PROPERTY, _configIndex);
        }
    }

    @Override
    public void setScenario(IloScenarioLink scenarioContext, ilog.odm.datasvc.internal.IloScenario scenario) {
        // The issues listener is moved from the old scenario to the new one around the superclass
        // call, so reports from the scenario just left no longer arrive.
        if (getScenario() != null)
            getScenario().getIssuesReport().removeIssuesReportListener(_issuesReportListener);
        super.setScenario(scenarioContext, scenario);
        if (scenario != null)
            scenario.getIssuesReport().addIssuesReportListener(_issuesReportListener);
    }

    public void setScenario(IloScenarioLink newScenario) {
        // The generator is only ever created here, so this method must run before any edit hooks
        // use it.
        if (_tableListener == null)
            _tableListener = new FakeEditGenerator();
        // The old scenario is captured before anything changes. It is needed for the studio
        // listeners, for unsubscribing and for updateScenarioState.
        IloScenario oldScenario = getScenarioContext() == null ? null : getScenarioContext().getScenario();
        // Pending edits in every view are cancelled before the scenario underneath them is
        // replaced.
        cancelEdits();
        try {
            // Reload scenario
            ilog.odm.datasvc.internal.IloScenario scenario = newScenario == null ? null : ilog.odm.datasvc.internal.IloScenario.As.internal(newScenario.getScenario());
            // A link that resolves to no scenario is treated as a loading error, which clears the
            // scenario. A null link simply sets no scenario.
            if (scenario == null && newScenario != null) {
                processScenarioLoadingError(newScenario, null);
            } else {
                super.setScenario(newScenario, scenario);
            }
        } catch (Exception ex) {
            // Any exception while resolving or setting the scenario is reported through the same
            // error path rather than thrown.
            processScenarioLoadingError(newScenario, ex);
        }
        // Studio listeners are told of the selection change before the loading check below, which
        // may still throw.
        for (IloStudioListener studioListener : getStudioApplication().getStudioListeners())
            studioListener.scenarioSelectionChanged(oldScenario, newScenario == null ? null : newScenario.getScenario());
        if (newScenario != null) {
            // Test if we can open the scenario
            boolean successfullyOpened = false;
            // Loading is forced with getTables. A lock failure leads to an attempt to remove the
            // locks for the session's initial user, then a retry. Any other failure, or a failed
            // unlock, is rethrown to the caller.
            do {
                try {
                    newScenario.getScenario().getTables(); // just to trigger
                                                           // loading
                    successfullyOpened = true;
                } catch (IloRuntimeDataException e) {
                    if (IloExceptionHelper.isCaused(e, IloLockDataException.class)) {
                        // Opening this scenario failed because of a lock:
                        // - This scenario is actually locked by another session
                        // - This scenario is owned by our session and we don't remember
                        // Try to remove the locks and retry
                        IloUnlockScenarioOperation removeOtherLocks = new IloUnlockScenarioOperation(newScenario.getScenario(), getStudioApplication().getDecisionService().getDataService().getCurrentSession().getInitialUser(), false, true, true, true);
                        if (removeOtherLocks.execute()) {
                            // Recover locally
                            continue;
                        }
                        // Opening scenario failed, propagate exception.
                        throw e;
                    } else {
                        throw e;
                    }
                }
            } while (!successfullyOpened);
            // Updaters are notified only after the scenario has been loaded successfully.
            notifyScenarioUpdaters(newScenario, getScenario());
            // The generator and the issues listener are detached from the old scenario before
            // being attached to the new one, so neither keeps receiving its events.
            if (oldScenario != null) {
                _tableListener.unsubscribe(oldScenario);
                oldScenario.getIssuesReport().removeIssuesReportListener(_issuesReportListener);
            }
            _tableListener.subscribe(newScenario.getScenario());
            newScenario.getScenario().getIssuesReport().addIssuesReportListener(_issuesReportListener);
        }

        // Update the execution view of the scenario. After this step the
        // execution status
        // should be displayed correctly
        updateScenarioState(oldScenario, newScenario == null ? null : newScenario.getScenario());

        // new scenario, this document has to be changed and all its views
        IlvDocumentView[] views = getViews();
        // Without views the method stops here, so view documents, the view service and the error
        // document are not updated in that case.
        if (views == null)
            return;
        // Each view is re-initialized against this document so it picks up the new scenario.
        for (int i = 0; i < views.length; i++)
            views[i].initializeView(this);
        // Each open view document is switched to the same link and internal scenario as this
        // document.
        Iterator<IloScenarioViewDocument> it = _itemDocuments.values().iterator();
        while (it.hasNext()) {
            IloScenarioItemDocument doc = (IloScenarioItemDocument) it.next();
            doc.setScenario(newScenario, getScenario());
        }
        getStudioApplication().getViewService().fireScenarioChanged();
        // The error document is emptied and redrawn first. newErrorReport then refills it only
        // when a scenario is loaded.
        getStudioApplication().getInputErrorDocument().clearIssues();
        getStudioApplication().getInputErrorDocument().refreshViews();
        if (getScenario() != null)
            newErrorReport(getScenario());
    }

    public void updateScenarioState() {
        // Passes the current scenario as both old and new, so only the state refresh runs, without
        // a real swap.
        updateScenarioState(getScenario(), getScenario());
    }

    protected void updateScenarioState(IloScenario oldScenario, IloScenario newScenario) {
        IloRepositoryAccessProfile repositoryProfile = getStudioApplication().getDecisionService().getDataService().getRepositoryProfile();
        // In single-user mode there is no shared state to refresh, so view documents and the
        // explorer are left as they are.
        if (!repositoryProfile.isMultiUserMode())
            return; // no locking here
        // update the execution status of the current scenario if needed
        if (getStudioApplication().getSelectionManager().getCurrentSelection() != null && getStudioApplication().getSelectionManager().getCurrentSelection().isDeleted() && oldScenario != null) {
            // if the scenario has been deleted make sure the documents unregistered from the listeners
            getStudioApplication().getCurrentExplorerView().getScenarioDocument().setScenario(null);
            // A deleted current selection, with a scenario previously set, clears the explorer's
            // scenario document and the selection. This detaches the listeners through
            // setScenario(null).
            getStudioApplication().getSelectionManager().newScenarioSelection(null);
        }
        // Every open view document is told about the new scenario state.
        Collection<IloScenarioViewDocument> viewDocs = _itemDocuments.values();
        if (viewDocs != null) {
            for (IloScenarioViewDocument viewDoc : viewDocs)
                viewDoc.scenarioStateChanged(newScenario);
        }
        // update rendering
        getStudioApplication().getCurrentExplorerView().repaint();
    }

    /**
     * Deliberately registers no message mappings for this document.
     */
    @Override
    protected void registerMappings(IloMessageMapperImpl mapper) {
    }

    public String getPreferredViewDisplayName(IloDataLocation location) {
        // Requires a non-null explorer config, so setScenarioExplorerConfig must have been given
        // one first. The preferred view is chosen by the location's table and column index.
        IloViewDescription descr = _scenarioExplorerConfig.getPreferredView(location.getTable(), location.getColIndex());
        if (descr != null)
            return descr.getDisplayName();
        return null;
    }

    public void showDataLocation(IloDataLocation location) {
        // Opens the preferred view for the location. Only scenario views get asked to show it; for
        // other views, or when there is no preferred view, nothing happens.
        IloViewDescription viewDescription = _scenarioExplorerConfig.getPreferredView(location.getTable(), location.getColIndex());
        if (viewDescription != null) {
            IloView view = getStudioApplication().getViewStateService().openView(viewDescription.getId());
            if (view instanceof IloScenarioView)
                ((IloScenarioView) view).showDataLocation(location);
        }
    }

    /**
     * Return the legend key for the icon to be shown next to the document name
     * in the DocumentsListMenu
     */
    public Object getStyleItem(IlvDocument doc) {
        // The legend key comes from the item document itself. Documents of any other type get no
        // icon.
        if (doc instanceof IloScenarioItemDocument)
            return ((IloScenarioItemDocument) doc).getStyleItem();
        return null;
    }

    @Override
    public String getDocKey() {
        // This document has no doc key and no style item of its own. Both throw, so callers must
        // only ask view documents.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getStyleItem() {
        throw new UnsupportedOperationException();
    }

    public CompoundEdit getEditRecorder() {
        // Edits are recorded into this document's undo manager.
        return getUndoManager();
    }

    public void stopEdits() {
        // Like cancelEdits below, this notifies this document's views first and then forwards to
        // every open view document.
        notifyViews("stopEdits", null, null);
        Iterator<IloScenarioViewDocument> it = _itemDocuments.values().iterator();
        while (it.hasNext()) {
            IloScenarioItemDocument doc = (IloScenarioItemDocument) it.next();
            doc.stopEdits();
        }
    }

    public void cancelEdits() {
        notifyViews("cancelEdits", null, null);
        Iterator<IloScenarioViewDocument> it = _itemDocuments.values().iterator();
        while (it.hasNext()) {
            IloScenarioItemDocument doc = (IloScenarioItemDocument) it.next();
            doc.cancelEdits();
        }
    }

    public void setScenarioExplorerConfig(IloScenarioExplorerConfig newExplorerConfig) {
        // Only ids from the previous config are checked. Documents for views that appear only in
        // the new config are left alone.
        if (_scenarioExplorerConfig != null) {
            // For each open view document: it is closed when the new config is null, lacks the id,
            // or maps the id to something other than a view description. Otherwise it is rebound
            // to the view of that id. Example: old config A, B with both open and new config A
            // only closes B and rebinds A.
            for (Iterator it = _scenarioExplorerConfig.idIterator(); it.hasNext();) {
                String viewId = (String) it.next();
                IloScenarioViewDocument existing = _itemDocuments.get(viewId);
                if (existing != null) {
                    if (newExplorerConfig == null)
                        getStudioApplication().closeDocument(existing, false); // close
                                                                               // all
                                                                               // views
                    else if (!newExplorerConfig.contains(viewId))
                        getStudioApplication().closeDocument(existing, false); // close
                                                                               // all
                                                                               // views
                    else {
                        IloExplorerItem item = newExplorerConfig.getItemById(viewId);
                        if (!(item instanceof IloViewDescription))
                            getStudioApplication().closeDocument(existing, false);
                        else {
                            // The view is fetched from the view service rather than from the
                            // config, so the document is rebound to the service's current view for
                            // that id.
                            IloScenarioView newView = getStudioApplication().getViewService().getView(viewId);
                            existing.setScenarioView(newView);
                        }
                    }
                }
            }
        }
        // A new Long object is created on purpose. notifyScenarioUpdaters compares by identity, so
        // the next check fires the updaters.
        _configIndex = new Long(_configIndex.longValue() + 1);
        // Updaters are notified only when a scenario is loaded. Otherwise the new index is picked
        // up on the next setScenario.
        if (getScenario() != null) {
            notifyScenarioUpdaters(getScenarioContext(), getScenario());
        }
        // The new config is stored last, after open documents have been closed or rebound against
        // it.
        _scenarioExplorerConfig = newExplorerConfig;
    }

    public IloNameSpaceProfileManager getNamespaceProfile() {
        // Taken from the decision service's profile, so it does not depend on the explorer config.
        return getStudioApplication().getDecisionService().getProfile().getNameSpaceManager();
    }

    public IloRMAnnotation getRelationalModelAnnotation() {
        // Requires a non-null explorer config, as with the other config lookups.
        return _scenarioExplorerConfig.getRelationalModelAnnotation();
    }

    public IloScenarioView getPreferredViewImpl(String tableId, int colIndex) {
        // Returns null when the config names no preferred view for this table and column.
        // Otherwise the view comes from the view service by the description's id.
        IloViewDescription desc = _scenarioExplorerConfig.getPreferredView(tableId, colIndex);
        if (desc == null)
            return null;
        return getStudioApplication().getViewService().getView(desc.getId());
    }

    public void scenarioUpdated() {
        // Both notifications run on the Swing event thread. Failures there are not propagated to
        // the caller.
        IloSwingHelper.executeInSwingEventThreadNoThrow(new Runnable() {
            public void run() {
                getStudioApplication().getViewService().fireScenarioChanged();
                getStudioApplication().getCurrentStatusView().scenarioChanged();
            }
        }, "notifyScenarioUpdated");
    }

    /**
     * A class that creates all necessary edits to represent changes in a scenario with a composite event and a
     * tableEdit.
     */
    private class FakeEditGenerator extends AbstractFakeEditGenerator implements IloTableListener, IloScenarioListener {

        /**
         * Binds the generic generator to this application: the studio application serves as the
         * error observer for the fake edits. Discarding and notifying go to the scenario undo
         * manager and to the scenario event broadcast.
         */
        public FakeEditGenerator() {
            super(getStudioApplication(), getStudioApplication().getResourceProvider());
        }

        /**
         * Called when a non-derived change touches an application table. The scenario undo history
         * is then dropped as a whole.
         */
        @Override
        protected void discardAllEdits() {
            getStudioApplication().getScenarioUndoManager().discardAllEdits();
        }

        /**
         * Fake edits are not applied here. They are only broadcast as scenario events.
         */
        @Override
        protected void notifyEdit(IloReversibleEdit edit) {
            getStudioApplication().notifyScenarioEvent(edit);
        }

    }

    /**
     * A class that creates all necessary edits to represent changes in a scenario with a composite event and a
     * tableEdit.
     */
    public static abstract class AbstractFakeEditGenerator implements IloTableListener, IloScenarioListener {

        /**
         * Resource provider passed to every IloTableEdit built by createFakeEdit.
         */
        protected IloResourceProvider _provider;
        /**
         * Can be null
         */
        private final IloErrorObserver _errorObserver;
        /**
         * The one scenario whose tables and scenario events are being tracked. It is null while
         * unsubscribed.
         */
        protected ilog.odm.datasvc.internal.IloScenario _scenario;
        /**
         * True between the scenario's start and end of bulk modifications. Table events are then
         * buffered instead of dispatched one by one.
         */
        protected boolean _inBulk;
        // can contain only row change events if in bulk is true
        protected List<IloTableEvent> _events;
        // Not null only if edit is in progress
        private String[] _inUpdateTables;

        /**
         * Starts outside any bulk and with an empty buffer. Nothing is tracked until subscribe is
         * called.
         */
        public AbstractFakeEditGenerator(IloErrorObserver errorObserver, IloResourceProvider provider) {
            _provider = provider;
            _inBulk = false;
            _events = new ArrayList<IloTableEvent>();
            _errorObserver = errorObserver;
        }

        /**
         * Records the tables the edit's data event touches. An edit without a data event leaves
         * the field null, so nothing is suppressed.
         */
        public void preEdit(IloReversibleEdit edit) {
            IloDataEvent dataEvent = edit.getDataEvent();
            _inUpdateTables = dataEvent == null ? null : dataEvent.getTables();
        }

        /**
         * Must follow each preEdit. While _inUpdateTables stays set, events on those tables
         * produce no fake edits.
         */
        public void postEdit() {
            _inUpdateTables = null;
        }

        /**
         * Initially call that method on any scenario to trace changes.
         * 
         * @param scenario
         */
        public void subscribe(IloScenario scenario) {
            // Only one scenario is tracked at a time. Subscribing to another first drops the
            // listeners on the previous one.
            if (_scenario != null) unsubscribe(_scenario);
            // Listeners are added to the tables present now. The scenario listener follows, for
            // bulk start and end.
            for (IloTable table : scenario.getTables())
                ((ilog.odm.datasvc.internal.IloTable) table).addListener(this);
            _scenario = ilog.odm.datasvc.internal.IloScenario.As.internal(scenario);
            _scenario.addListener(this);
            // Bulk state and buffered events from a previous scenario are discarded.
            _inBulk = false;
            _events.clear();
        }

        /**
         * Removes table listener to the subscribed scenario.
         * 
         * @param scenario
         */
        public void unsubscribe(IloScenario scenario) {
            // Acts on the stored _scenario whatever the argument is. Listeners are only removed
            // while that scenario is not deleted; the tracking state is reset in every case.
            if (_scenario  != null && !_scenario.isDeleted()) {
                _scenario.removeListener(this);
                for (IloTable table : _scenario.getTables())
                    ((ilog.odm.datasvc.internal.IloTable) table).removeListener(this);
            }
            _scenario  = null;
            _inBulk = false;
            _events.clear();

        }

        /**
         * A null edit means the conversion filtered the event out, so nothing is dispatched.
         * Otherwise dispatch runs through IloSwingTaskService.runNowOrInvokeAndWaitFromTask.
         */
        protected void asyncDispatchFakeEdit(final IloTableEdit edit) {
            if (edit == null)
                return;
            IloSwingTaskService.runNowOrInvokeAndWaitFromTask(new Runnable() {
                public void run() {
                    dispatchFakeEdit(edit);
                }
            });
        }

        protected void dispatchFakeEdit(final IloTableEdit edit) {            
        	// A data event with no table list is neither used to discard edits nor notified.
        	String[] tables = edit.getDataEvent().getTables();

            if (tables != null) {
                // Discard all edits only if an Application table is involved and changes are not
                // only derived.
                if (!derivedChangesOnly(edit.getDataEvent())) {
                    int count = tables.length;
                    for (int i = 0; i < count; i++) {
                        if (IloNameSpaceProfileManager.isAppTable(tables[i])) {
                            IloStudioMessageCodes.CIVOC0007I_DISCARD_ALL_EDITS.log();
    		                discardAllEdits();
    		                break;
                        }
                    }
                }
                // Notification happens whether or not edits were discarded, as long as the table
                // list is non-null.
                notifyEdit(edit);
            }
        }

        /**
         * Returns true if changes in this event can be associated to derived objects only
         * @param e
         * @return true if all changes in this event only contain derived changes.
         */
        private boolean derivedChangesOnly(IloDataEvent e) {
            // A composite counts as derived only if every nested event is, checked recursively. An
            // empty composite therefore counts as derived.
            if (e instanceof IloCompositeEvent) {
                IloCompositeEvent ce = (IloCompositeEvent) e;
                for (Iterator<IloDataEvent> it = ce.events(); it.hasNext();) {
                    if (!derivedChangesOnly(it.next()))
                        return false;
                }
                return true;
            } else if (e instanceof ilog.odm.scenario.data.event.IloTableEvent) {
                ilog.odm.scenario.data.event.IloTableEvent te = (ilog.odm.scenario.data.event.IloTableEvent) e;
                // Leaf table events report this themselves. Any other event type is treated as not
                // derived.
                return te.isDerivedEvent();
            }
            return false;
        }

        protected abstract void discardAllEdits();

        protected abstract void notifyEdit(IloReversibleEdit edit);

        /**
         * Scenario events only toggle the bulk state; every other scenario event is ignored. For
         * events from other scenarios this does nothing.
         */
        public void notifyChanged(IloScenarioEvent evt) {
            if (evt.getSource() == _scenario) {
                // End of bulk: the buffered events are converted into one composite edit, then the
                // buffer is emptied. An empty buffer sends nothing.
                if (_inBulk && !_scenario.isInBulkModifications()) { // bulk
                                                                     // ends
                    _inBulk = false;
                    // At bulk start the buffer is cleared, so nothing from before the bulk leaks
                    // into the composite.
                    if (!_events.isEmpty())
                        notifyChanges(_events);
                    _events.clear();
                } else if (!_inBulk && _scenario.isInBulkModifications()) { // bulk
                                                                            // starts
                    _inBulk = true;
                    _events.clear();
                }
            }
        }

        /**
         * The four change handlers share one pattern. During bulk the raw event is buffered;
         * outside bulk it is converted and dispatched at once, unless the conversion suppresses
         * it.
         */
        public void notifyRowAdded(IloRowAddedEvent evt) {
            if (_inBulk) {
                _events.add(evt);
            } else {
                IloAddRowEvent e = convert(evt);
                asyncDispatchFakeEdit(createFakeEdit(e));
            }
        }

        public void notifyRowDeleted(IloRowDeletedEvent evt) {
            if (_inBulk) {
                _events.add(evt);
            } else {
                IloDeleteRowEvent e = convert(evt);
                asyncDispatchFakeEdit(createFakeEdit(e));
            }
        }

        public void notifyRowChanged(IloRowChangedEvent evt) {
            if (_inBulk) {
                _events.add(evt);
            } else {
                IloValueChangeEvent e = convert(evt);
                asyncDispatchFakeEdit(createFakeEdit(e));
            }
        }

        public void notifyContentChanged(IloTableEvent evt /* TableContentChanged */) {
            if (_inBulk) {
                _events.add(evt);
            } else {
                IloTableChangeEvent e = convert(evt);
                asyncDispatchFakeEdit(createFakeEdit(e));
            }
        }

        /**
         * State, initialize, load and release notifications do not change data, so they produce no
         * edits.
         */
        public void notifyStateChanged(IloTableEvent evt) {
        }

        public void notifyContentInitialize(IloTableEvent evt) {
        }

        public void notifyContentLoaded(IloTableEvent evt) {
        }

        public void notifyContentReleased(IloTableEvent evt) {
        }

        /**
         * Raw events are converted in arrival order. Unrecognized types are handled as whole-table
         * content changes.
         */
        public void notifyChanges(List<IloTableEvent> events) {
            IloCompositeEvent composite = new IloCompositeEvent(this);
            for (IloTableEvent event : events) {
                IloDataEvent converted = null;
                if (event instanceof IloRowAddedEvent)
                    converted = convert((IloRowAddedEvent) event);
                else if (event instanceof IloRowDeletedEvent)
                    converted = convert((IloRowDeletedEvent) event);
                else if (event instanceof IloRowChangedEvent)
                    converted = convert((IloRowChangedEvent) event);
                else
                    converted = convert(event);
                // Events filtered out by mustTriggerFakeEdit come back as null and are left out of
                // the composite.
                if (converted != null)
                    composite.addEvent(converted);
            }
            // The composite is closed before dispatch, and dispatched only if at least one event
            // survived conversion.
            composite.close();
            if (composite.events().hasNext())
                asyncDispatchFakeEdit(createFakeEdit(composite));
        }

        /***
         * Returns true if the event triggers a new fake edit event.
         */
        private boolean mustTriggerFakeEdit(IloRowChangedEvent event) {
            IloColumn column = event.getColumn();
            // A change in a derived column always produces a fake edit, even when its table is
            // part of the edit in progress.
            boolean derived = column != null && column.isDerived();
            return derived || mustTriggerFakeEdit((IloTableEvent) event);
        }

        /**
         * Returns true if the table is not involved in the update at hand
         */
        private boolean mustTriggerFakeEdit(IloTableEvent event) {
            // Outside a GUI edit every event triggers a fake edit.
            if (_inUpdateTables == null)
                return true; // No update in process
            // Derived tables are always reported, since the GUI edit does not write them itself.
            if (IloNameSpaceProfileManager.isDerivedTable(event.getSource().getTableSchema())) return true;
            // Otherwise the event is suppressed only if its table id is among the edit's tables.
            // Example: _inUpdateTables {"A", "B"} suppresses an event on "B" and reports one on
            // "C".
            String table = event.getSource().getTableSchema().getId();
            int count = _inUpdateTables.length;
            boolean found = false;
            for (int i = 0; i < count; i++) {
                if (table.equals(_inUpdateTables[i])) {
                    found = true;
                    break;
                }
            }
            return !found; // Notifies only if Table is not involved in the current update.
        }

        /**
         * Fake edits have no owner document, no name and no container, and use an empty selection
         * for both before and after.
         */
        protected IloTableEdit createFakeEdit(IloDataEvent e) {
            if (e == null)
                return null;
            IloSelectionDescription nos = IloSelectionDescription.NoSelection();
            // A null event yields null, which asyncDispatchFakeEdit then ignores.
            return new IloTableEdit(null, _errorObserver, _provider, nos, nos, e, null, null);
        }

        protected IloAddRowEvent convert(IloRowAddedEvent evt) {
            if (!mustTriggerFakeEdit(evt))
                return null;
            IloTable table = evt.getSource();
            // The reported row index is passed on minus one, for example 5 becomes 4. The added
            // row serves as both the source table and the target table.
            IloAddRowEvent are = IloDataEventHelper.newAddRowEvent(table, table, evt.getRow(), evt.getRowIndex() - 1);
            are.setDerivedEvent(evt.isDerivedEvent());
            return are;
        }

        protected IloDeleteRowEvent convert(IloRowDeletedEvent evt) {
            if (!mustTriggerFakeEdit(evt))
                return null;
            IloTable table = evt.getSource();
            // Unlike the add case, the deleted row's index is passed on unchanged.
            IloDeleteRowEvent dre = IloDataEventHelper.newDeleteRowEvent(table, table, evt.getRow(), evt.getRowIndex());
            // Each conversion copies the derived flag, which derivedChangesOnly later reads to
            // decide about discarding edits.
            dre.setDerivedEvent(evt.isDerivedEvent());
            return dre;
        }

        protected IloValueChangeEvent convert(IloRowChangedEvent evt) {
            if (!mustTriggerFakeEdit(evt)) {
                return null;
            }
            // Row change events are assumed to come from ordered tables, since the row position is
            // looked up in the ordered row list.
            IloOrderedTable table = (IloOrderedTable) evt.getSource();
            IloRow row = evt.getRow();
            int rowIndex = table.getOrderedRows().indexOf(row);
            IloColumn column = evt.getColumn();
            // Without a column, or when the schema gives no index, the whole row is reported.
            // Example: with 5 columns and no column, the range is 0 to 4; a column at index 2
            // gives 2 to 2.
            int columnIndex = column == null ? -1 : table.getTableSchema().getColumnIndex(column.getId());
            int minColumn = columnIndex < 0 ? 0 : columnIndex;
            int maxColumn = columnIndex < 0 ? row.getColumnCount() - 1 : columnIndex;
            IloValueChangeEvent vce = IloDataEventHelper.newValueChangeEvent(table, table, row, rowIndex, minColumn, maxColumn);
            vce.setDerivedEvent(evt.isDerivedEvent());
            return vce;
        }

        protected IloTableChangeEvent convert(IloTableEvent evt /* IloTableContentChanged */) {
            // Content changes become a single whole-table change event for the source table,
            // subject to the same suppression check.
            if (!mustTriggerFakeEdit(evt)) return null;
            IloTable table = evt.getSource();
            IloTableChangeEvent tce = new IloTableChangeEvent(table, table.getId(), table.getTableSchema(), table);
            tce.setDerivedEvent(evt.isDerivedEvent());
            return tce;
        }
    }

}
