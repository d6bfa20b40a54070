package ilog.odm.dom;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * This interface provides the operations that are expected from a DOM model manager.
 *
 * @param <Collector>
 *    The collector type of the model manager. This is a subtype of <code>IloDomCollector</code>.
 *
 * @see IloDomCollector
 */
public interface IloDomModelManager<Collector extends IloDomCollector> {

    static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

    /**
     * Returns the model identifier.
     *
     * @return The model identifier.
     */
    public String getModelId();

    /**
     * Returns the entity classes defined in the model.
     *
     * @return The entities defined in the model.
     */
    public Collection<Class<? extends IloDomObject>> getEntities();

    /**
     * Returns the entity class with the specified entity name.
     *
     * @param name
     *    The specified entity name.
     *
     * @return The corresponding entity.
     */
    public Class<? extends IloDomObject> getEntity(String name);

    /**
     * Returns the model manager's collector.
     *
     * @return The collector of this model manager.
     * 
     * @see #getModel()
     */
    public Collector getCollector();

    /**
     * Returns a list containing the instances of the specified entity class.
     *
     * @param entityClass
     *    The class whose objects are to be retrieved.
     *
     * @return The corresponding IloDomObject derived objects.
     */
    public List<IloDomObject> getEntityObjects(Class<? extends IloDomObject> entityClass);

    /**
     * Returns a list containing the instances of the specified entity class.
     *
     * @param entityClass
     *    The class whose objects are to be retrieved.
     *
     * @return The corresponding objects.
     * 
     * @param <E>
     *    The entity type of the class whose objects are to be retrieved.
     */
    public <E extends IloDomObject> List<E> getObjects(Class<E> entityClass);

    /**
     * Factory method to create new objects for the specified entity class.
     *
     * @param <E>
     *    The entity type of the object to be created.
     * @param entityClass
     *    The class whose object is to be created.
     *
     * @return The corresponding object.
     */
    public <E extends IloDomObject> E createObject(Class<E> entityClass);

    /**
     * Factory method to create new objects at the specified index for the specified
     * entity class.
     *
     * @param <E>
     *    The entity type of the object to be created.
     * @param entityClass
     *    The class whose object is to be created.
     * @param index
     *    The index at which to create the object.
     *
     * @return The corresponding object.
     */
    public <E extends IloDomObject> E createObject(Class<E> entityClass, int index);

    /**
     * Deletes the specified object and the references to the specified object.
     *
     * @param instance
     *    The specified entity model object.
     */
    public void deleteObjectAndReferences(IloDomObject instance);

    /**
     * Deletes the specified instance.
     *
     * @param instance
     *    The object to delete.
     */
    public void deleteObject(IloDomObject instance);

    /**
     * Deletes all instances of the specified entity class.
     * <p>
     * Use <code>deleteAllObjects</code> to delete all the instances of all entities in the model.
     *
     * @param entityClass
     *    The specified entity class.
     * 
     */
    public void deleteEntityObjects(Class<? extends IloDomObject> entityClass);

    /**
     * Deletes all instances of the specified entity class in bulk.
     * <p>
     * Use <code>bulkDeleteAllObjects</code> to delete all the instances of all entities in the model.
     *
     * @param entityClass
     *    The specified entity class.
     */
    public void bulkDeleteEntityObjects(Class<? extends IloDomObject> entityClass);

    /**
     * Deletes all instances of the specified entity class and the references to them.
     *
     * @param entityClass
     *    The specified entity class.
     */
    public void deleteEntityObjectsAndReferences(Class<? extends IloDomObject> entityClass);

    /**
     * Deletes all instances of the specified entity class and the references to them, in bulk.
     *
     * @param entityClass
     *    The specified entity class.
     */
    public void bulkDeleteEntityObjectsAndReferences(Class<? extends IloDomObject> entityClass);

    /**
     * Deletes all instances of all entities in the model manager.
     */
    public void deleteAllObjects();

    /**
     * Deletes all instances of all entities in the model manager, in bulk.
     */
    public void bulkDeleteAllObjects();

    /**
     * Sorts the instances of the specified entity class.
     *
     * @param <T>
     *    The entity type of the objects to sort.
     * @param entityClass
     *    The entity class
     * @param comparator
     *     The comparator to determine the order of the objects.
     */
    public <T extends IloDomObject> void sortEntityObjects(Class<T> entityClass, Comparator<T> comparator);

    /**
     * Sorts the instances of the specified entity class, in bulk.
     *
     * @param <T>
     *    The entity type of the objects to sort.
     * @param comparator
     *     The comparator to determine the order of the objects.
     * @param entityClass
     *    The entity class.
     */
    public <T extends IloDomObject> void bulkSortEntityObjects(Class<T> entityClass, Comparator<T> comparator);

    /**
     * Loads a snapshot.
     *
     * @param fileName
     *    The specified snapshot.
     * 
     * @throws IOException if a problem occurs while loading the snapshot.
     * 
     * @see #saveSnapshot(URL)
     * @see #loadSnapshot(URL, Collection)
     * @see #saveSnapshot(URL, Collection)
     * @see #loadSnapshot(File)
     * @see #saveSnapshot(File)
     */
    public void loadSnapshot(URL fileName) throws IOException;

    /**
     * Loads the instances of the specified entities from a snapshot.
     *
     * @param fileName
     *    The specified snapshot.
     * @param scope
     *    The entities whose instances must be loaded.
     * 
     * @throws IOException if a problem occurs while loading the snapshot.
     * 
     * @see #loadSnapshot(URL)
     * @see #saveSnapshot(URL)
     * @see #saveSnapshot(URL, Collection)
     * @see #loadSnapshot(File)
     * @see #saveSnapshot(File)
     */
    public void loadSnapshot(URL fileName, Collection<Class<? extends IloDomObject>> scope) throws IOException;
 
    /**
     * Saves the model to the specified snapshot.
     *
     * @param uri
     *    The URL of the snapshot.
     * 
     * @throws IOException if a problem occurs while saving the snapshot.
     * 
     * @see #loadSnapshot(URL)
     * @see #loadSnapshot(URL, Collection)
     * @see #saveSnapshot(URL, Collection)
     * @see #loadSnapshot(File)
     * @see #saveSnapshot(File)
     */
    public void saveSnapshot(URL uri) throws IOException;

    /**
     * Saves the instances of the specified entities to the specified snapshot.
     * @param fileName
     *    The URL of the snapshot.
     * @param scope
     *    The entities whose instances are saved.
     * 
     * @throws IOException if a problem occurs while saving the snapshot.
     * 
     * @see #loadSnapshot(URL)
     * @see #loadSnapshot(URL, Collection)
     * @see #saveSnapshot(URL)
     * @see #loadSnapshot(File)
     * @see #saveSnapshot(File)
     */
    public void saveSnapshot(URL fileName, Collection<Class<? extends IloDomObject>> scope) throws IOException;

    /**
     * Saves the specified objects to a snapshot.
     *
     * @param fileName
     *    The URL of the snapshot.
     * @param objects
     *    The objects to save to the specified URL.
     * 
     * @throws IOException if a problem occurs while saving the snapshot.
     */
    public void saveObjectsToSnapshot(URL fileName, Collection<IloDomObject> objects) throws IOException;

    /**
     * Loads a snapshot file.
     *
     * @param file
     *    The snapshot file.
     * 
     * @throws IOException if a problem occurs while loading the snapshot.
     *    
     * @see #loadSnapshot(URL)
     * @see #loadSnapshot(URL, Collection)
     * @see #saveSnapshot(URL, Collection)
     * @see #saveSnapshot(URL)
     * @see #saveSnapshot(File)
     */
    public void loadSnapshot(File file) throws IOException;

    /**
     * Saves a snapshot file.
     *
     * @param file
     *    The snapshot file.
     * 
     * @throws IOException if a problem occurs while saving the snapshot.
     *    
     * @see #loadSnapshot(URL)
     * @see #loadSnapshot(URL, Collection)
     * @see #saveSnapshot(URL, Collection)
     * @see #saveSnapshot(URL)
     * @see #loadSnapshot(File)
     */
    public void saveSnapshot(File file) throws IOException;

    /**
     * Returns the unresolved references.
     *
     * @return The unresolved references.
     */
    public List<IloDomUnresolvedReference> listUnresolvedReferences();

    /**
     * Returns the unresolved references from entities in the specified scope only.
     *
     * @param entities
     *    The specified scope.
     *
     * @return The unresolved references.
     */
    public List<IloDomUnresolvedReference> listUnresolvedReferences(Collection<Class<? extends IloDomObject>> entities);
 
    /**
     * Returns the duplicated keys found in the model.
     *
     * @return The duplicated keys.
     */
    public Map<IloDomObjectKey, List<IloDomObject>> getDuplicatedKeys();

    /**
     * Unloads all the instances of a specific entity.
     *
     * @param entityClass
     *    The specified entity class.
     */
    public void unloadEntity(Class<? extends IloDomObject> entityClass);

    /**
     * Returns the factory used to create new IloDomObject derived objects.
     *
     * @return The factory of this model manager.
     */
    public IloDomFactory getFactory();

    /**
     * Returns the object of the specified entity type whose key parts
     * match the specified key parts.
     *
     * @param <E>
     *    The entity type for the instance to be returned.
     * @param entityClass
     *    The entity type for the instance to be returned.
     * @param keyParts
     *    The specified key parts.
     *
     * @return The matching object.
     *
     * @see #createObjectKey(Class, Object[])
     * @see #getObjectByKey(IloDomObjectKey)
     */
    public <E extends IloDomObject> E getObjectByKey(Class<E> entityClass, Object[] keyParts);

    /**
     * Creates an object key for the specified entity from the specified key parts.
     *
     * @param entityClass
     *    The entity type of the object to create the key from.
     * @param keyParts
     *    The key parts.
     *
     * @return The corresponding <code>IloDomObjectKey</code>.
     * 
     * @see #getObjectByKey(Class, Object[])
     * @see #getObjectByKey(IloDomObjectKey)
     */
    public IloDomObjectKey createObjectKey(Class<? extends IloDomObject> entityClass, Object[] keyParts);

    /**
     * Returns the object with the specified key.
     *
     * @param key
     *    The specified key.
     *
     * @return The matching object.
     *
     * @see #getObjectByKey(Class, Object[])
     * @see #createObjectKey(Class, Object[])
     */
    public IloDomObject getObjectByKey(IloDomObjectKey key);

    /**
     * Returns the properties associated with this <code>IloDomModelManager</code>.
     *
     * @return The associated properties.
     * 
     * @see IloDomEntityClass#getProperties()
     * @see IloDomEntityFeature#getProperties()
     */
    public Map<Object, Object> getProperties();
    
    /**
     * Returns the size of this model manager.
     * 
     * @return the size of this model manager.
     */
    public int size();

    /**
     * Scrambles a snapshot.
     * 
     * @param sourceFile The input file.
     * @param targetFile The output file.
     * 
     * @throws IOException if a problem occurs while scrambling the snapshot.
     */
    public void scrambleSnapshot(URL sourceFile, URL targetFile) throws IOException;
    
    /**
     * Indexes the instances of the specified entity.
     *
     * @param entity The entity to index.
     */
    public void indexEntity(Class<? extends IloDomObject> entity);
    
    /**
     * Returns whether the instances of the specified entity are indexed.
     * @param entity The entity to check.
     * @return <code>true</code> if the instances of the specified entity are indexed.
     */
    public boolean isEntityIndexed(Class<? extends IloDomObject> entity);
    
    /**
     * Computes a collection of model manager entities mapped to the specified tables.
     * @param tables The mapping table's names. 
     * @return the computed collection may be empty.
     */
    public Collection<Class<? extends IloDomObject>> getMappedEntities(Collection<String> tables);

    /**
     * Returns the <code>IloDomEntityClass</code> of the entity class with the specified type.
     *
     * @param entity
     *    The entity class whose <code>IloDomEntityClass</code> is to be retrieved.
     *
     * @return The corresponding <code>IloDomEntityClass</code>.
     */
	public IloDomEntityClass getDomEntityClass(Class<? extends IloDomObject> entity);

    /**
     * Returns the <code>IloDomModel</code>, which is the metamodel, for this <code>IloDomModelManager</code>.
     *
     * @return The corresponding <code>IloDomModel</code>.
	 * 
	 * @see #getCollector()
     */
	public IloDomModel getModel();
}
