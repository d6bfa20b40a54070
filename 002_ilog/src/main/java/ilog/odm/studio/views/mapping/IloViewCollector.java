package ilog.odm.studio.views.mapping;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.IloDomObject;
import ilog.odm.utils.IloClassUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the objects of one entity class from a DOM model, and provides
 * the values of the standard and custom properties of these objects.
 * <p>
 * The entity class is the second type parameter of the subclass, unless
 * it is given explicitly to the constructor.
 *
 * @param <Collector> the type of DOM collector on which this ViewCollector operates.
 * @param <T> the type of DOM entity collected by this ViewCollector.
 */
public class IloViewCollector<Collector extends IloDomCollector, T> {
  /**
   * @hidden
   */	
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  /**
   * Null when the type parameter cannot be resolved or null was passed. getObjects then returns an
   * empty list and acceptObject returns false.
   */
  private final Class _entity;

  /**
   * Creates a collector whose entity class is the second type parameter
   * given to <code>IloViewCollector</code> by the subclass. An error is
   * printed if this class cannot be found.
   */
  protected IloViewCollector() {
    // Index 1 selects T, the second type parameter of IloViewCollector as bound by the subclass.
    _entity = IloClassUtils.getGenericParameterClass(this.getClass(), IloViewCollector.class, 1);
    if (_entity == null) {
      // The error is only reported. Construction still completes with a null entity class.
      System.err.println("Could not find a IloDomCollector for "+this.getClass());
    }
  }

  /**
   * Creates a collector for the given entity class.
   * @param entity the class of entity collected.
   */
  protected IloViewCollector(Class entity) {
    _entity = entity;
  }

  /**
   * Retrieves a list of all objects of the associated entity type from the model.
   * @param modelMgr The model manager for the model in which the objects are
   * present.
   * @param parent Unused in this implementation.
   * @return a list of objects found in the model specified via <code>modelMgr</code>
   * 	and of type <code>_entity</code> class parameter, or an empty list if
   * 	the entity class is not a DOM object class.
   */
  public List<T> getObjects(IloDomModelManager<Collector> modelMgr, Object parent) {
    // A non-DOM entity class yields an empty list without querying the model manager.
    if ((_entity != null) && IloDomObject.class.isAssignableFrom(_entity)) {
      List<IloDomObject> objects = modelMgr.getEntityObjects(_entity);
      List<T> result = new ArrayList<T>(objects.size());
      for (IloDomObject o : objects)
        result.add((T) o);
      return result;
    }
    // A fresh list each time, so callers may modify the result.
    return new ArrayList<T>();
  }

  /**
   * Returns the class of entity collected by this collector.
   * @return the class of entity collected by this collector.
   */
  public Class getEntityClass() {
    return _entity;
  }

  /**
   * Checks whether the passed in <code>object</code> is of the entity type
   * for this view collector.
   * @param object the object to check if it is of this view collector's type.
   * @return true if the passed in object is of the entity type for this view
   * 	collector, or false otherwise.
   */
  public boolean acceptObject(Object object) {
    // object must not be null. Subclasses of the entity class are accepted as well.
    return ((_entity != null) && _entity.isAssignableFrom(object.getClass()));
  }

  /**
   * Returns the index at which an added object should be inserted in the
   * list of items associated with this collector.
   * @param object The object that is being added
   * @param parent The parent of the added object
   * @return The index at which the object should be inserted, or <code>-1</code>
   * 	if the object should be inserted at the end. This implementation
   * 	returns <code>-1</code>.
   */
  public int objectAdded(Object object,
                         Object parent) {
    // -1 means the object goes at the end.
    return -1;
  }

  /**
   * Informs this view collector that an object has been removed.
   * This implementation does nothing.
   * @param object the object removed from the model.
   * @param parent the parent of the removed <code>object</code>.
   */
  public void objectRemoved(Object object,
                            Object parent) {
  }

  /**
   * Computes the value of a given <code>property</code> for the
   * passed in
   * <code>object</code>.
   * @param property the property for which a value is asked.
   * @param object the object from which the value is extracted.
   * @return the value of the property for the given <code>object</code>.
   * This implementation returns <code>null</code>.
   */
  public Object getPropertyValue(IloViewMapper.Property property,
                                 T object) {
    return null;
  }

  /**
   * Shared by every call. A zero-length array holds no element a caller could change.
   */
  private static final String[] EMPTY_ARRAY = new String[0];

  /**
   * Retrieves the names of the custom properties for entities handled by this
   * view collector. The value of each of these properties is returned by
   * <code>{@link #getCustomPropertyValue(String, Object)}</code>.
   * @return The names of the custom properties supported by this view
   * collector. This implementation returns an empty array.
   */
  public String[] getCustomPropertyNames() {
    return EMPTY_ARRAY;
  }

  /**
   * Retrieves the value of the custom property <code>propertyName</code> from an
   * <code>object</code> instance. The property name should be one of the ones
   * returned by the method <code>{@link #getCustomPropertyNames}</code>.
   *
   * @param propertyName  The name of the property for which to look up the
   * value.
   * @param object The object from which to extract the value of the given property
   * @return the value of the property for the given <code>object</code>.
   * This implementation returns <code>null</code>.
   */
  public Object getCustomPropertyValue(String propertyName,
                                       T object) {
    return null;
  }

}
