package ilog.odm.datasvc;

/**
 * Object that manages a set of memory and physical storage (table) resources.
 * This may help avoid exceptions or allow to recover from back-end failures.
 */

public interface IloResourcesSet {

	/**
	 * Memory is counted in bytes. The table-based overload adds the table's estimated size times
	 * the factor, so a 1000-byte estimate with factor 1.5 adds 1500 bytes. Adjusting a table that
	 * is not yet in the set adds it with the new size.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Adds a physical resource, caracterized by a table.
   * @param table The table with the associated resources.
   */
  void addTableResource(IloTable table);

	/**
	 * Adds a certain amount of memory (in bytes)
	 * to the set of memory resources.
	 * @param size The size in bytes of memory resources to add to the set.
	 */
	void addMemoryResource(long size);

	/**
	 * Adds a certain amount of memory to the set of memory resources. This
	 * amount is computed by applying a factor on the estimated amount of memory
	 * needed to store a table represented by a table object.
	 * @param table The table to account for in the set of memory resources.
	 * @param factor A multiplication factor applied on the size of the table to
	 * account for the total amount of memory.
	 */
	void addMemoryResource(IloTable table, float factor);

  /**
   * Adjust the size of a table resource.
   * The method can be called only if the collection tale resources does already contain 
   * a resource associated has the parameter tale. If it does not the table 
   * is added with its new size to the collection of resources. 
   * @param table The table with the associated resources.
   * @param newSize The new memory size of the table resource.
   */
  void adjustTableResourceMemoryEstimation(IloTable table, long newSize);


}
