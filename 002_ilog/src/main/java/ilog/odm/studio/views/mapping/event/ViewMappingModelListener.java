package ilog.odm.studio.views.mapping.event;

import java.util.EventListener;

/**
 * A <code>ViewMappingModelListener</code> is notified of the
 * <code>ViewMappingModelEvent</code>s fired by a view mapping model.
 * 
 */
public interface ViewMappingModelListener extends EventListener {
    
	/**
     * Copyright
     * Do not use
     */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * event on change
	 * @param evt a ViewMappingModelEvent
	 */
	public abstract void modelEvent(ViewMappingModelEvent evt);
}
