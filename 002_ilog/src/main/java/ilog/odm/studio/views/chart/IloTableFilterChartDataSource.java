/*
 * Adapts a filtered table to the chart library's IlvDataSource, passing every data-set and
 * listener method straight to an inner IlvSwingTableDataSource. The constructor first points that
 * source at the given IloTableModelWrapper, filled with the wrapped chart source. If a filtered
 * model is given, it then swaps in a SilentTableModel around that model. The chart source reads
 * cells through SilentTableModel but never receives its events; change events from the filtered
 * model go to the ChangeListener passed in instead. end() disposes the filtered model.
 */
package ilog.odm.studio.views.chart;

import ilog.odm.studio.filter.model.IloFilteredTableModel;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvSwingTableDataSource;
import ilog.views.chart.event.DataSourceListener;

import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class IloTableFilterChartDataSource implements IlvDataSource {
	IlvSwingTableDataSource _ds;

	private IloFilteredTableModel _fm;

	/**
	 * Receives a ChangeEvent, with this object as its source, for each filtered-model event that
	 * did not come from an IloTableModelWrapper.
	 */
	private final ChangeListener _listener;
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	
	public IloTableFilterChartDataSource(IlvDataSource src,
			IloTableModelWrapper modelWrapper,
			IloFilteredTableModel filteredTableModel, ChangeListener listener) {
		IloChartDataSetWrapper stw = new IloChartDataSetWrapper(src);
		
		modelWrapper.setTableModel(stw);
	
		_ds = new IlvSwingTableDataSource(modelWrapper);
		// Column 0 is the x series and column 1 supplies the data labels; once SilentTableModel is
		// installed, column 0 yields each row's index.
		_ds.setSeriesType(0);
		_ds.setDataLabelsIndex(1);
		_ds.setXSeriesIndex(0);
		if (filteredTableModel != null) {
			setTableModel(filteredTableModel);
		}
		_listener = listener;	
	}

	/**
	 * Disposes only the model stored by setTableModel; the inner chart source and the wrapper are
	 * left untouched, and nothing happens if no filtered model was set.
	 */
	void end() {
		
		if (_fm != null)
			_fm.dispose();

	}

	private void tableChanged() {
		if (_ds != null)
			 _listener.stateChanged(new ChangeEvent(this));

	}

	public TableModel getTableModel() {
		return _ds.getTableModel();
	}

	public void addDataSet(IlvDataSet dataSet) {
		_ds.addDataSet(dataSet);
	}

	public void addDataSet(int index, IlvDataSet dataSet) {
		_ds.addDataSet(index, dataSet);
	}

	public void addDataSourceListener(DataSourceListener listener) {
		_ds.addDataSourceListener(listener);
	}

	public boolean containsDataSet(IlvDataSet dataSet) {
		return _ds.containsDataSet(dataSet);
	}

	public IlvDataSet getDataSet(int index) {
		return _ds.getDataSet(index);
	}

	public int getDataSetCount() {
		return _ds.getDataSetCount();
	}

	public int getDataSetIndex(IlvDataSet dataset) {
		return _ds.getDataSetIndex(dataset);
	}

	public Iterator getDataSetIterator() {
		return _ds.getDataSetIterator();
	}

	public IlvDataSet[] getDataSets() {
		return _ds.getDataSets();
	}

	public void removeDataSourceListener(DataSourceListener listener) {
		_ds.removeDataSourceListener(listener);

	}

	public void setDataSet(int index, IlvDataSet dataSet) {
		_ds.setDataSet(index, dataSet);
	}

	public void setDataSets(IlvDataSet[] dataSets) {
		_ds.setDataSets(dataSets);
	}

	/**
	 * Keeps the model for end(), then makes the chart source read it through a SilentTableModel,
	 * which registers itself as a listener on that model.
	 */
	public void setTableModel(IloFilteredTableModel iloFilteredTableModel) {
		_fm = iloFilteredTableModel;
		_ds.setTableModel(new SilentTableModel(iloFilteredTableModel));

	}


	class SilentTableModel implements TableModel, TableModelListener {
		TableModel	delegate;

		SilentTableModel(TableModel model) {
			delegate = model;
			model.addTableModelListener(this);
		}

		/**
		 * Listeners are not stored, so none added here is ever notified; changes reach the owner
		 * only through tableChanged below.
		 */
		public void addTableModelListener(TableModelListener l) {

		}
		public Class getColumnClass(int columnIndex) {

			return delegate.getColumnClass(columnIndex);
		}
		public int getColumnCount() {

			return delegate.getColumnCount();
		}
		public String getColumnName(int columnIndex) {

			return delegate.getColumnName(columnIndex);
		}
		public int getRowCount() {

			return delegate.getRowCount();
		}
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Column 0 always returns the row index, so row 4 gives 4 whatever the delegate holds
			// there, and rows plot at evenly spaced x positions.
			if (columnIndex == 0)
				return new Integer(rowIndex);
			return delegate.getValueAt(rowIndex, columnIndex);
		}
		public boolean isCellEditable(int rowIndex, int columnIndex) {

			return delegate.isCellEditable(rowIndex, columnIndex);
		}
		public void removeTableModelListener(TableModelListener l) {

		}
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			delegate.setValueAt(value, rowIndex, columnIndex);
		}
		public void tableChanged(TableModelEvent e) {
			// Events whose source is an IloTableModelWrapper are skipped; any other event fires
			// the outer ChangeListener.
			if (!(e.getSource() instanceof IloTableModelWrapper))
				IloTableFilterChartDataSource.this.tableChanged();

		}

	}
}
