package ilog.odm.scenario.style;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.scenario.data.IloSchema;
import ilog.odm.scenario.template.IloColumnReference;

import java.io.Serializable;

/**
 * The style of an array view.
 * <p>
 * An array style is composed of 2 column references<code>lines</code> and <code>columns</code> and a data schema <code>viewedSchema</code>. When an array view is used, the style object defines how the lines and columns of the table/array view are built.<br>
 * When the user enters a new key value in the cell of line <code>i</code> and column <code>j</code> of the table view object, this change is applied to a record of the table that is built the the following way:</p>
 * 
 * <ul>
 * <li>
 * Each key column of the <code>viewedSchema</code> is viewed either as a line or as a column.
 * <li>
 * Each line of the array view object maps to a column of viewedSchema listed in <code>getColumnsViewedAsLines()</code>.
 * <li>
 * Each column of the array view object maps to a column of viewedSchema listed in <code>getColumnsViewedAsCols()</code>.
 * </ul>
 * 
 * 
 * <p>If <code>lines</code> and <code>columns</code> refer to input datasets, then the table constructed by an array view object is an input table.<br>
 * If both <code>lines</code> and <code>columns</code> refer to result datasets, then the table constructed by an array view object is an result table.<br>
 * 
 */
public class IloArrayViewStyle implements Serializable {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static final long serialVersionUID = -3997161199733233554L;
	private IloColumnReference _lines, _columns;
	private IloSchema _viewedSchema;	
	private int[] _columnsViewedAsLines;
	private int[] _columnsViewedAsCols;
	
	/**
	 * Creates a new array style.
	 * The keys of viewed schema are used to determine the keys viewed in the lines and column
	 * @param lines The colum reference for the lines
	 * @param columns The column reference for the columns
	 * @param viewedSchema The viewed schema
	 */
	public IloArrayViewStyle(IloColumnReference lines, IloColumnReference columns, IloSchema viewedSchema) {
		// Checked before anything else because the key count below is read from the schema; null
		// lines or columns fail at the next line without this message.
		if (viewedSchema == null)
			throw new NullPointerException("The schema is null");
		// Example: lines refers to 1 column and columns to 2, so the schema needs exactly 3 key
		// columns.
		int refCount = lines.getColumnIndexes().length + columns.getColumnIndexes().length;
		if ( viewedSchema.getKeyColumnsIndexes().length != refCount ) 
			throw new IllegalArgumentException("The viewed schema must have " + refCount + " key columns");	
		// Assume the indicies in viewedSchema are the indices in the array style.
		// Lines get the first columns and columns get the other ones.
		
		int[] columnsViewedAsLines = new int[lines.getColumnIndexes().length];
		// The first key columns of the schema, in key order, become the lines. With 3 keys and 1
		// line column, key 0 goes to lines.
		for( int i=0; i<columnsViewedAsLines.length; i++){
			columnsViewedAsLines[i] = viewedSchema.getKeyColumnsIndexes()[i];
		}
		int[] columnsViewedAsCol = new int[columns.getColumnIndexes().length];
		for( int i=0; i<columnsViewedAsCol.length; i++){
			// The remaining keys go to columns, offset by the line count. In the example, i = 0
			// and 1 read keys 1 and 2. The count check above keeps this index in range.
			columnsViewedAsCol[i] = viewedSchema.getKeyColumnsIndexes()[i+columnsViewedAsLines.length];
		}
		
		// init runs checkConsistency, so both constructors enforce the same rules.
		init(lines , columns, viewedSchema, columnsViewedAsLines, 	columnsViewedAsCol );
	}
	/**
	 * Creates a new array style
	 * @param lines The colum reference for the lines
	 * @param columns The column reference for the columns
	 * @param viewedSchema The viewed schema
	 * @param columnsViewedAsLines The indices of columns in <code>viewedSchema</code> that appear as lines
	 * @param columnViewedAsCols The indices of columns in <code>viewedSchema</code> that appear as columns
	 */
	public IloArrayViewStyle(IloColumnReference lines, IloColumnReference columns, IloSchema viewedSchema, int[] columnsViewedAsLines, int[] columnViewedAsCols) {
		// The given index arrays are stored as passed, and checkConsistency validates them.
		init(lines , columns, viewedSchema, columnsViewedAsLines, 	columnViewedAsCols );
	}
	
	/**
	 * Fields are assigned before the check because checkConsistency reads only the fields.
	 */
	private void init(IloColumnReference lines, IloColumnReference columns, IloSchema viewedSchema, int[] columnsViewedAsLines, 	int[] columnViewedAsCols){
		_lines = lines;
		_columns = columns;
		_viewedSchema = viewedSchema;
		_columnsViewedAsCols = columnViewedAsCols;
		_columnsViewedAsLines = columnsViewedAsLines;
		checkConsistency();
	}
	/**
	 * Checks whether this style is used to create an input table or a result table.
	 * @return <code>true</code> for input tables, <code>false</code> for result tables
	 */
	public boolean isInputArrayStyle() {
		return _lines.isInputReference();
	}
	/**
	 * Returns the reference for the lines of this array view.
	 * @return The reference for the lines of this array view.
	 */
	public IloColumnReference getLines() { return _lines; }
	/**
	 * Returns the reference for the columns of this array view.
	 * @return The reference for the columns of this array view.
	 */
	public IloColumnReference getColumns() { return _columns; }
	/**
	 * @return The viewed schema for this array view.
	 */
	public IloSchema getViewedSchema() { return _viewedSchema; }
	
	private void checkConsistency() {
		if (_viewedSchema == null) 
			throw new NullPointerException("The schema is null");
		// Both references must be of the same kind, which is why isInputArrayStyle reads only the
		// lines reference.
		if (_lines.isInputReference() != _columns.isInputReference()) 
			throw new IllegalArgumentException("One column refers to an input and the other refers to a resul");	
		// Every key of the schema must be viewed either as a line or as a column.
		if ( _viewedSchema.getPrimaryKeyColumns().size()!=_columnsViewedAsLines.length +_columnsViewedAsCols.length )
			throw new IllegalArgumentException("The viewed schema must have "+(_columnsViewedAsLines.length +_columnsViewedAsCols.length) + " key columns");
		// Exactly one column is not a key: the value shown in a cell. Example: 3 keys need 4
		// columns.
		if ( _viewedSchema.getColumnsCount()!=_viewedSchema.getPrimaryKeyColumns().size()+1 )
			throw new IllegalArgumentException("The viewed schema must have "+(_viewedSchema.getPrimaryKeyColumns().size()+1)+ " columns");

		for (int i=0; i<_columnsViewedAsLines.length; i++){
			// Each given index must be a key of the viewed schema, not the value column.
			if ( !_viewedSchema.isKeyIndex(_columnsViewedAsLines[i]))
				throw new IllegalArgumentException("Column "+ _columnsViewedAsLines[i]+" is not a key for schema "+_viewedSchema.getId());
		}
		for (int i=0; i<_columnsViewedAsCols.length; i++){
			if ( !_viewedSchema.isKeyIndex(_columnsViewedAsCols[i]))
				throw new IllegalArgumentException("Column "+ _columnsViewedAsCols[i]+" is not a key for schema "+_viewedSchema.getId());
		}
		// Entry i of the lines array pairs with entry i of the lines reference's indexes.
		if ( _columnsViewedAsLines.length!=_lines.getColumnIndexes().length)
			throw new IllegalArgumentException("Number of columns viewed as lines differs from number of indexes in column reference");
		for (int i=0; i<_columnsViewedAsLines.length; i++){
			IloColumn ref = (IloColumn) _lines.getReferenceSchema().getColumnAt(_lines.getColumnIndexes()[i]);
			IloColumn viewed = (IloColumn) _viewedSchema.getColumnAt(_columnsViewedAsLines[i]);
			// Types must match by identical Java class; a subclass or different wrapper class is
			// rejected.
			if (ref.getDataType().getJavaClass() != viewed.getDataType().getJavaClass())
				throw new IllegalArgumentException("The reference for the lines is of class "+ref.getDataType().getJavaClass()+" while the column viewed as line in schema "+_viewedSchema.getId()+" is of class "+viewed.getDataType().getJavaClass());
		}
		for (int i=0; i<_columnsViewedAsCols.length; i++){
			IloColumn ref = (IloColumn) _columns.getReferenceSchema().getColumnAt(_columns.getColumnIndexes()[i]);
			IloColumn viewed = (IloColumn) _viewedSchema.getColumnAt(_columnsViewedAsCols[i]);
			if (ref.getDataType().getJavaClass() != viewed.getDataType().getJavaClass())
				throw new IllegalArgumentException("The reference for the columns is of class "+ref.getDataType().getJavaClass()+" while the column viewed as columns in schema "+_viewedSchema.getId()+" is of class "+viewed.getDataType().getJavaClass());
		}
	}
	/**
	 * Returns the indices of the columns in <code>viewedSchema</code> that appear as lines.
	 * @return the indices of the columns in <code>viewedSchema</code> that appear as lines
	 */
	public int[] getColumnsViewedAsLines() {
		// The stored array itself is returned, so changing it alters this style without a new
		// check.
		return _columnsViewedAsLines;
	}
	/**
	 * Returns the indices of the columns in <code>viewedSchema</code> that appear as columns.
	 * @return the indices of the columns in <code>viewedSchema</code> that appear as columns
	 */
	public int[] getColumnsViewedAsCols() {
		return _columnsViewedAsCols;
	}
}
