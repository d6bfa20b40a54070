/*
 * Exposes the workspace service's current workspace as a bean-style property. Reads and writes go
 * straight to the service, and the service's workspace-change events are passed on to listeners
 * added here as "currentWorkspace" property changes. No workspace is stored in the model itself,
 * so the getter always reflects the service.
 */
package ilog.odm.studio.core.workspace;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.studio.workspacesvc.IloWorkspaceService;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceAdapter;
import ilog.odm.studio.workspacesvc.IloWorkspaceServiceEvent;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The model holding the current workspace and its listeners.
 */
public class IloCurrentWorkspaceModel
{

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
 
  private final IloWorkspaceService _workspaceService;
  private final PropertyChangeSupport _support;
  
  private static final String CURRENT_WORKSPACE = "currentWorkspace";
  

  public IloCurrentWorkspaceModel(final IloWorkspaceService workspaceService)
  {
    _workspaceService = workspaceService;
    _support = new PropertyChangeSupport(this);
    // Listen to the workspace service.
    _workspaceService.addWorkspaceListener(new IloWorkspaceServiceAdapter(){
      @Override
      public void workspaceChanged(IloWorkspaceServiceEvent event)
      {
        // PropertyChangeSupport skips firing when the old and new values are equal and non-null,
        // so switching to an equal workspace reaches no listener.
        _support.firePropertyChange(CURRENT_WORKSPACE, event.getOldWorkspace(), event.getNewWorkspace());
      }
    });
  }

  public void setCurrentWorkspace(IloWorkspace current) throws IloDataException
  {
    // Listeners are not notified directly here; they hear of the change only through the service's
    // event, if the service raises one.
    _workspaceService.setWorkspace(current);
  }
  
  public IloWorkspace getCurrentWorkspace()
  {
    return _workspaceService.getWorkspace();
  }

  public void addListener(PropertyChangeListener listener)
  {
    _support.addPropertyChangeListener(listener);
  }
  
  
  public void removeListener(PropertyChangeListener listener)
  {
    _support.removePropertyChangeListener(listener);
  }


  @Override
  public String toString()
  {
    return super.toString() + "[workspace=" + getCurrentWorkspace() + "]"; 
  }
  
  

  
  
}
