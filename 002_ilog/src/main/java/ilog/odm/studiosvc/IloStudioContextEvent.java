package ilog.odm.studiosvc;

import ilog.odm.security.IloContext;

import java.util.EventObject;

/**
 * This class represents an event fired by the context manager.
 *
 */
public class IloStudioContextEvent extends EventObject {
    
    /**
     * Generated serial UID.
     */
    private static final long serialVersionUID = 6779424154707099884L;
    
    /**
     * Copyright string.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    
    /**
     * The context given when the event was fired. The manager may pass its own live context here,
     * so the contents can change after delivery.
     */
    private final IloContext _newContext;
    
    /**
     * Creates a new instance.
     * 
     * @param contextManager
     *            the context manager the event originated from
     * @param newContext
     *            the new context
     */
    public IloStudioContextEvent(IloStudioContextManager contextManager,
            IloContext newContext) {
        super(contextManager);
        _newContext = newContext;
    }
    
    /**
     * The source is always the manager given to the constructor, so this cast cannot fail.
     */
    IloStudioContextManager getStudioContextManager() {
        return (IloStudioContextManager) getSource();
    }
    
    /**
     * Returns the current context of the context manager.
     * 
     * @return the current context of the context manager
     */
    public IloContext getCurrentContext() {
        // Read when called, not when the event was fired, so it shows any later changes to the
        // manager's context.
        return getStudioContextManager().getContext();
    }
    
    /**
     * Returns the context after update.
     * 
     * @return the context after update
     */
    public IloContext getNewContext() {
        return _newContext;
    }
}
