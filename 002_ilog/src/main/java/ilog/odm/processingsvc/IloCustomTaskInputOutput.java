package ilog.odm.processingsvc;

import java.util.Map;

/**
 * The interface for accessing inputs and outputs of the task.
 * 
 */
public interface IloCustomTaskInputOutput extends IloTaskInputOutput
{

    /**
     * Implicitly public static final. The runtime parameters are returned as plain string
     * name/value pairs.
     */
    String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Returns the runtime parameters.
     * 
     * @return the runtime parameter name/String value pairs
     */
    @Override
    Map<String, String> getRuntimeParameters();
}
