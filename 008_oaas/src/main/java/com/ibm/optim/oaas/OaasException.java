/*
 * Checked exception whose message is treated as a resource key and resolved lazily into localized
 * text. The stored parameters and that key go to a MessageHandler that is built on first use from
 * getResourceBundleName and getClassLoader. Because the base class returns no bundle name, the raw
 * message is returned unless a subclass supplies one. getMessage and getLocalizedMessage both go
 * through this path.
 */
package com.ibm.optim.oaas;

public class OaasException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * exception parameters.
     */
    private final Object[] parameters;
    
    /**
     * MessageHandler associated to exception.
     */
    private MessageHandler messageHandler;
    
    public OaasException(String message, Throwable cause, Object... parameters) {
       super(message, cause);
       this.parameters = parameters;
     }

    public OaasException(String message, Object... parameters) {
        super(message);
        this.parameters = parameters;
     }

    public OaasException(Throwable cause) {
        super(cause);
        this.parameters = null;        
    }
    
    public Object[] getParameters() {
        return parameters;
    }
    
    /**
     * Synchronized so that only one handler is created; when no bundle name is given, nothing is
     * cached and the name is checked again on each call.
     */
    private synchronized MessageHandler getMessageHandler() {
        if (messageHandler == null) {
            String bundle = getResourceBundleName();
            if (bundle != null) {
                messageHandler = new MessageHandler(bundle, Boolean.TRUE, getClassLoader());
            }
        }
        
        return messageHandler;
    }
   
    public String getLocalizedMessage(String localeName) {
        final MessageHandler handler = getMessageHandler();
        
        if (handler != null) {
            // super.getMessage() yields the raw key, because getMessage in this class is
            // overridden to localize.
            return handler.getLocalizedMessageWithLocale(localeName, super.getMessage(), getParameters());
        } else {
            return super.getMessage();
        }
    }

    @Override
    public String getLocalizedMessage() {
        return getLocalizedMessage(null);
    }

    @Override
    public String getMessage() {
        return getLocalizedMessage();
    }

    protected String getResourceBundleName() {
        return null;
    }
    
    protected ClassLoader getClassLoader() {
        return getClass().getClassLoader();
    }
    
    /**
     * Get exception root cause
     */
    public static Throwable getRootCause(Throwable throwable) {
        Throwable deepestError = throwable;
        
        // Follows getCause until there is no further cause; the self-check stops at a throwable
        // that names itself as its cause.
        while ((deepestError.getCause() != null) && (deepestError != deepestError.getCause())) {
            deepestError = deepestError.getCause();
        }

        return deepestError;
    }
}
