package ilog.odm.processingsvc;

import java.util.Map;

/**
 * Client-side interface for interacting with a running task. This task
 * controller can be used for custom tasks. (See
 * {@link IloTaskController}.)
 * 
 */
public interface IloCustomTaskController extends IloTaskController
{

    /**
     * Implicitly public static final. sendInteraction hands the key and data to the task's
     * interaction callback, and getInputOutput never returns null.
     */
    String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Send interaction to task.
     * @param key A key describing the kind of interaction.
     * @param data Data to send to the task. 
     */
    void sendInteraction(String key, Map<String,String> data);
    
    /**
     * Returns the input and output parameters for the task.
     * 
     * @return the input and output parameters. The returned object will not be
     *         <code>null</code>.
     */
    IloCustomTaskInputOutput getInputOutput();
}
