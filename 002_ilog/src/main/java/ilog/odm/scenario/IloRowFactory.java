/*
 * Builds rows for one fixed schema by passing that schema to a row maker that is loaded by class
 * name when the class is initialized. Creating a row from a source row, renewing a row and
 * prefetching row ids all throw UnsupportedOperationException.
 */
package ilog.odm.scenario;

import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.scenario.data.IloSchema;

import java.io.Serializable;

@Deprecated
public class IloRowFactory implements Serializable,
      ilog.odm.datasvc.internal.IloRowFactory
{
   private static final long serialVersionUID = -8515933863192554334L;

   public static interface RowMaker {
      public ilog.odm.scenario.data.IloRow makeNewRow(IloSchema schema);
   }

   private static final RowMaker c_rowMaker;

   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   static {
      try {
         // The maker is loaded and instantiated once, at class initialization; a failure is
         // wrapped in a RuntimeException, which the language rethrows as
         // ExceptionInInitializerError, and after that the class cannot be used.
         c_rowMaker = (RowMaker) Class.forName(
               "ilog.odm.datasvc.persist.data.IloPersistentRowFactory")
               .newInstance();
      }
      catch (Exception ex) {
         throw new RuntimeException(ex);
      }
   }

   private final IloSchema _schema;

   public IloRowFactory(IloSchema schema)
   {
      _schema = schema;
   }

   @Override
   public IloRow createRow(ilog.odm.datasvc.IloSchema schema)
   {
      // Any schema that is not equal to the one given at construction is rejected, so one factory
      // never produces rows of two layouts.
      if (!_schema.equals(schema))
         throw new RuntimeException("Invalid schema in row factory");
      return makeNewRow();
   }

   public ilog.odm.scenario.data.IloRow makeNewRow()
   {
      return c_rowMaker.makeNewRow(_schema);
   }

   public IloSchema getSchema()
   {
      return _schema;
   }

   public ilog.odm.scenario.data.IloRow makeNewRow(Serializable[] values)
   {
      ilog.odm.scenario.data.IloRow row = makeNewRow();
      // Values are assigned by position: values[0] goes to column 0, values[1] to column 1, and so
      // on.
      for (int i = 0; i < values.length; i++) {
         row.setValue(i, values[i]);
      }
      return row;
   }

   @Override
   public IloRow createRow(IloRow row)
   {
      throw new UnsupportedOperationException();
   }

   @Override
   public void renewRow(IloRow row)
   {
      throw new UnsupportedOperationException();
   }

   @Override
   public void preFetchRowIds(ilog.odm.datasvc.IloSchema schema, int size)
   {
      throw new UnsupportedOperationException();
   }
}
