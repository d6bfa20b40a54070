/*
 * Implements every IloProcessingServiceListener callback as an empty method: the five task events
 * and the shutdown event. A listener can extend this class and override only the events it needs,
 * and the others are ignored. Each method returns without reading its event argument, so a null
 * event passed to a method that is not overridden raises no error. This class is not abstract, so
 * any method added to the listener interface needs a matching empty override here, or this class
 * stops compiling.
 */
package ilog.odm.processingsvc;

/**
 * Base listener supporting listening events for processing services.
 * Events are declared in {@link IloProcessingServiceListener} interface.
 * 
 */
public class IloProcessingServiceAdapter implements IloProcessingServiceListener{

    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /* (non-Javadoc)
     * @see ilog.odm.processingsvc.IloProcessingServiceListener#taskSubmitted(ilog.odm.processingsvc.IloProcessingServiceListener.IloTaskEvent)
     */
    @Override
    public void taskSubmitted(IloTaskEvent evt){
    }

    /* (non-Javadoc)
     * @see ilog.odm.processingsvc.IloProcessingServiceListener#taskStarted(ilog.odm.processingsvc.IloProcessingServiceListener.IloTaskEvent)
     */
    @Override
    public void taskStarted(IloTaskEvent evt){
    }

    /* (non-Javadoc)
     * @see ilog.odm.processingsvc.IloProcessingServiceListener#taskCompleted(ilog.odm.processingsvc.IloProcessingServiceListener.IloTaskEvent)
     */
    @Override
    public void taskCompleted(IloTaskEvent evt){
    }

    /* (non-Javadoc)
     * @see ilog.odm.processingsvc.IloProcessingServiceListener#taskCancelled(ilog.odm.processingsvc.IloProcessingServiceListener.IloTaskEvent)
     */
    @Override
    public void taskCancelled(IloTaskEvent evt){
    }

    /* (non-Javadoc)
     * @see ilog.odm.processingsvc.IloProcessingServiceListener#taskCancelledbyOtherUser(ilog.odm.processingsvc.IloProcessingServiceListener.IloTaskEvent)
     */
    @Override
    public void taskCancelledbyOtherUser(IloTaskEvent evt){
    }

    /* (non-Javadoc)
     * @see ilog.odm.processingsvc.IloProcessingServiceListener#shuttingdown(ilog.odm.processingsvc.IloProcessingServiceListener.IloProcessingServiceEvent)
     */
    @Override
    public void shuttingdown(IloProcessingServiceEvent evt) {
    }
    
}
