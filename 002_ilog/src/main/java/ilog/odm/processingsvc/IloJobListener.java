package ilog.odm.processingsvc;

/**
 * A job listener is an object that's notified when the state or the completion
 * information of a job changes through a {@link IloJobController job
 * controller}.
 * 
 * A job reports its
 * <ul>
 * <li>state change,
 * <li>completion information changes
 * </ul>
 * through the listener methods. Listeners are added to a job by using the
 * {@link IloJobController#addJobListener(IloJobListener)} method.
 * 
 * @deprecated Replaced by {@link IloTaskListener}.
 */
@Deprecated 
public interface IloJobListener
{

    /**
     * Implicitly public static final. stateChanged fires on transitions between READY, RUNNING and
     * COMPLETED. completionChanged fires when the phase or level changes. Both callbacks receive
     * only the controller, so current values must be read through its getters.
     */
    String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Called by a job controller when a job changes its
     * {@link IloJobController.State state}.
     * 
     * @param e the job controller
     */
    void stateChanged(IloJobController e);

    /**
     * Called by a job controller when a job changes its
     * {@link IloJobController#getCompletionPhase() completion phase} or of its
     * {@link IloJobController#getCompletionLevel() completion level}.
     * 
     * @param e the job controller
     */
    void completionChanged(IloJobController e);
}
