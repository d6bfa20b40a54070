package ilog.odm.studio.views.summary;

import com.jidesoft.grid.SortableTableModel;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A decorator model for the chart.
 * Only numerical columns handled by the chart
 * are exposed by this model.
 */
public class SummaryChartModel extends AbstractTableModel implements TableModel
{
	
	/** Copyright notice */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private static final long serialVersionUID = -3836470099037426117L;
	final private SortableTableModel _sortableModel;
	final private SummaryTableModel _actualModel;
	
	/**
	 * Constructor
	 * @param sortableModel	sortable model
	 * @param actualModel	actual summary model
	 */
	public SummaryChartModel(SortableTableModel sortableModel, SummaryTableModel actualModel)
	{
		// Any change in the sortable model is reported as a structure change, because the set of
		// numeric columns exposed here can change along with it.
		TableModelListener listener = new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				fireTableStructureChanged();
			}
		};
		sortableModel.addTableModelListener(listener);
		this._sortableModel = sortableModel;
		this._actualModel = actualModel;
	}
	
	public int getColumnCount()
	{
		// Columns from index 1 on are counted only when their value class is a Number subclass, so
		// Double and Integer columns are charted and Boolean or String ones are not.
		int count = 1; // the first column will always be the scenario name
		for( int i=1; i<_actualModel.getColumnCount(); i++ )
		{
			SummaryColumn column = _actualModel.getVisibleSummaryColumnAt(i);
			if( Number.class.isAssignableFrom(column.getValueClass()) )
			{
				++count ;
			}
		}
		return count;
	}
	
	
	public int getRowCount()
	{
	  return _sortableModel.getRowCount();
	}
	
	public Object getValueAt(int rowIndex, int columnIndex)
	{
	  // The chart row is mapped through the sortable model to the underlying row, so the chart
	  // follows the table's sort order.
	  Object value = _actualModel.getVisibleSummaryCellAt(_sortableModel.getActualRowAt(rowIndex), getInternalColumnIndex(columnIndex)).getValue();
	  // A missing value is charted as 0, so the chart always receives a number.
	  return value == null ? new Double(0) : value;
	}
	
	public Class getColumnClass(int columnIndex)
	{
	  return _actualModel.getVisibleSummaryColumnAt(getInternalColumnIndex(columnIndex)).getValueClass();
	}
	
	public String getColumnName(int column)
	{
		if (column < getColumnCount() )
		  return _actualModel.getVisibleSummaryColumnAt(getInternalColumnIndex(column)).getDisplayName();
	    else
	      return super.getColumnName(column);
	}

	/**
	 * Gets the column index in the underlying model,
	 * skipping the non-numerical columns.
	 * @param columnIndex	column index in the chart
	 * @return		real index in the underlying model
	 */
	private int getInternalColumnIndex(int columnIndex) {
		// Each non-numeric column met widens the scan by one. For example, with visible columns
		// [name, path: String, gap: Double, feasible: Boolean, count: Integer], chart column 1
		// maps to 2 and chart column 2 maps to 4. Column 0 always maps to 0.
		int hidden = 0;
		for (int i = 1; i <= columnIndex + hidden; i++) {
			if (!Number.class.isAssignableFrom(_actualModel.getVisibleSummaryColumnAt(i).getValueClass()))
				hidden++;
		}
		return columnIndex + hidden;
	}

	public int getUnderlyingVisibleColumnIndex(int col) {
		return getInternalColumnIndex(col);
	}

	public int getUnderlyingAbsoluteColumnIndex(int col) {
		return _actualModel.getAbsoluteColumnIndex(getInternalColumnIndex(col));
	}
}
