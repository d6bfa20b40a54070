package ilog.odm.datasvc.internal;

/**
 * A workspace folder in a workspace.
 */
public interface IloWorkspaceFolder extends ilog.odm.datasvc.IloWorkspaceFolder, IloWorkspaceItem {

    /**
     * Adds no members. It only joins the public folder type with the internal item type.
     */
    public final static String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

}
