package com.ibm.optim.oaas.processor.job;

/**
 * Job failure type.
 */
public enum JobFailureType {
    /**
     * Unknown failure type.
     */
    UNKNOWN,
    
    /**
     * Infrastructure failure type.
     */
    INFRASTRUCTURE,
    
    /**
     * Processing failure type.
     */
    PROCESSING
}
