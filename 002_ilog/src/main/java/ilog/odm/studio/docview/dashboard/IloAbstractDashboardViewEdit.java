/*
 * Base for undoable dashboard edits that pair a subclass action with a change of the view's state.
 * The state current at construction is kept for undo, and the target state is either given or
 * computed once by calcNextState on the first execute. execute and redo run doIt and then apply
 * the target state, while undo runs undoIt and then restores the saved state. Failures during undo
 * and redo are reported through the studio application instead of being thrown.
 */
package ilog.odm.studio.docview.dashboard;

import ilog.odm.studio.viewstatesvc.IloAbstractDashboardService;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

abstract class IloAbstractDashboardViewEdit
  extends AbstractUndoableEdit
{
    public static final String COPYRIGHT_NOTICE = 
      "Copyright Example Vendor 2005,2012";

    private IloDashboardView _dashboardView;
    private IloDashboardView.State _initState;
    private IloDashboardView.State _nextState;
    /**
     * Stays true until the first execute, so calcNextState runs at most once.
     */
    private boolean _first = true;
    private static final long serialVersionUID = -8765181276293081559L;


    protected IloAbstractDashboardViewEdit(IloDashboardView view, IloDashboardView.State nextState)
    {
        super();
        _dashboardView = view;
        // Captured here, so the edit must be built before the view changes for undo to return to
        // the earlier state.
        _initState = view.getViewState();
        _nextState = nextState;
    }


    protected IloDashboardView getDashboardView()
    {
        return _dashboardView;
    }

    public IloDashboardView.State getInitialState()
    {
    	return _initState;
    }
    
    IloDashboardView.State getNextState()
    {
    	return _nextState;
    }
    
    protected IloDashboardView.State calcNextState()
    {
    	// The default gives no target state, so setNextState leaves the view as doIt left it.
    	return null;
    }
    
    protected IloAbstractDashboardService getDashboardService()
    {
        return _dashboardView.getDashboardService();
    }

    public void undo() throws CannotUndoException 
    {
      // AbstractUndoableEdit.undo throws CannotUndoException when the edit cannot be undone, so
      // undoIt is skipped in that case.
      super.undo();
      try
      {
        undoIt();
      	restoreInitialState();
      }
      catch(Exception e)
      {
        _dashboardView.getStudioApplication().showError(e.getLocalizedMessage(), e);
      }
    }

    public void redo() throws CannotRedoException 
    {     
      super.redo();
      try
      {
        doIt();
      	setNextState();
      }
      catch(Exception e)
      {
        _dashboardView.getStudioApplication().showError(e.getLocalizedMessage(), e);
      }
    }

    protected abstract void undoIt();
    
    public void execute()
    {
      if(_first){
        _first = false;
        // A state passed to the constructor wins; calcNextState is asked only when none was given.
        _nextState = _nextState == null? calcNextState(): _nextState;
      }
      doIt();
      setNextState();
    }

    protected abstract void doIt();
    
    protected void restoreInitialState()
    {
      if(_initState != null) {
        _dashboardView.setViewState(_initState);
      }    	
    }
    
    protected void setNextState()
    {
      if(_nextState != null){
        _dashboardView.setViewState(_nextState);
      }    	
    }
    
    protected String getString(String key)
    {
        return _dashboardView.getStudioApplication().getResourceProvider().getString(key);
    }
    
    protected String getFormattedString(String key, Object... parameters)
    {
        return _dashboardView.getStudioApplication().getResourceProvider().getFormattedString(key, parameters);
    }

}
