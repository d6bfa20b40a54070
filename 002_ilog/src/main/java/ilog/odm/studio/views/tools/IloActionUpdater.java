package ilog.odm.studio.views.tools;

/**
 * Interface for any view part component that needs to be notified of changes in
 * actions.
 */
public interface IloActionUpdater {
    /**
     * Fields declared in an interface are implicitly public, static and final.
     */
    String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    
    /**
     * Notify this listener that the action state has changed.
     */
    void updateActions();
}
