/*
 * Stands in for a replaceable TableModel: every read and write goes to the current inner model,
 * and that model's change events are re-sent unchanged to this wrapper's own listeners.
 * setTableModel must run before any cell method, because each of them uses the inner model
 * directly.
 */
package ilog.odm.studio.views.chart;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class IloTableModelWrapper implements TableModel, TableModelListener {
	TableModel	_tableModel;

	/**
	 * Listeners in registration order; a listener added twice is notified twice for each event.
	 */
	ArrayList	_listener	= new ArrayList();
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	
	public IloTableModelWrapper() {
	}

	public Class getColumnClass(int columnIndex) {

		return _tableModel.getColumnClass(columnIndex);
	}

	public int getColumnCount() {

		return _tableModel.getColumnCount();
	}

	public String getColumnName(int columnIndex) {

		return _tableModel.getColumnName(columnIndex);
	}

	public int getRowCount() {
		return _tableModel.getRowCount();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return _tableModel.getValueAt(rowIndex, columnIndex);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return _tableModel.isCellEditable(rowIndex, columnIndex);
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		_tableModel.setValueAt(value, rowIndex, columnIndex);
	}

	public TableModel getTableModel() {
		return _tableModel;
	}

	
	/**
	 * Moves this wrapper's subscription from the old model to the new one, which must be non-null,
	 * then sends listeners a HEADER_ROW event with this wrapper as its source.
	 */
	public void setTableModel(TableModel tableModel) {

		if (_tableModel != null)
			_tableModel.removeTableModelListener(this);
		_tableModel = tableModel;
		_tableModel.addTableModelListener(this);

		tableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));

	}

	public void addTableModelListener(TableModelListener l) {
		_listener.add(l);

	}

	public void removeTableModelListener(TableModelListener l) {
		_listener.remove(l);

	}

	public void tableChanged(TableModelEvent e) {
		for (Iterator iterator = _listener.iterator(); iterator.hasNext();) {
			TableModelListener l = (TableModelListener) iterator.next();
			l.tableChanged(e);
			
		}

	}

}
