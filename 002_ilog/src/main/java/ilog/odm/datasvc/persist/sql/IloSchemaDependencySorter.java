/*
 * Orders table schemas so that each schema comes after the schemas its foreign keys target, as far
 * as reference cycles allow. sort walks the input once and lets addReferenced place the referenced
 * schemas of each new entry depth-first before inserting the entry itself. compare gives the
 * direction of a foreign-key link between two schemas, and membership checks rely on IloSchema
 * equality.
 */
package ilog.odm.datasvc.persist.sql;

import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.IloSchema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IloSchemaDependencySorter {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Software 2005,2012";
  
  /**
   * Gives 1 when table_schema1 has a foreign key targeting table_schema2, else -1 when the reverse
   * holds, else 0; when each references the other, the first loop wins and the result is 1.
   */
  static int compare(IloSchema table_schema1,
                     IloSchema table_schema2) {
    Iterator<IloForeignKey> i = table_schema1.getForeignKeys().iterator();
    while (i.hasNext()) {
      IloForeignKey foreign_key = i.next();
      if (foreign_key.getTargetTableSchema().equals(table_schema2)) {
        return 1;
      }
    }
    i = table_schema2.getForeignKeys().iterator();
    while (i.hasNext()) {
      IloForeignKey foreign_key = i.next();
      if (foreign_key.getTargetTableSchema().equals(table_schema1)) {
        return -1;
      }
    }
    return 0;
  }
  
  /**
   * Builds a new list by insertion and leaves the input unchanged. For input [A referencing B, B],
   * B is added first as a schema A references, then A goes after B: [B, A]. Empty input gives an
   * empty list.
   */
  static public List<IloSchema> sort(List<IloSchema> table_schemas) {
    List<IloSchema> sorted_table_schemas = new ArrayList<IloSchema>();
    for (int i = 0; i < table_schemas.size(); i++) {
      IloSchema table_schema = table_schemas.get(i);
      if (sorted_table_schemas.contains(table_schema)) {
        continue;
      }
      addReferenced(table_schemas, sorted_table_schemas, new ArrayList<IloSchema>(), table_schema);
      // compare(sorted, schema) < 0 means the new schema references the placed one, so index ends
      // just past the last placed schema it references; with none it stays 0 and the schema goes
      // to the front.
      int index = 0;
      for (int j = 0; j < sorted_table_schemas.size(); j++) {
        IloSchema sorted_table_schema = sorted_table_schemas.get(j);
        if (compare(sorted_table_schema,table_schema) < 0) {
          index = j+1;
        }
      }
      sorted_table_schemas.add(index,table_schema);
    }
    return sorted_table_schemas;
  }

  private static void addReferenced(List<IloSchema> table_schemas,
                                    List<IloSchema> sorted_table_schemas,
                                    List<IloSchema> visiting,
                                    IloSchema table_schema) {
    // visiting is a fresh list for each top-level schema in sort, so a reference cycle ends the
    // recursion instead of looping.
    visiting.add(table_schema);
    for (int k = 0; k < table_schemas.size(); k++) {
      IloSchema other = table_schemas.get(k);
      if (!visiting.contains(other) && !sorted_table_schemas.contains(other)
          && compare(table_schema, other) > 0) {
        addReferenced(table_schemas, sorted_table_schemas, visiting, other);
        // Added only after its own recursive call returns, so deeper targets land in the list
        // before the schema that reaches them.
        sorted_table_schemas.add(other);
      }
    }
  }
}
