package ilog.odm.studiosvc;

/**
 * This interface must be implemented by a class in order to get events from the
 * context manager.
 *
 */

public interface IloStudioContextListener {
    
    /**
     * Copyright string.
     */
    public static final String COPYRIGHT_NOTICE =
            "Copyright IBM Corporation 2005,2012";
    
    /**
     * Update context.
     * 
     * @param event
     *            the event holding the new context
     */
    public void contextChanged(IloStudioContextEvent event);
}
