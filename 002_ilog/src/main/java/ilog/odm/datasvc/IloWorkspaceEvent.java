package ilog.odm.datasvc;

/**
 * Delivered to IloWorkspaceListener.notifyChanged; the source is the workspace that changed.
 */
public interface IloWorkspaceEvent
{
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Returns the workspace for this event.
   */
   IloWorkspace getSource();
}
