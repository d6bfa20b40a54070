package ilog.odm.datasvc;

import java.util.Collection;

/**
 * Represents the catalog of schemas used in a data capture application.
 */
public interface IloSchemaCatalog {

	/**
	 * getTableSchema matches the SQL name case-sensitively and returns null when absent. Pass the
	 * qualifier plus the name, or the bare name when the qualifier is empty.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * @return the id of this catalog.
	 */
	String getId();
	
  /**
   * Returns the set of all database table schemas known in this schema catalog.
   */
  Collection<IloSchema> getTableSchemas();
  
  /**
   * Searches for a table schema in this catalog by table name. Search is <i>case sensitive.</i>
   *
   * @param sqlName the SQL name (that is, qualifier + name) designating the
   * desired table, or just the table name if the qualifier is empty.
   * @return the sought schema, or {@code null}.
   */
  IloSchema getTableSchema(String sqlName);
}
