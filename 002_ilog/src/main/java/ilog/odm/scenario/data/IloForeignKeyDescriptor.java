package ilog.odm.scenario.data;

/**
 * 
 * ForeignKeyDescriptor objects associate a name to a foreign key declaration.
 * <br>A foreign key constraint must reference an existing primary key in a table.
 * The colums making the foreign key reference are named <code>sourceColumns</code>.
 * Each source column 
 * corresponds to an ordering corresponding column named the <code>targetColumns</code>.
 * The colums of a column group must be all in the same table.
 *
 * @deprecated Prefer {@link ilog.odm.datasvc.IloForeignKey}.
 */
@Deprecated
public interface IloForeignKeyDescriptor {
	/** 
	 * @System_internal
	 */
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * During enforcement foreign key errors will be fatal errors
	 */
	static public final int FAIL_ON_ERROR = 0 ;
	/**
	 * During enforcement foreign key errors will be warnings
	 */
	static public final int WARNING_ON_ERROR = 1 ;
	/**
	 * During enforcement foreign key errors will be ignored
	 */
	static public final int IGNORE_ON_ERROR = 2 ;
	/**
	 * @return internal name of the foreign key
	 */
	String getId();
	/**
	 * @return id of the table that are referenced by this foreign key constraint.
	 */
	IloTableId getTargetTableId();
	/**
	 * @return source column indexes for the foreign key
	 * <br>The column indexes correspond to the index in the array of columns for the table owning the foreign key constraint.
	 */
	int[] getSourceColumnIndexes();
	/**
	 * @param i position of column in the foreign key description
	 * @return the  column index at position i in the foreign key description
	 */
	int getSourceColumnIndexAt(int i);
	/**
	 * @return the same data as getSourceColumnIndexes but ordered synchronously to the target columns
	 */
	int[] getSourceColumnIndexesInTargetOrder();
	/**
	 * @param i position
	 * @return the data as getSourceColumnsIndexAt but ordered synchronously to the target columns<br>
	 * i.e. getTargetColumnsIndexesAt(i) corresponds to getSourceColumnsIndexesInTargetOrderAt(i)
	 */
	int getSourceColumnIndexInTargetOrderAt(int i);
	/**
	 * @return target column indexes for the foreign key reference
	 * <br>The column indexes correspond to the index in the array of columns for the table referenced by the foreign key.
	 */
	int[] getTargetColumnIndexes();
	/**
	 * @param i position of column in the foreign key description
	 * @return the  column index at position i in the foreign key description
	 */
	int getTargetColumnIndexAt(int i);
	/**
	 * Compute and return an hashcode value which depends on the id of the foreign key,
	 * the id of the target table and the source and target column indexes
	 */
	int hashCode();
	/**
	 * @param obj: the foreign key descriptor to compare with "this". 
	 * @return true if both foreign key descriptor has the same definition
	 */
	boolean equals(Object obj);
	/**
	 * Same as <code>getSourceColumnIndexes().length</code>
	 * @return the number of columns composing the foreign key.
	 */
	int getSize();
	/**
	 * 
	 * @return one of <code>FAIL_ON_ERROR</code>, <code>WARNING_ON_ERROR</code>, <code>IGNORE_ON_ERROR</code>
	 * @see #FAIL_ON_ERROR
	 * @see #WARNING_ON_ERROR
	 * @see #IGNORE_ON_ERROR
	 */
	int getActionOnError () ;
	/**
	 * @return the display of the foreign key
	 */
	String getDisplay();
	/**
	 * Set the display of the foreign key
	 */
	void setDisplay(String d);
}
