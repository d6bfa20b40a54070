/*
 * Contract for giving the text of a cell by row and column.
 */
package ilog.odm.studio.swing.util.table;

public interface IloTableModelStringConverter {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	String getValueAsString(int row, int col);
	
}
