package ilog.odm.dom;

import java.util.List;
import java.util.Map;

/**
 * An <code>IloDomModel</code> holds the metamodel, composed of entity classes, of a DOM model.
 *
 * @see IloDomEntityClass
 */
public interface IloDomModel {

    /**
     * Entity classes can be looked up in two ways: by Java class, or by name as returned by
     * IloDomEntityClass.getName. These properties are model-wide and separate from those on entity
     * classes and features. IloDomModelManager.getModel returns this metamodel, while the
     * instances live in the collector.
     */
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

    /**
     * Returns the entity classes of the entity model.
     *
     * @return The entity classes of the entity model.
     *
     * @see #getDomEntityClass(String)
     * @see IloDomEntityClass
     */
    public List<IloDomEntityClass> getDomEntityClasses();

    /**
     * Returns the <code>IloDomEntityClass</code> of the entity class with the specified type.
     *
     * @param entityClass
     *    The entity class whose <code>IloDomEntityClass</code> is to be retrieved.
     *
     * @return The corresponding IloDomEntityClass.
     *
     * @see #getDomEntityClass(String)
     * @see IloDomEntityClass#getEntity(Class)
     */
    public IloDomEntityClass getDomEntityClass(Class<? extends IloDomObject> entityClass);

    /**
     * Returns the entity class with the specified entity name.
     *
     * @param name
     *    The specified entity name.
     *
     * @return The corresponding entity class.
     *
     * @see #getDomEntityClasses()
     * @see IloDomEntityClass#getName()
     */
    public IloDomEntityClass getDomEntityClass(String name);

    /**
     * Returns properties that are associated with this IloDomModel.
     *
     * @return The properties that are associated with this IloDomModel.
     *
     * @see IloDomEntityClass#getProperties()
     * @see IloDomEntityFeature#getProperties()
     */
    public Map<Object, Object> getProperties();
}
