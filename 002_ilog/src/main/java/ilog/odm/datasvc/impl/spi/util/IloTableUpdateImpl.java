/*
 * Carries one data-service update as rows grouped by schema: mapping rows, created, updated and
 * deleted rows, plus schemas deleted as a whole. Read access is per schema, as flat collections or
 * as maps. Every field is transient, so Java serialization goes only through writeObject and
 * readObject, which write the catalog id and then the four row collections in a fixed sequence.
 * The long and string maps handed to the row serializers are created once per write or read and
 * shared by all four collections, so both sides must process the collections in the same order.
 * Wholly deleted schemas travel as bare ids that the reading stream resolves back into schemas.
 */
package ilog.odm.datasvc.impl.spi.util;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.impl.IloDataTableMapping;
import ilog.odm.datasvc.impl.spi.IloTableUpdate;
import ilog.odm.datasvc.impl.spi.remote.IloRowObjectInputStream;
import ilog.odm.datasvc.internal.IloRow;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.data.IloSessionSchemaRowMap;
import ilog.odm.datasvc.persist.data.IloSessionSchemaRowMapImpl;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class IloTableUpdateImpl implements IloTableUpdate
{
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private static final long serialVersionUID = -9058845459670045548L;

  private transient String catalogId;
  /**
   * Set here only for instances built by the constructor; field initialisers do not run on
   * deserialisation, so readObject assigns it from the stream.
   */
  private transient IloSessionSchemaRowMap mapping = new IloSessionSchemaRowMapImpl();
  private transient IloSessionSchemaRowMap createdRowCollection;
  private transient IloSessionSchemaRowMap updatedRowCollection;
  private transient IloSessionSchemaRowMap deletedRowCollection;
  private transient Collection<IloSchema> allDeletedSchema;

  public IloTableUpdateImpl(
    IloSessionSchemaRowMap created_rows, 
    IloSessionSchemaRowMap updated_rows, 
    IloSessionSchemaRowMap deleted_rows, 
    Collection<IloSchema> all_deleted_tables)
  {
    super();
    // The collections are kept by reference and must be non-null, since the getters, serialisation
    // and toString call them directly.
    this.createdRowCollection = created_rows;
    this.updatedRowCollection = updated_rows;
    this.deletedRowCollection = deleted_rows;
    this.allDeletedSchema = all_deleted_tables;
  }
  
  /**
   * This method writes on the object output stream os the rows (parameter collection) grouped by schema
   */
  private void writeRowCollection(
    ObjectOutputStream os, 
    IloSessionSchemaRowMap collection, 
    Map<Long, Integer> longs,
    Map<String, Integer> strings)
  throws IOException
  {
    // Layout per collection: the schema count, then for each schema its id as UTF followed by the
    // rows written by that schema's row serializer; readRowCollection reads exactly this layout.
    os.writeInt(collection.getSchemas().size());
    for ( IloSchema schema : collection.getSchemas() ) {
      os.writeUTF(schema.getId());
      // The cast chain requires every schema here to be an IloSchemaImpl whose system schema is an
      // IloSystemSchema, otherwise a ClassCastException aborts the write.
      IloSchemaRowsSerializer s = new IloSchemaRowsSerializer(
          (IloSystemSchema)((IloSchemaImpl)schema).getSystemSchema(), longs, strings) ;
      s.write(os, collection.values(schema));
    }
  }

  
  /**
   * This method writes on the object output stream os the deleted rows grouped by schema.
   * For the delete, we do not send the rows of the entirely deleted schemas: the schema id is sufficient.
   */
  private void writeDeleteRowCollection(
    ObjectOutputStream os, 
    IloSessionSchemaRowMap deleted,
    Collection<IloSchema> allDeleted,
    Map<Long, Integer> longs,
    Map<String, Integer> strings) 
  throws IOException
  {
    // Schemas listed in allDeleted are left out of the row section; e.g. deleted rows in schemas A
    // and B with A wholly deleted write a count of 1 and only B's rows.
    Collection<IloSchema> serialized_schemas = new ArrayList<IloSchema>() ;
    for ( IloSchema schema : deleted.getSchemas() ) {
      if ( ! allDeleted.contains(schema) ) {
        serialized_schemas.add(schema);
      }
    }
    
    // The count and per-schema layout match writeRowCollection, so readObject reads this first
    // part back with readRowCollection.
    os.writeInt(serialized_schemas.size());
    for ( IloSchema schema : serialized_schemas ) {
      os.writeUTF(schema.getId());
      IloSchemaRowsSerializer s = new IloSchemaRowsSerializer(
          (IloSystemSchema)((IloSchemaImpl)schema).getSystemSchema(), longs, strings) ;
      s.write(os, deleted.values(schema));
    }
    
    os.writeInt(allDeleted.size());
    // we don't write IloSchema: only the id is serialized and the schema
    // is resolved on the reading side with its id ( see readObject )
    for ( IloSchema schema : allDeleted ) {
      // Written with writeObject rather than writeUTF; readObject reads each id with readObject
      // and a String cast, so the two must change together.
      os.writeObject(schema.getId());
    }
  }

  
  /**
   * Reads a collection of rows grouped by schema on the object input stream
   */
  private IloSessionSchemaRowMap readRowCollection(ObjectInputStream ois,
      Map<Integer, Long> longs,
      Map<Integer, String> strings) 
  throws IOException, ClassNotFoundException {
    // Filled by the anonymous deserializer below, whose notify adds each row as notifyRows decodes
    // it.
    final IloSessionSchemaRowMapImpl collection = new IloSessionSchemaRowMapImpl();
    
    int schema_size = ois.readInt();
    for ( int i=0; i<schema_size; i++ ) {
      // The stream must be an IloRowObjectInputStream, which turns schema ids back into schema
      // objects; any other stream fails the cast.
      IloSchema schema = ((IloRowObjectInputStream)ois).resolveSchema(ois.readUTF());
      IloSystemSchema system_schema = (IloSystemSchema)((IloSchemaImpl)schema).getSystemSchema() ;
      IloSchemaRowsDeserializer s = new IloSchemaRowsDeserializer(system_schema, longs, strings) {
        @Override
        public void notify(IloRow row) {
          collection.add((IloPersistentRow)row) ;
        }
      } ;
      s.notifyRows(ois);
    }

    return collection;
  }

  private void writeObject(ObjectOutputStream os) throws IOException 
  {
    // Shared by every collection of this write, so values registered while writing an earlier
    // collection stay known for the later ones; readObject mirrors this with its own maps.
    Map<Long, Integer> longs = new HashMap<Long, Integer>() ;
    Map<String, Integer> strings = new HashMap<String, Integer>();
    os.writeObject(catalogId);
    writeRowCollection(os, this.mapping, longs, strings);
    writeRowCollection(os, this.createdRowCollection, longs, strings);
    writeRowCollection(os, this.updatedRowCollection, longs, strings);
    writeDeleteRowCollection(os, this.deletedRowCollection, this.allDeletedSchema, longs, strings) ;
  }

  private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
    Map<Integer, Long> longs = new HashMap<Integer, Long>() ;
    Map<Integer, String> strings = new HashMap<Integer, String>();
    // Each step consumes what the matching step of writeObject produced; reordering either side
    // shifts the stream and breaks decoding.
    catalogId = (String) is.readObject();
    this.mapping = readRowCollection(is, longs, strings) ;
    this.createdRowCollection = readRowCollection(is, longs, strings) ;
    this.updatedRowCollection = readRowCollection(is, longs, strings) ;
    this.deletedRowCollection = readRowCollection(is, longs, strings);

    // Rebuilt as a HashSet, so ids that resolve to equal schemas are kept once, whatever
    // collection type the sender held.
    this.allDeletedSchema = new HashSet<IloSchema>();
    int size = is.readInt();
    while (size-- > 0) {
      allDeletedSchema.add(((IloRowObjectInputStream) is).resolveSchema((String) is.readObject()));
    }
  }

  private Map<IloSchema,Collection<IloPersistentRow>> getAsMap(IloSessionSchemaRowMap collection){
    // Builds a new map on each call, one entry per schema holding that schema's rows from the
    // collection.
    Map<IloSchema,Collection<IloPersistentRow>> result = new HashMap<IloSchema,Collection<IloPersistentRow>>();
    for ( IloSchema schema : collection.getSchemas() )
      result.put(schema, collection.values(schema));
    return result;
  }

  @Override
  public String getCatalogId()
  {
    return catalogId;
  }

  public void setCatalogId(String catalog_id)
  {
    catalogId = catalog_id;
  }

  @Override
  public Collection<IloPersistentRow> getMapping()
  {
    // Holds the rows added by setDataTableMapping, or those read from the stream after
    // deserialisation.
    return mapping.values();
  }

  /**
   * This method adds the data tables of the given mapping to the mapping rows.
   *
   * @param mapping
   */
  public void setDataTableMapping(IloDataTableMapping mapping)
  {
    // Rows are appended to the existing mapping without removing earlier ones; each data table
    // must be an IloPersistentRow or the cast fails.
    Iterator iter = mapping.getDataTables().iterator();
    while (iter.hasNext()) {
      IloRow row = (IloRow) iter.next();
      this.mapping.add((IloPersistentRow) row);
    }
  }

  @Override
  public Collection<IloSchema> getAllDeletedSchemas() {
    return allDeletedSchema;
  }

  @Override
  public Collection<IloSchema> getCreatedSchemas()
  {
    return createdRowCollection.getSchemas();
  }

  @Override
  public Collection<IloPersistentRow> getCreated(IloSchema schema)
  {
    return createdRowCollection.values(schema);
  }

  @Override
  public Collection<IloPersistentRow> getCreated()
  {
    return createdRowCollection.values();
  }

  @Override
  public Map<IloSchema,Collection<IloPersistentRow>> getCreatedMap()
  {
    return getAsMap(createdRowCollection);
  }

  @Override
  public Collection<IloSchema> getDeletedSchemas()
  {
    return deletedRowCollection.getSchemas();
  }

  @Override
  public Collection<IloPersistentRow> getDeleted(IloSchema schema)
  {
    return deletedRowCollection.values(schema);
  }

  @Override
  public Collection<IloPersistentRow> getDeleted()
  {
    return deletedRowCollection.values();
  }

  @Override
  public Map<IloSchema,Collection<IloPersistentRow>> getDeletedMap()
  {
    return getAsMap(deletedRowCollection);
  }

  @Override
  public Collection<IloSchema> getUpdatedSchemas()
  {
    return updatedRowCollection.getSchemas();
  }

  @Override
  public Collection<IloPersistentRow> getUpdated(IloSchema schema)
  {
    return updatedRowCollection.values(schema);
  }

  @Override
  public Collection<IloPersistentRow> getUpdated()
  {
    return updatedRowCollection.values();
  }

  @Override
  public Map<IloSchema,Collection<IloPersistentRow>> getUpdatedMap()
  {
    return getAsMap(updatedRowCollection);
  }

  @Override
  public String toString()
  {
    // A section is written only for a non-empty collection, so an update with nothing in it prints
    // as an empty string.
    StringBuffer sb = new StringBuffer();

    if (!createdRowCollection.isEmpty()) {
      sb.append("\nCreated :" + "\n");
      sb.append("---------" + "\n");
      sb.append(createdRowCollection + "\n");
    }

    if (!updatedRowCollection.isEmpty()) {
      sb.append("\nUpdated :" + "\n");
      sb.append("---------" + "\n");
      sb.append(updatedRowCollection + "\n");
    }

    if (!deletedRowCollection.isEmpty()) {
      sb.append("\nDeleted :" + "\n");
      sb.append("---------" + "\n");
      sb.append(deletedRowCollection + "\n");
    }

    if (!allDeletedSchema.isEmpty()) {
      sb.append("\nAllDeleted :" + "\n");
      sb.append("---------" + "\n");
      sb.append(allDeletedSchema + "\n");
    }

    return sb.toString();
  }
}
