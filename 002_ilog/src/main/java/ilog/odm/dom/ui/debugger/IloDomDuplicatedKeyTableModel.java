/*
 * Read-only Swing table model with one row per duplicated key that an edit model manager reports,
 * showing the entity name, the key and how many objects share it. Keys are copied into _ids on
 * connect and after each committed transaction, while cell values are read live from
 * getDuplicatedKeys() by key. connect must be called before any rows appear, and disconnect stops
 * the updates.
 */
package ilog.odm.dom.ui.debugger;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.transaction.IloDomModelChangeEvent;
import ilog.odm.dom.transaction.IloDomTransactionListener;
import ilog.odm.dom.ui.edit.IloDomEditModelManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class IloDomDuplicatedKeyTableModel<Collector extends IloDomCollector>
		extends AbstractTableModel {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private static final long serialVersionUID = 1L;

	/**
	 * Names and types line up by column index: 0 is the entity, 1 the key, 2 the object count.
	 */
	private static final String[] _columnNames = { 
		 "Entity" , "Key", "Objects"
	};

	private static final Class<?>[] _columnTypes = { 
		String.class , String.class, Integer.class 
	};

	private IloDomEditModelManager<Collector> _modelManager;
	private DomTableTransactionListener _transactionListener = new DomTableTransactionListener();
	private List<Object> _ids = new ArrayList<Object>();

	/**
	 * Placeholder with a null manager and an empty row list, used by views that have no active
	 * manager.
	 */
	public static final IloDomDuplicatedKeyTableModel<?> EMPTY_TABLE_MODEL = new IloDomDuplicatedKeyTableModel<IloDomCollector>(
			null);

	private class DomTableTransactionListener implements
			IloDomTransactionListener {
		DomTableTransactionListener() {
			super();
		}

		/**
		 * Each commit rebuilds the key list and fires a full data change, since keys may have
		 * appeared or vanished.
		 */
		public void transactionCommitted(IloDomModelChangeEvent event) {
			_ids.clear();
			_ids.addAll(_modelManager.getDuplicatedKeys().keySet());
			fireTableDataChanged();
		}
	}

	public IloDomDuplicatedKeyTableModel(
			IloDomEditModelManager<Collector> modelManager) {
		super();
		_modelManager = modelManager;
	}

	public int getRowCount() {
		return _ids.size();
	}

	public String getColumnName(int column) {
		return _columnNames[column];
	}
	
	public Class<?> getColumnClass(int column) {
		return _columnTypes[column];
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public int getColumnCount() {
		return _columnNames.length;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Object id = _ids.get(rowIndex);
		List<IloDomObject> objects = _modelManager.getDuplicatedKeys().get(id);
		switch (columnIndex) {
			case 0:
				// The entity column reads the first object's entity, so each duplicated key's
				// object list must be non-empty.
				return objects.get(0).getEntity().getSimpleName();
			case 1:
				return id;
			case 2:
				return objects.size();
		}
		return null;
	}

	public void connect() {
		_modelManager.addTransactionListener(_transactionListener);
		_ids.clear();
		_ids.addAll(_modelManager.getDuplicatedKeys().keySet());
		fireTableDataChanged();
	}

	public void disconnect() {
		_modelManager.removeTransactionListener(_transactionListener);
	}
}
