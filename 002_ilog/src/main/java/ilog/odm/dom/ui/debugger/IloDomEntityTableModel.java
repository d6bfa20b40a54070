/*
 * Presents the objects of one entity class as table rows for a debugger view. Four fixed columns
 * (object key, row id, collector index, reference count) come first, then one column per feature
 * of the entity class in the order the class reports them. The feature list is captured once in
 * the constructor, so column names, types, values and edits all index into that snapshot by
 * subtracting the fixed offset. Plain features are shown and edited as strings or boxed
 * primitives, single references show the target's key and collections show their size, and neither
 * reference kind is editable. moveUp and moveDown reorder the entity's object list inside a model
 * manager transaction.
 */
package ilog.odm.dom.ui.debugger;

import ilog.odm.dom.IloDomCollections;
import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomEntityClass;
import ilog.odm.dom.IloDomEntityFeature;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.impl.IloDomObjectImpl;
import ilog.odm.dom.scenario.transaction.IloDomSynchronizedModelManager;
import ilog.odm.dom.scenario.transaction.impl.IloDomSynchronizedModelManagerImpl;
import ilog.odm.dom.transaction.IloDomTransaction;
import ilog.odm.dom.ui.IloDomAbstractEntityTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic table model for entities.
 *
 * @param <Collector>
 * @param <Entity>
 */
public class IloDomEntityTableModel<Collector extends IloDomCollector, Entity extends IloDomObject> extends
      IloDomAbstractEntityTableModel<Collector, Entity> {

   public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

   private static final long serialVersionUID = 1L;

   /**
    * Entity class description looked up from the model manager for the entity type given to the
    * constructor.
    */
   private final IloDomEntityClass _domclass;
   /**
    * Snapshot of the entity class features taken at construction; feature columns map onto this
    * list by position.
    */
   private final List<IloDomEntityFeature> _features;
   /**
    * Number of fixed columns before the feature columns, so column c shows feature c - 4; for
    * example, column 6 shows the third feature.
    */
   private final static int FEATURE_OFFSET = 4;

   /**
    * Creates a new model for a given entity class.
    * 
    * @param modelManager
    * @param entity
    */
   public IloDomEntityTableModel(IloDomSynchronizedModelManager<Collector> modelManager, Class<? extends Entity> entity) {
      super(modelManager, entity);
      // The cast requires the manager passed in to be the synchronized model manager
      // implementation, otherwise construction fails with a ClassCastException.
      _domclass = ((IloDomSynchronizedModelManagerImpl<Collector>) getModelManager()).getDomEntityClass(entity);
      _features = new ArrayList<>();
      for (IloDomEntityFeature f : _domclass.getFeatures())
         _features.add(f);
   }

   @Override
   public String getColumnName(int column) {

      if (column == 0)
         return "ID";
      if (column == 1)
         return "Row ID";
      if (column == 2)
         return "Index";
      if (column == 3)
         return "Refcount";

      // Columns from 4 upward map into the feature snapshot; a column past getColumnCount would
      // throw IndexOutOfBoundsException here.
      IloDomEntityFeature feature = _features.get(column - FEATURE_OFFSET);
      return feature.getDisplayName();
   }

   @Override
   public Class<?> getColumnClass(int column) {

      if (column == 0)
         return String.class;
      if (column == 1)
         return Long.class;
      if (column == 2)
         return Integer.class;
      if (column == 3)
         return Integer.class;

      IloDomEntityFeature feature = _features.get(column - FEATURE_OFFSET);

      if (!feature.isReference()) {

         Class<?> c = (Class<?>) feature.getType();

         // Int, float, double, long and boolean become their wrapper classes so the table can
         // choose numeric or checkbox rendering; other primitive types fall through to String.
         if (c.isPrimitive()) {
            if (c.equals(int.class))
               return Integer.class;
            if (c.equals(float.class))
               return Float.class;
            if (c.equals(double.class))
               return Double.class;
            if (c.equals(long.class))
               return Long.class;
            if (c.equals(boolean.class))
               return Boolean.class;
         }

         // Non-primitive plain features are typed String because getValueAt returns their string
         // form and setValueAt expects a String back.
         return String.class;

      } else if (feature.isReference() && !feature.isCollection())
         return String.class;
      else if (feature.isReference() && feature.isCollection())
         return String.class;
      return String.class;
   }

   @Override
   public int getColumnCount() {
      // With three features, for example, the table has 3 + 4 = 7 columns.
      return _features.size() + FEATURE_OFFSET;
   }

   @Override
   public Object getValueAt(Entity obj, int columnIndex) {

      if (columnIndex == 0)
         return obj.getObjectKey();

      // Row id and reference count are read through the implementation class, so every displayed
      // entity must be an IloDomObjectImpl.
      if (columnIndex == 1)
         return ((IloDomObjectImpl) obj).getRowid();

      if (columnIndex == 2)
         return obj.getCollectorIndex();

      if (columnIndex == 3)
         return ((IloDomObjectImpl) obj).getRefCount();

      IloDomEntityFeature feature = _features.get(columnIndex - FEATURE_OFFSET);

      if (!feature.isReference()) {

         Class<?> c = (Class<?>) feature.getType();

         // Non-primitive values go through the feature's string conversion, which matches the
         // String column class.
         if (!c.isPrimitive())
            return feature.getValueAsString(obj);

         // A primitive is returned only when set, so an unset int shows an empty cell instead of a
         // misleading default such as 0.
         if (feature.isValueSet(obj))
            return feature.getValue(obj);
         return null;

      } else if (feature.isReference() && !feature.isCollection()) {
         IloDomObject value = (IloDomObject) feature.getValue(obj);
         // A single reference shows its target's object key, or an empty string when nothing is
         // referenced.
         return (value == null) ? "" : value.getObjectKey().toString();
      } else if (feature.isReference() && feature.isCollection()) {
         // A collection reference shows only its size; for example, three targets display as "#3".
         return "#" + ((List<?>) feature.getValue(obj)).size();
      }
      return null;
   }

   @Override
   public void setValueAt(Entity obj, int columnIndex, Object value) {

      // Only feature columns reach here, because isCellEditable rejects the four fixed columns.
      IloDomEntityFeature feature = _features.get(columnIndex - FEATURE_OFFSET);

      if (!feature.isReference()) {
         // Clearing a cell to null unsets the feature, and getValueAt then shows it as empty for
         // primitives.
         if (value == null)
            feature.unsetValue(obj);
         else {

            Class<?> c = (Class<?>) feature.getType();

            // Non-primitive cells are edited as String, matching getColumnClass, while primitive
            // cells arrive already boxed and are passed through unchanged.
            if (!c.isPrimitive())

               feature.setValueAsString(obj, (String) value);
            else
               feature.setValue(obj, value);
         }
      } else if (feature.isReference() && !feature.isCollection()) {
         // Reference edits are ignored, consistent with isCellEditable returning false for
         // references.
         return;
      } else if (feature.isReference() && feature.isCollection()) {
         return;
      }
   }

   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex) {

      // The four fixed columns describe the object itself and are read-only.
      if (columnIndex < FEATURE_OFFSET)
         return false;

      IloDomEntityFeature feature = _domclass.getFeatures().get(columnIndex - FEATURE_OFFSET);

      if (!feature.isReference()) {
         return true;
      } else if (feature.isReference() && !feature.isCollection()) {
         return false;
      } else if (feature.isReference() && feature.isCollection()) {
         return false;
      }
      return false;
   }

   /**
    * No initialization required
    */
   @Override
   protected void initializeObject(Entity obj, Object[] data) {

   }

   /**
    * Moves an element one position up in the collection.
    * 
    * @param i
    *           index of the element to be moved.
    */
   public void moveUp(final int i) {

      // Index 0 is already first, so only later elements move; the move runs as a transaction
      // labelled "Up" through the model manager.
      if (i > 0) {
         getModelManager().execute("Up", new IloDomTransaction() {
            @Override
            public void run() {
               IloDomCollections.move(getModelManager().getEntityObjects(getEntity()), i - 1, i);
            }
         });
      }

   }

   /**
    * Moves an element one position down in the collection.
    * 
    * @param i
    *           index of the element to be moved.
    */
   public void moveDown(final int i) {

      // The last element cannot move down; with five objects, only indexes 0 to 3 are accepted.
      if (i < getModelManager().getEntityObjects(getEntity()).size() - 1) {

         getModelManager().execute("Down", new IloDomTransaction() {
            @Override
            public void run() {
               IloDomCollections.move(getModelManager().getEntityObjects(getEntity()), i + 1, i);
            }
         });
      }
   }

}
