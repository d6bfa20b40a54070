package ilog.odm.processingsvc;

import java.util.logging.Logger;

/**
 * The runtime context for the custom task.
 * 
 */

public interface IloCustomTaskContext
{

    /**
     * Fields in an interface are implicitly public static final, so every implementation shares
     * this constant. The contract of this context is that each config or runtime getter returns
     * the caller's default when the key is absent and does not fail. For example,
     * getIntegerConfigParameter("threads", 1) yields 1 when "threads" is not configured. Config
     * parameters and runtime parameters are separate families, so a key found in one is not looked
     * up in the other. Long computations are expected to poll isAborted and leave promptly once it
     * returns true. notifyProgress accepts a null info string, and its number has no fixed scale:
     * a count of items done and a percentage are both valid.
     */
    String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Returns the {@link IloProcessingService}.
     * 
     * @return the IloProcessingService
     */
    IloProcessingService getProcessingService();

    /**
     * Returns the execution scope.
     * 
     * @return the {@link IloExecutionScope}
     */
    IloExecutionScope getExecutionScope();

    /**
     * Indicates whether the task has been aborted.
     * 
     * @return <code>true</code> if the task has been aborted
     * @see IloCustomTaskImplementation#abort(IloCustomTaskContext)
     */
    boolean isAborted();

    /**
     * Returns the boolean value for the configuration parameter named <code>key</code>, if
     * the parameter does not exist, returns the specified default value.
     * 
     * @param key the name of the parameter
     * @param defaultValue the default value to use if the parameter does not exist
     * @return the value of the specified parameter
     */
    boolean getBooleanConfigParameter(String key, boolean defaultValue);

    /**
     * Returns the string value for the configuration parameter named <code>key</code>, if
     * the parameter does not exist,returns the specified default value.
     * 
     * @param key the name of the parameter
     * @param defaultValue the default value to use if the parameter does not exist
     * @return the value of the specified parameter
     */
    String getStringConfigParameter(String key, String defaultValue);

    /**
     * Returns the double value for the configuration parameter named <code>key</code>, if
     * the parameter does not exist, returns the specified default value.
     * 
     * @param key the name of the parameter
     * @param defaultValue the default value to use if the parameter does not exist
     * @return the value of the specified parameter
     */
    double getDoubleConfigParameter(String key, double defaultValue);

    /**
     * Returns the integer value for the configuration parameter named <code>key</code>, if
     * the parameter does not exist, returns the specified default value.
     * 
     * @param key the name of the parameter
     * @param defaultValue the default value to use if the parameter does not exist
     * @return the value of the specified parameter
     */
    int getIntegerConfigParameter(String key, int defaultValue);

    /**
     * Returns the default logger.
     * 
     * @return the default {@link Logger} to use
     */
    Logger getLogger();

    /**
     * Updates the progress of the task to the specified number.
     * 
     * @param infoString a string describing the current progress. Can be <code>null</code>
     * @param progressNumber the number corresponding to the progress. Can be a number of items done, or a percentage, or any
     * other measure
     */
    void notifyProgress(String infoString, int progressNumber);

    /**
     * Returns the boolean value of the runtime parameter specified by <code>key</code>, if
     * the parameter does not exist returns the specified default value.
     * 
     * @param key the name of the parameter
     * @param defaultValue the default value to use if the parameter does not exist
     * @return the value of the specified parameter
     */
    boolean getBooleanRuntimeParameter(String key, boolean defaultValue);

    /**
     * Returns the string value of the runtime parameter specified by <code>key</code>, if
     * the parameter does not exist, returns the specified default value.
     * 
     * @param key the name of the parameter
     * @param defaultValue the default value to use if the parameter does not exist
     * @return the value of the specified parameter
     */
    String getStringRuntimeParameter(String key, String defaultValue);

    /**
     * Returns the double value of the runtime parameter specified by <code>key</code>, if
     * the parameter does not exist, returns the specified default value.
     * 
     * @param key the name of the parameter
     * @param defaultValue the default value to use if the parameter does not exist
     * @return the value of the specified parameter
     */
    double getDoubleRuntimeParameter(String key, double defaultValue);

    /**
     * Returns the integer value of the runtime parameter specified by <code>key</code>, if
     * the parameter does not exist, returns the specified default value.
     * 
     * @param key the name of the parameter
     * @param defaultValue the default value to use if the parameter does not exist
     * @return the value of the specified parameter
     */
    int getIntegerRuntimeParameter(String key, int defaultValue);

    /**
     * Returns a {@link IloCustomTaskInputOutput} object to access inputs and outputs of the
     * execution.
     * 
     * @return the {@link IloCustomTaskInputOutput} object
     */
    IloCustomTaskInputOutput getInputOutput();
}
