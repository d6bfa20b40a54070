/*
 * Abstract base for processing exceptions that carries a failure type chosen by each subclass and
 * an optional free-text description. After the normal stack trace, both printStackTrace forms
 * append the description under "Initially caused by :". Message localization is inherited from
 * OaasException.
 */
package com.ibm.optim.oaas.processor;

import com.ibm.optim.oaas.OaasException;
import com.ibm.optim.oaas.processor.job.JobFailureType;

import java.io.PrintStream;
import java.io.PrintWriter;

public abstract class ProcessorException extends OaasException {
   
    private static final long serialVersionUID = -3168779284056050424L;
    
    private String description;
    
    protected ProcessorException(String message, Throwable cause) {
        // Passes an empty parameter array rather than null.
        super(message, cause, new Object[0]);
    }

    protected ProcessorException(String message, Object[] parameters, Throwable cause) {
        super(message, cause, parameters);
    }

    protected ProcessorException(String message, Object[] parameters) {
        super(message, parameters);
    }

    public abstract JobFailureType getFailureType();
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    @Override
    public void printStackTrace(PrintStream err) {
        super.printStackTrace(err);
        // The description is printed only when it is non-null and non-empty.
        if ((getDescription() != null) && (getDescription().length() != 0)) {
            err.println("Initially caused by :");
            err.println(getDescription());
        }
    }
    
    @Override
    public void printStackTrace(PrintWriter err) {
        super.printStackTrace(err);
        if ((getDescription() != null) && (getDescription().length() != 0)) {
            err.println("Initially caused by :");
            err.println(getDescription());
        }
    }
}
