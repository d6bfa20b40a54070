/*
 * Hands out a current-workspace model built once, in the constructor, from the given workspace
 * service, so the controller and its model work against the same service.
 */
package ilog.odm.studio.core.workspace;

import ilog.odm.studio.workspacesvc.IloWorkspaceService;

/**
 * The controller to use for managing the current workspace.
 */
public class IloCurrentWorkspaceController
{

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
 
  private final IloWorkspaceService _workspaceService;
  private final IloCurrentWorkspaceModel _model;

  public IloCurrentWorkspaceController(IloWorkspaceService workspaceService)
  {
    _workspaceService = workspaceService;
    // The model's constructor adds a listener to the service, so each controller built adds one
    // more listener there.
    _model = new IloCurrentWorkspaceModel(workspaceService);
  }

  public IloCurrentWorkspaceModel getCurrentWorkspaceModel()
  {
    return _model;
  }

  
  
}
