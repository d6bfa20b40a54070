package ilog.odm.studio.views.gantt.model;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.studio.views.mapping.IloViewCollector;
import ilog.odm.studio.views.mapping.IloViewMapper;
import ilog.odm.utils.IloClassUtils;

import java.util.List;

/**
 * {@link IloGanttViewCollector} is responsible of mapping data model objects to VEs.
 *
 * This class provides a proxy to a generic {@link IloViewCollector}.
 * When the view model is needed, the {@link #getViewCollector()} is called.
 */
public abstract class IloGanttViewCollector<Collector extends IloDomCollector, T> {
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   /**
    * Inner {@link IloViewCollector} delegating to the enclosing Gantt view collector.
    */
   class ViewCollector extends IloViewCollector<Collector, T> {
      private ViewCollector(Class entity) {
         super(entity);
      }

      public IloGanttViewCollector getGanttViewCollector() {
         return IloGanttViewCollector.this;
      }

      @Override
      public List<T> getObjects(IloDomModelManager<Collector> modelMgr, Object parent) {
         // Always delegated; the outer getObjects is abstract, so each subclass supplies the list.
         return IloGanttViewCollector.this.getObjects(modelMgr, parent);
      }

      public List<T> superGetObjects(IloDomModelManager<Collector> modelMgr, Object parent) {
         return super.getObjects(modelMgr, parent);
      }

      @Override
      public boolean acceptObject(Object object) {
         return IloGanttViewCollector.this.acceptObject(object);
      }

      public boolean superAcceptObject(Object object) {
         return super.acceptObject(object);
      }

      @Override
      public int objectAdded(Object object, Object parent) {
         IloGanttViewCollector.this.objectAdded(object, parent);
         // The outer objectAdded is void and drops the base result, so callers always get -1 here.
         return -1;
      }

      public int superObjectAdded(Object object, Object parent) {
         return super.objectAdded(object, parent);
      }

      @Override
      public void objectRemoved(Object object, Object parent) {
    	  IloGanttViewCollector.this.objectRemoved(object, parent);
      }

      public void superObjectRemoved(Object object, Object parent) {
         super.objectRemoved(object, parent);
      }

      @Override
      public Object getPropertyValue(IloViewMapper.Property property, T object) {
         return IloGanttViewCollector.this.getPropertyValue(property, object);
      }

      @Override
      public String[] getCustomPropertyNames() {
         return IloGanttViewCollector.this.getCustomPropertyNames();
      }

      @Override
      public Object getCustomPropertyValue(String propertyName, T object) {
         return IloGanttViewCollector.this.getCustomPropertyValue(propertyName, object);
      }
   }

   private final ViewCollector _viewCollector;
   /**
    * The entity class is the second type argument (index 1, T) of the concrete subclass. Field
    * initializers run before the constructor body, so this is set when the constructor reads it.
    */
   private final Class _entity = IloClassUtils.getGenericParameterClass(getClass(), IloGanttViewCollector.class, 1);

   /**
    * Constructor which set the Entity Class to be used for the underlying collector
    */
   protected IloGanttViewCollector() {
      // This depends on _entity already being initialised. Moving that computation into the
      // constructor after this line would pass null.
      _viewCollector = new ViewCollector(getEntityClass());
   }


   /**
    * Called to retrieve the list of view objects underlying this view model tree node.
    *
    * @param ds the DOM model manager
    * @param parent the parent view object
    * @return the list of view objects
    */
   public abstract List<T> getObjects(IloDomModelManager<Collector> ds, Object parent);

   /**
    * @return the entity class
    */
   public Class getEntityClass() {
      return _entity;
   }

   /**
    * Whether the given data object should be displayed or not.
    * @param object a data object
    * @return whether the data object should be displayed or not
    */
   public boolean acceptObject(Object object) {
      // Use inner viewCollector response for super implementation
      return _viewCollector.superAcceptObject(object);
   }

   /**
    * Called when a new data object is added to a parent view object.
    * @param newObject the new data object
    * @param parentObject the parent view object
    */
   public void objectAdded(Object newObject, Object parentObject) {
      // The default ends in the base IloViewCollector behaviour through the inner collector.
      _viewCollector.superObjectAdded(newObject, parentObject);
   }

   /**
    * Called when a data object is removed from a parent view object.
    * @param removedObject the removed data object
    * @param parentObject the parent view object
    */
   public void objectRemoved(Object removedObject, Object parentObject) {
      // The default ends in the base IloViewCollector behaviour through the inner collector.
      _viewCollector.superObjectRemoved(removedObject, parentObject);
   }

   /**
    * Called to retrieve the value of a specific property on a view object.
    * The default implementation returns the null value for this property.
    * @param property the property to retrieve the value from
    * @param object the view object
    * @return the value of this property for this view object
    */
   public Object getPropertyValue(IloViewMapper.Property property, T object) {
      // Subclasses such as IloReservationCollector override this for the properties they know.
      return null;
   }

   /**
    * A shared zero-length array; the default means no custom properties.
    */
   private static final String[] EMPTY_ARRAY = new String[0];

   /**
    * @return the user defined custom property name list
    */
   public String[] getCustomPropertyNames() {
      return EMPTY_ARRAY;
   }

   /**
    * Returns the value of a custom property. To be implemented for custom properties
    *
    * @param propertyName the custom Property name
    * @param object entity object (VE)
    * @return null (by default)
    */
   public Object getCustomPropertyValue(String propertyName, T object) {
      return null;
   }

   /**
    * @return the underlying {@link IloViewCollector}
    */
   IloViewCollector getViewCollector() {
      // Package-private: the config reader and IloGanttViewMapper unwrap the Gantt collector
      // through this.
      return _viewCollector;
   }
}
