/*
 * Acts as the top-level document for a scenario workspace. It creates one child scenario document
 * wired to the explorer and status views, follows the current workspace through a workspace model,
 * and keeps the undo history and modification status. When the model switches workspaces, a
 * property-change listener detaches from the old workspace, reverts its modified scenarios in a
 * background task, attaches to the new one and clears the undo history. An inner listener re-syncs
 * the current scenario on workspace events and refreshes the workspace when it falls out of sync.
 * Edits reach updateEdit, which forwards them to the scenario document, updates modification
 * tracking and notifies the views.
 */
package ilog.odm.studio.docview;

import ilog.odm.datasvc.IloAbstractWorkspaceListener;
import ilog.odm.datasvc.IloRepositoryChangeEvent;
import ilog.odm.datasvc.IloRepositoryChangeListener;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspaceEvent;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.datasvc.internal.IloWorkspace;
import ilog.odm.studio.IloReferenceScenariosManager;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.core.workspace.IloCurrentWorkspaceModel;
import ilog.odm.studio.docview.appframefixes.IloAbstractDocument;
import ilog.odm.studio.docview.appframefixes.IloMessageMapperImpl;
import ilog.odm.studio.docview.docsynchro.IloScenarioExplorerSynchronizer;
import ilog.odm.studio.docview.persist.IloRecentWorkspaceListAction;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.swing.edits.IloScenarioItemEdit;
import ilog.odm.studio.swing.edits.IloTableEdit;
import ilog.odm.studio.swing.scenariocontext.IloDeleteScenarioEdit;
import ilog.odm.studio.swing.synchro.IloScenarioModificationManager;
import ilog.odm.studio.swing.synchro.IloScenarioSelectionChangeEdit;
import ilog.odm.studio.views.tools.IloScenarioProvider;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloResourceProvider;
import ilog.odms.utils.logging.IloExecContext;
import ilog.ui.IloSwingTaskService;
import ilog.ui.utils.IloSwingHelper;
import ilog.views.appframe.IlvApplication;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.undo.CompoundEdit;

public class IloScenarioContextDocument
extends IloAbstractDocument
implements IloEditObserver {

    public static final String COPYRIGHT_NOTICE =
    "Copyright IBM Corporation 2005,2012";

	private static Logger LOG = IloLogger.getDesktopStudioLogger();

    /**
     * Empty argument array, passed to the resource provider when the first fork name has no base
     * name.
     */
    private final static Object[] OBJECT0 = new Object[0];

    /**
     * One instance is registered on each workspace for both event kinds, so the same reference
     * must be passed when removing it.
     */
    private final WorkspaceRefreshListener _currentWorkspaceListener = 
        new WorkspaceRefreshListener();

    private class WorkspaceRefreshListener 
    extends IloAbstractWorkspaceListener
    implements IloRepositoryChangeListener {
	/**
	 * Merges bursts of workspace events: while a re-sync task is queued, later events are dropped.
	 * It is volatile because the notifying thread sets it and the Swing thread clears it.
	 */
	private volatile boolean alreadySubmitted = false;

	@Override
	public void notifyChanged(final IloWorkspaceEvent event) {
		// Dropped events return before the execution atom begins, so they are not logged.
		if (alreadySubmitted) return;
		IloExecContext.beginExecutionAtom(LOG, Level.INFO, "workspace changed event");
		boolean successAtom = false; 
		try {
		    final ilog.odm.datasvc.IloWorkspace workspace = event.getSource();
		    IloStudioMessageCodes.CIVOC0002I_NOTIFY_WORKSPACE_MODIFIED.log(workspace.getName());
		    // With no views there is nothing to refresh, so no task is queued and the flag stays
		    // false.
		    if(getViewCount() != 0) { //document contains at least one view
		        alreadySubmitted = true;
		        IloSwingTaskService.submitSwingPostTask(new Runnable() {
		            public void run() {
				try {
				// Views and the scenario document are checked again because they may have changed
				// between queuing and running.
				if(getViewCount() > 0 && getCurrentScenarioDocument() != null) {  
				    if(getCurrentScenarioDocument().getScenario() != null)
					getCurrentScenarioDocument().getScenario().checkInSync();
				    getCurrentScenarioDocument().updateScenarioState();
				}						
				} finally {
				// Reset in finally so that an exception from checkInSync or updateScenarioState
				// does not block every later event.
				alreadySubmitted = false;
				}
		            }
		        }, false);
		    }
		    // Set only when the body finishes, so endExecutionAtom receives false if an exception
		    // escapes.
		    successAtom = true;
		} finally { IloExecContext.endExecutionAtom(successAtom); }
	}

	public void notifyNoMoreInSync(IloRepositoryChangeEvent event) {
	    IloExecContext.beginExecutionAtom(LOG, Level.INFO, "workspace no more in sync event");
	    boolean successAtom = false;
	    try {
		final ilog.odm.datasvc.IloWorkspace workspace = (ilog.odm.datasvc.IloWorkspace) event.getSource();
		IloStudioMessageCodes.CIVOC0006I_NOTIFY_WORKSPACE_NOT_IN_SYNC.log(workspace.getName());
		try {
		    // Blocks the caller until the refresh task has run on the task service thread.
		    IloSwingHelper.executeInTaskServiceThreadAndWait(
                        new IloTask(getStudioApplication().getResourceProvider().getFormattedString("Persistency.refreshWorkspace.message", null)
                                    ) 
                            {
                                public void run(IloProgressMonitor monitor) {                    
                                    try {
                      			// Contents are refreshed before locks, and actions are updated
                      			// last so their enabled state reflects the refreshed locks.
                      			workspace.refresh(); 
					workspace.refreshLocks();
					getStudioApplication().updateActions();
				    } catch (final Throwable ex) {
					// Refresh errors are logged only while a workspace is still current and the
					// application is not closing.
					if(_currentWorkspaceModel.getCurrentWorkspace() != null && 
					   (getStudioApplication() == null || !getStudioApplication().isClosing()) ) {
					    IloStudioMessageCodes.CIVOC0030E_ERROR_DURING_REFRESH.log(ex);
					}
                                    }
                                }
                            });
		} catch (final Exception ex) {
                    // Shutdown of the task service is expected during exit and is not reported.
                    if (!(ex instanceof IloTaskServiceImpl.TaskServiceShutdownException)) {
                        IloStudioMessageCodes.CIVOC0029W_FAILED_TO_REFRESH.log(ex);
                    }
		}
		successAtom = true;
	    } finally { IloExecContext.endExecutionAtom(successAtom); }
	}

    }
    
    /**
     * Created once in initializeDocument and shared as the document of the explorer and status
     * views.
     */
    private IloScenarioDocument _currentScenarioDocument;
  private IloReferenceScenariosManager _referenceScenariosManager;
  private IloScenarioModificationManager _scenarioModificationManager;
  /**
   * Null until setCurrentWorkspaceModel is called, yet documentClosed, isModified and
   * getCurrentWorkspace dereference it.
   */
  private IloCurrentWorkspaceModel _currentWorkspaceModel;

	private final PropertyChangeListener _currentWorkspaceModelListener = 
	    new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // Either value may be null; both are cast to the internal workspace type.
        onCurrentWorkspaceChanged((IloWorkspace) evt.getOldValue(), (IloWorkspace) evt.getNewValue());
      }
	    };

    public IloScenarioContextDocument() {
	super();
    }

    /**
     * docID is not used. If the system property odm.undolimit is unset or not an integer, the
     * limit is 30; for example, -Dodm.undolimit=50 keeps 50 edits.
     */
    public boolean initializeDocument(Object docID) {
	_referenceScenariosManager = getStudioApplication().getReferenceScenariosManager();
	_scenarioModificationManager = new IloScenarioModificationManager(getStudioApplication());
	createSynchronizedSelectionViews();
	int undoLimit = Integer.getInteger("odm.undolimit", 30);
	getUndoManager().setLimit(undoLimit);
	return true;
    }


	/**
	 * The old model's listener is removed first. The initial workspace is set up directly before
	 * the listener is added, so that workspace is handled once. setup uses the modification
	 * manager from initializeDocument.
	 */
	public void setCurrentWorkspaceModel(final IloCurrentWorkspaceModel newWorkspaceModel) {
		if(newWorkspaceModel == null) throw new IllegalArgumentException("model can't be null");
		if(_currentWorkspaceModel != null) _currentWorkspaceModel.removeListener(_currentWorkspaceModelListener);
		_currentWorkspaceModel = newWorkspaceModel;
		setup((IloWorkspace) _currentWorkspaceModel.getCurrentWorkspace());
		_currentWorkspaceModel.addListener(_currentWorkspaceModelListener);
	}

    /**
     * Mirrors setup: the model listener and both workspace registrations are removed before the
     * superclass closes the document.
     */
    public void documentClosed() {
      _currentWorkspaceModel.removeListener(_currentWorkspaceModelListener);
      IloWorkspace currentWorkspace = (IloWorkspace) _currentWorkspaceModel.getCurrentWorkspace();
      if(currentWorkspace != null) {
        currentWorkspace.removeRepositoryChangeListener(_currentWorkspaceListener);
        currentWorkspace.removeListener(_currentWorkspaceListener);
      }
	
	super.documentClosed();
    }

	/**
	 * Reverts every scenario in the workspace that is modified and writable by the current user to
	 * its repository state.
	 */
	private void discardModifiedScenarios(ilog.odm.datasvc.IloWorkspace workspace) {
	    List modifiedScenarios = new ArrayList();
	    getScenariosModifiedByCurrentUser(workspace, modifiedScenarios);
	    Iterator it = modifiedScenarios.iterator();
	    while(it.hasNext()) {
		IloScenario sc = (IloScenario) it.next();
		sc.revertFromRepository();
	    }
	}

	private ilog.odm.datasvc.IloWorkspace getCurrentWorkspace() {
		return _currentWorkspaceModel.getCurrentWorkspace();
	}

	private void onCurrentWorkspaceChanged(IloWorkspace oldValue, IloWorkspace newValue) {
	  // True when the old value is null (even if the new one is also null) or differs from the new
	  // one. For example, switching from workspace A to B detaches A, queues its revert and sets
	  // up B.
	  if(oldValue == null || !oldValue.equals(newValue)) {
	    //Perform clean up on the previous workspace
	    if(oldValue != null) {
          oldValue.removeRepositoryChangeListener(_currentWorkspaceListener);
          oldValue.removeListener(_currentWorkspaceListener);
          // The revert runs asynchronously, so the switch does not wait for it.
          IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
            public void run(IloProgressMonitor monitor) {
              discardModifiedScenarios(oldValue);
            }
          });
	    }
	    //Setup the new workspace
        setup(newValue);
        // Undo history is cleared because its edits belong to the previous workspace.
        getUndoManager().discardAllEdits();
        getApplication().updateActions();
	  }

	}

	private void setup(IloWorkspace newWorkspace) {
    // A null workspace registers nothing and leaves the recent list alone.
    if(newWorkspace != null) {
      newWorkspace.addListener(_currentWorkspaceListener);
      newWorkspace.addRepositoryChangeListener(_currentWorkspaceListener);
      _scenarioModificationManager.currentWorkspaceChanged(newWorkspace);
      try {
        URL url = IloRecentWorkspaceListAction.toFakeURL(newWorkspace);
        getApplication().getRecentFileList().addRecentFileURL(url);
      } catch (MalformedURLException e) {
        IloScenarioContextDocument.LOG.fine("Unable to add the current workspace at top of the recent workspace list: " + e.getMessage());
      }
      IloRecentWorkspaceListAction.updateRecentWorkspaceListItems(getApplication());
    }

	}

    private void createSynchronizedSelectionViews() {
	IloScenarioLink first= null;
	// Starts with a null scenario link, so the scenario document has no context yet.
	_currentScenarioDocument = makeScenarioDocument(first);

	IloStudioApplication studio = getStudioApplication();
	
	studio.getCurrentExplorerView().setDocument(_currentScenarioDocument);
	_currentScenarioDocument.addView(studio.getCurrentExplorerView());
	studio.getCurrentExplorerView().initializeView(_currentScenarioDocument);

	studio.getCurrentStatusView().setDocument(_currentScenarioDocument);
	studio.getCurrentStatusView().initializeView(_currentScenarioDocument);
	_currentScenarioDocument.addView(studio.getCurrentStatusView());

	// The observer keeps the scenario document in step with selection changes.
	studio.getSelectionManager().addSelectionObserver(new IloScenarioExplorerSynchronizer(_currentScenarioDocument));
    }

    private IloScenarioDocument makeScenarioDocument(IloScenarioLink context) {
	IloScenarioDocument doc = (IloScenarioDocument) getApplication().newDocument(getApplication().getDocumentTemplate("Scenario"), false, context);
	return doc;
    }

    protected void registerMappings(IloMessageMapperImpl m) {

    }

    /**
     * Groups the command and, for a scenario link, a selection change into one CompoundEdit, so a
     * single undo reverses both. Each sub-edit is added as returned by doit, and end() closes the
     * group before it enters the undo history.
     */
    void addScenarioEdit(IloReversibleEdit command, IloWorkspaceItem scenarioSetItem) {
	CompoundEdit toAdd = new CompoundEdit();
	toAdd.addEdit(command.doit());
	if (scenarioSetItem instanceof IloScenarioLink) {
	    IloScenarioSelectionChangeEdit selEdit = getStudioApplication().getSelectionManager().makeChangeEdit((IloScenarioLink) scenarioSetItem);
	    selEdit.setMainEdit(command);
	    toAdd.addEdit(selEdit.doit());
	}
	toAdd.end();
	addEdit(toAdd);
    }


	  // creates a unique name for the scenario in its parent
	  public String makeValidForkName(IloWorkspaceFolder parent, String key, String baseName) {
	  	// Counter for candidate names: 1 uses the key's defaultFirstName message; 2 and up use
	  	// defaultName with i and the optional base name. For example, if the first two candidates
	  	// already exist among parent's children, the i=3 candidate is returned. Names are compared
	  	// with equals, so matching is case-sensitive.
	  	int i = 1;
	    while(true) {
	    	IloResourceProvider msgProvider = getStudioApplication().getResourceProvider();
	      final String candidate;
          if(i == 1)
            candidate = msgProvider.getFormattedString(key + ".defaultFirstName", baseName == null || baseName.length() == 0 ? OBJECT0 : new Object[]{baseName});
          else
            candidate = msgProvider.getFormattedString(key + ".defaultName", baseName == null || baseName.length() == 0 ? new Object[]{new Integer(i)} : new Object[]{new Integer(i), baseName});
	      boolean collision = false;
	      Iterator it = parent.getChildren().iterator();
	      while(it.hasNext()) {
	        IloWorkspaceItem cur = (IloWorkspaceItem) it.next();
	        if( cur.getName().equals(candidate)) {
	          collision = true;
	          break;
	        }
	      }
	      if (! collision ) return candidate;
	      i++;
	    }
	  }


    /**
     * Id of the first significant edit since the last clean state; cleared when a later edit
     * undoes it.
     */
    private String _firstModificationId = null;
    private String _idCache = null; // if the id does not change when modification is done

    public void updateModificationStatus(IloReversibleEdit edit) {
	// A repeat notification for the last processed id is ignored, so one edit is counted once.
	if (edit.getId().equals(_idCache))
	    return;
	getCurrentScenarioDocument().updateResultStatus(edit);
	
	if (edit.isSignificant()) {	    
	    // For example, significant edit e1 sets this to e1; an edit that undoes e1 sets it back to
	    // null.
	    if (_firstModificationId == null) {
		_firstModificationId = edit.getId();		
	    }
	    else 
		if (edit.isUndoingEdit(_firstModificationId)) {
		    _firstModificationId = null;

		} 
	}
	_idCache = edit.getId();

	// Actions and repaint follow every edit not skipped as a repeat, significant or not.
	getStudioApplication().updateActions();
	getStudioApplication().repaintAll();
    }

    public void preEdit(IloReversibleEdit edit) {

    }


    public void updateEdit(final IloReversibleEdit edit) {
	// clear the scenario selection when the current scenario is deleted
	if ((edit instanceof IloDeleteScenarioEdit) ) {
	    IloDeleteScenarioEdit deleteEdit = ((IloDeleteScenarioEdit) edit);
	    // Identity comparison: only deletion of the exact scenario context shown clears the
	    // selection.
	    if (_currentScenarioDocument.getScenarioContext() == deleteEdit.getToDelete()) {
		getStudioApplication().getSelectionManager().newScenarioSelection(null);
	    }
	    
	    getApplication().updateActions();
	}

	// Only table and scenario-item edits are forwarded to the scenario document.
	if (edit instanceof IloTableEdit) {
	    _currentScenarioDocument.updateEdit(edit);
	} else if(edit instanceof IloScenarioItemEdit) {
	    _currentScenarioDocument.updateEdit(edit);
	}

	updateModificationStatus(edit);

	// Views are notified on the Swing event thread with the edit as the single argument.
	IloSwingHelper.executeInSwingEventThreadNoThrow(new Runnable() {
        public void run() {
            notifyViews("reversibleEdit", null, new Object[]{edit});
        }
    }, "notifyEdit");
	
    }

    public IloScenarioDocument getCurrentScenarioDocument() {
	return this._currentScenarioDocument;
    }

    public boolean isModified() {
	// When the application closes without veto, the document reports unmodified so no save prompt
	// appears.
	if (getStudioApplication().isCloseWithoutVeto())
	    return false;
		if(getCurrentWorkspace() != null) {
			List modifiedScenarios = new ArrayList();
  	    	try {
  		      getScenariosModifiedByCurrentUser(getCurrentWorkspace(), modifiedScenarios);
  	    	} catch(Throwable ex) {
  	    	  LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
  	    	}
	    return !modifiedScenarios.isEmpty();
		} else {
			return false;
		}
    }

    /**
     * No-op: modification is derived from the workspace scenarios, not stored.
     */
    public void setModified(boolean value) {
    }

    public IloScenarioLink getReferenceScenarioRef() {
	return _referenceScenariosManager.getReferenceScenario(getCurrentWorkspace());
    }

    public void setApplication(IlvApplication a) {
	super.setApplication(a);
    }

    IloReferenceScenariosManager getReferenceScenariosManager() {
	return this._referenceScenariosManager;
    }

    public IloScenario getReferenceScenario() {
	ilog.odm.datasvc.IloWorkspace w = getCurrentWorkspace();
	// Null-safe: returns null when there is no workspace or no reference scenario.
	IloScenarioLink refScenario = (w == null) ? null : _referenceScenariosManager.getReferenceScenario(w);
	return (refScenario == null) ?  null : refScenario.getScenario();
    }

    /**
     * Walks folders recursively and adds each modified scenario writable by the current user to
     * the caller's collection. Every non-folder item is cast to IloScenarioLink.
     */
    public  void getScenariosModifiedByCurrentUser(IloWorkspaceItem item, Collection result) {
	if(item instanceof IloWorkspaceFolder) {
	    IloWorkspaceFolder folder = (IloWorkspaceFolder) item;
	    Iterator it = folder.getChildren().iterator();
	    while(it.hasNext()) {
		IloWorkspaceItem citem = (IloWorkspaceItem) it.next();
		getScenariosModifiedByCurrentUser(citem, result);
	    }
	} else {
	    ilog.odm.datasvc.internal.IloScenario scenario = ilog.odm.datasvc.internal.IloScenario.As.internal(((IloScenarioLink) item).getScenario());
	    if(scenario.isModified() && isScenarioWritableByCurrentUser(scenario)) {
		result.add(scenario); 
	    }
	}
    }

    /**
       Indicates if the scenario is writable by the
       current user.
    */
    private boolean isScenarioWritableByCurrentUser(ilog.odm.datasvc.internal.IloScenario scenario){
	return getStudioApplication().getPersistenceManager().isScenarioWritableByCurrentUser(scenario);
    }

    public void discardAllEdits() {
        getUndoManager().discardAllEdits();
    }

    /**
     * Each provider method reads the document's state at call time rather than a snapshot.
     */
    public  IloScenarioProvider makeScenarioProvider() {
      return new IloScenarioProvider() {
        public IloScenario getCurrentScenario() {
          return getCurrentScenarioDocument().getScenario();
        }
        public IloScenario getReferenceScenario() {
          IloScenarioLink link = getReferenceScenarioRef();
          return (link == null) ? null : link.getScenario();
        }
        public IloWorkspaceFolder getRootFolder() {
	  return getCurrentWorkspace();
        }
      };
    }

}
