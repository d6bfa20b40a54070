package ilog.odm.processingsvc;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Lets you define listeners for various events on the processing service.
 *
 */
public interface IloProcessingServiceListener extends EventListener {

    String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    
    /**
     * Event sent for the various events on a task controller.
     *
     */
    public class IloTaskEvent extends EventObject{

        /**
         * To satisfy all {@link java.io.Serializable} subclasses requirements.
         */
        private static final long serialVersionUID = 1L;

        /**
         * The controller becomes the event source, and a null controller makes EventObject throw
         * IllegalArgumentException.
         */
        public IloTaskEvent(IloTaskController controller){
            super(controller);
        }

        /**
         * @return the task controller
         */
        public IloTaskController getTaskController(){
            // The cast holds because the constructor accepts only an IloTaskController. The source
            // is transient, so after deserialization this returns null.
            return (IloTaskController)getSource();
        }
    }

    /**
     * Event sent for the various events on the processing service.
     *
     */
    public class IloProcessingServiceEvent extends EventObject{

        /**
         * To satisfy all {@link java.io.Serializable} subclasses requirements.
         */
        private static final long serialVersionUID = 1L;

        public IloProcessingServiceEvent(IloProcessingService processingService){
            // A null service makes EventObject throw IllegalArgumentException.
            super(processingService);
        }

        /**
         * @return the processing service
         */
        public IloProcessingService getProcessingService(){
            // The cast holds because of the constructor's parameter type. After deserialization
            // the transient source is null.
            return (IloProcessingService)getSource();
        }
    }
    
    
    /**
     * Sent when a task was submitted. 
     */
    void taskSubmitted(IloTaskEvent evt);

    /**
     * Sent when a task is started. 
     */
    void taskStarted(IloTaskEvent evt);

    /**
     * Sent when a task is completed. 
     */
    void taskCompleted(IloTaskEvent evt);

    /**
     * Sent when a task has been canceled. 
     */
    void taskCancelled(IloTaskEvent evt);

    /**
     * Sent when a task has been canceled by another user. 
     */
    void taskCancelledbyOtherUser(IloTaskEvent evt);
    
    /**
     * A hook to do some cleaning when the processing service shuts down, such as
     * disconnecting connectors.
     */
    void shuttingdown(IloProcessingServiceEvent evt);
        
        
}
