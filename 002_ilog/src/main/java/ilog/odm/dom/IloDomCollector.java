package ilog.odm.dom;

import java.util.Map;

/**
 * An <code>IloDomCollector</code> holds the DOM objects of a model manager.
 */
public interface IloDomCollector {

    /**
     * A collector links back to its model manager. IloDomObject.getCollector returns the collector
     * that holds a given object.
     */
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

    /**
     * Returns the properties associated with this IloDomCollector.
     * 
     * @return The properties of this IloDomCollector.
     */
    public Map<Object, Object> getProperties();

    /**
     * Returns the model manager of this IloDomCollector.
     *  
     * @return The model manager of this IloDomCollector.
     */
    public IloDomModelManager<?> getModelManager();	
}
