package com.ibm.optim.oaas.processor.worker;

import com.ibm.optim.oaas.processor.ProcessorException;
import com.ibm.optim.oaas.processor.job.JobFailureType;

/**
 * Processing failure whose message is a key in the processor messages bundle unless localization
 * is disabled.
 */
public class WorkerProcessingException extends ProcessorException {

    private static final long serialVersionUID = -5397780590750851115L;

    private boolean disableL10n = false;
    
    /**
     * Create a processing exception with code.
     *
     * @param code key
     */
    public WorkerProcessingException(String code) {
        super(code, null, null);
    }
    
    /**
     * Create a processing exception with code and cause.
     *
     * @param code key
     * @param cause exception
     */
    public WorkerProcessingException(String code, Throwable cause) {
        super(code, null, cause);
    }
    
    /**
     * Create a processing exception with code and parameters.
     *
     * @param code key
     * @param parameters optional parameters
     */ 
    public WorkerProcessingException(String code, Object[] parameters) {
        super(code, parameters, null);
    }
	
    /**
     * Create processing exception with code, parameters and cause.
     *
     * @param code key
     * @param parameters optional parameters
     * @param cause exception
     */ 
    public WorkerProcessingException(String code, Object[] parameters, Throwable cause) {
        super(code, parameters, cause);
    }
    
    /**
     * Create processing exception with message and description
     * 
     * @param message message or key
     * @param disable10n disable L10n
     * @param description description
     */
    public WorkerProcessingException(String message, boolean disable10n, String description) {
        // With disable10n set, the message is shown as given instead of being looked up as a key.
        super(message, new String[0], null);
        if (disable10n) {
            disableL10n();
        }
        
        setDescription(description);
    }
    
    @Override
    public JobFailureType getFailureType() {
        return JobFailureType.PROCESSING;
    }
    
    /**
     * This only takes effect if called before the first message lookup, because OaasException
     * caches its handler once created.
     */
    public void disableL10n() {
        disableL10n = true;
    }

    /**
     * Get resource bundle name, or null when L10n is disabled
     */
    @Override
    protected String getResourceBundleName() {
        return (disableL10n) ? null : "com.ibm.optim.oaas.processor.messages";
    }
}
