package ilog.odm.dom;

import java.util.List;
import java.util.Map;

/**
 * Returned by the {@link IloDomModelManager#getDomEntityClass(Class)} method
 * or the {@link IloDomModel#getDomEntityClass(String)} method, an
 * <code>IloDomEntityClass</code> represents an entity (class) in a DOM model.
 * 
 * @see IloDomEntityFeature
 */
public interface IloDomEntityClass {

    /**
     * Features have two scopes. getFeatures and getFeature cover only the features declared on
     * this class, while getAllFeatures and getAllFeature also include inherited ones, so an
     * inherited name must be looked up with getAllFeature. getSubEntityClasses lists direct
     * children only. getConcreteEntityClasses and getConcreteEntities span the whole hierarchy and
     * keep only classes for which isConcrete holds. isVirtual and isConcrete are separate flags,
     * so each must be checked on its own. Both getEntity methods take their type parameters from
     * the caller, so the returned Class is not checked against them at compile time; a mismatch
     * surfaces only where the result is used.
     */
    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

    /**
     * Returns the name of the entity class. This is a programmatic name.
     *
     * @return The name of the entity class.
     *
     * @see IloDomEntityFeature#getName()
     * @see IloDomModelManager#getEntity(String)
     */
    public String getName();

    /**
     * Returns the display name of this entity class. This is a label that can be displayed to the user.
     *
     * @return The display name.
     * 
     * @see IloDomEntityFeature#getDisplayName()
     */
    public String getDisplayName();

    /**
     * Returns the description of this entity class. This description can be displayed to the user.
     *
     * @return The description.
     * 
     * @see IloDomEntityFeature#getDescription()
     */
    public String getDescription();

    /**
     * Returns the features that are not inherited for this entity.
     * <p>
     * The <code>getAllFeatures</code> method also returns the inherited features.
     *
     * @return The entity's local features.
     *
     * @see #getAllFeatures()
     */
    public List<IloDomEntityFeature> getFeatures();

    /**
     * Returns the local feature corresponding to the specified feature name.
     *
     * @param name
     *    The specified feature name.
     *
     * @return The corresponding feature.
     * 
     * @see #getAllFeature(String)
     */
    public IloDomEntityFeature getFeature(String name);

    /**
     * Returns the properties associated to this entity class.
     *
     * @return The properties that are associated with this
     *     entity class.
     */
    public Map<Object, Object> getProperties();

    /**
     * Returns the entity class associated with this <code>IloDomEntityClass</code>.
     *
     * @param <E>
     *    The base entity type of the entity class to retrieve.
     *
     * @return The corresponding entity class.
     */
    public <E extends IloDomObject> Class<E> getEntity();

    /**
     * Returns the entity corresponding to the specified type.
     *
     * @param <E>
     *    The specified entity type.
     * @param <S>
     *    The requested entity type, a subtype of <code>E</code>.
     * @param type
     *    The specified entity type.
     *
     * @return The corresponding entity class.
     */
    public <E extends IloDomObject, S extends E> Class<S> getEntity(Class<E> type);

    /**
     * Returns all features for this entity, that is the local features
     * and the inherited features.
     *
     * @return The local and inherited features.
     */
    public List<IloDomEntityFeature> getAllFeatures();

    /**
     * Returns the feature for the specified feature name, which can be one of the entity's local features
     * or one of the inherited features.
     *
     * @param name
     *    The specified feature name.
     *
     * @return The corresponding feature.
     */
    public IloDomEntityFeature getAllFeature(String name);

    /**
     * Returns the super entity class to this entity class.
     *
     * @return The super entity class to this entity class.
     */
    public IloDomEntityClass getSuperEntityClass();

    /**
     * Returns the direct sub entity classes to this entity class.
     *
     * @return A list that contains the sub entity classes to this entity class.
     */
    public List<IloDomEntityClass> getSubEntityClasses();

    /**
     * Returns the instantiable entity classes of the hierarchy of this entity class.
     *
     * @return A list of instantiable entity classes.
     *
     * @see #isConcrete()
     */
    public List<IloDomEntityClass> getConcreteEntityClasses();

    /**
     * Returns the instantiable entities of the hierarchy of this entity class.
     *
     * @return A list of instantiable entities.
     *
     * @see #isConcrete()
     */
    public List<Class<? extends IloDomObject>> getConcreteEntities();

    /**
     * Returns the default concrete entity class to use with this entity class.
     *
     * @return The default concrete entity class to use with this entity class.
     *
     * @see #isConcrete()
     */
    public IloDomEntityClass getDefaultConcreteEntityClass();

    /**
     * Returns whether this entity class is a virtual entity.
     *
     * @return <code>true</code> if this entity class is a virtual entity, otherwise <code>false</code>.
     */
    public boolean isVirtual();

    /**
     * Returns whether this entity class is a concrete class that can be instantiated.
     *
     * @return <code>true</code> if this entity class is a concrete class, otherwise <code>false</code>.
     */
    public boolean isConcrete();
}
