package ilog.odm.datasvc;

/**
 * Represents a difference between two rows.
 * 
 * <p>A difference may be:
 * <ul>
 * <li>{@link Type#LOCAL_MISSING_ROW}:  the local (or left hand side) scenario has no
 * corresponding row,</li>
 * <li>{@link Type#FOREIGN_MISSING_ROW}:  the foreign (or right hand side) scenario has no
 * corresponding row,</li>
 * <li>{@link Type#DIFFERENT_ROW}: both scenarios have a row, but there is at least one
 * different value.</li>
 * </ul>
 * </p> 
 *  
 * <p>
 *    
 * <table border="1" cellpadding="2" cellspacing="0">
 * <thead>
 * <th>Type</th><th>Returned Rows</th>
 * </thead>
 * <tbody>  
 *  <tr><td>DIFFERENT_ROW</td><td>Both returned rows are non null and correspond to two rows in each
 * scenario</td></tr> 
 *  <tr><td>FOREIGN_MISSING_ROW</td><td>One of the returned row is null: the foreign scenario has no
 * corresponding row</td></tr> 
 *  <tr><td>LOCAL_MISSING_ROW</td><td>One of the returned row is null: the local scenario has no
 * corresponding row</td></tr> 
 * </tbody>
 * 
 * </table>
 * 
 * 
 * 
 */
public interface IloRowDifference {

	/**
	 * Check getType before reading rows. With FOREIGN_MISSING_ROW, getForeignRow returns null;
	 * with LOCAL_MISSING_ROW, getLocalRow returns null; only DIFFERENT_ROW has both rows non-null.
	 * Rows are paired by key, so a key present on both sides with identical values yields no
	 * difference. Local means the left hand side and foreign the right.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	
	/**
	 * Type of difference between two rows.
	 * 
	 * <ul>
	 * <li>{@link Type#LOCAL_MISSING_ROW}:  the local (or left hand side) scenario has no
	 * corresponding row,</li>
	 * <li>{@link Type#FOREIGN_MISSING_ROW}:  the foreign (or right hand side) scenario has no
	 * corresponding row,</li>
	 * <li>{@link Type#DIFFERENT_ROW}: both scenarios have a row, but there is at least one
	 * different value.</li>
	 * </ul>
	 * 
	 */
	public static enum Type{
		/** definitely missing row in foreign.*/
		FOREIGN_MISSING_ROW,
		/** definitely missing row in local.*/
		LOCAL_MISSING_ROW,
		/** row with different data.*/
		DIFFERENT_ROW,
	};
	
	/**
	 * @return the type of this difference: row missing in foreign, row missing in local,
	 * or row with same key in both tables but with other different data.
	 */
	Type getType();

	/**
	 * Returns the row from the local (or left side) scenario. May be {@code null} if row is only in foreign (or right side) scenario 
	 * @return the row from the local (or left side) scenario. May be {@code null} if row is only in foreign (or right side) scenario 
	 * 
	 */
	IloRow getLocalRow();
	
	/**
   * Returns the row from the foreign (or right side) scenario. May be {@code null} if row is only in local (or left side) scenario 
   * @return the row from the foreign (or right side) scenario. May be {@code null} if row is only in local (or left side) scenario 
   * 
   */
	IloRow getForeignRow();
	
}
