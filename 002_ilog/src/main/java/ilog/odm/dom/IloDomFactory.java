package ilog.odm.dom;

/**
 * An <code>IloDomFactory</code> creates the DOM objects of a model.
 */
public interface IloDomFactory {
	
    /**
     * Model managers create objects through a factory. IloDomConfiguration separately exposes a
     * default one.
     */
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
	
    /**
     * Creates a new object of the specified entity class.
     *
     * @param entityClass
     *     The entity class of the object to be created.
     *
     * @return The created object.
     */
    public IloDomObject createObject(Class<? extends IloDomObject> entityClass);
}
