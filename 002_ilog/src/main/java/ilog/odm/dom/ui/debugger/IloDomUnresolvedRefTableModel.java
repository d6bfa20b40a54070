/*
 * Exposes a model manager's unresolved references as a read-only four-column table of entity,
 * source object, reference name and proxy target, and applies fixes to chosen rows. refresh
 * rebuilds the row list from the synchronized entities. Each fix runs over the selected rows
 * inside one transaction of the model manager, so the row indices must come from the latest
 * refresh.
 */
package ilog.odm.dom.ui.debugger;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.IloDomUnresolvedReference;
import ilog.odm.dom.transaction.IloDomTransaction;
import ilog.odm.dom.ui.edit.IloDomEditModelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class IloDomUnresolvedRefTableModel<Collector extends IloDomCollector> extends AbstractTableModel {

	public final static String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	private static final long serialVersionUID = 1L;
	private final static String[] _columnNames = new String[] {"Entity", "Source", "Reference", "Target"};
	private final static Class<?>[] _columnTypes = new Class[] {String.class, String.class, String.class, String.class};
	private List<IloDomUnresolvedReference> _refs;
	private IloDomEditModelManager<Collector> _modelManager;
	
	@SuppressWarnings("unchecked")
	public final static IloDomUnresolvedRefTableModel<?> EMPTY_TABLE_MODEL = new IloDomUnresolvedRefTableModel(null);

	public IloDomUnresolvedRefTableModel(IloDomEditModelManager<Collector> modelManager) {
		_modelManager = modelManager;
		_refs = new ArrayList<IloDomUnresolvedReference>();
	}
		
	@Override
	public int getRowCount() {
		return _refs.size();
	}

	public String getColumnName(int column) {
		return _columnNames[column];
	}

	public Class<?> getColumnClass(int columnIndex) {
		return _columnTypes[columnIndex];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public int getColumnCount() {
		return _columnNames.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Column 0 is the simple name of the source object's entity class; columns 1 and 3 use
		// toString of the source and proxy objects.
		IloDomUnresolvedReference ref = _refs.get(rowIndex);
		switch(columnIndex) {
			case 0:
				return ref.getSourceObject().getEntity().getSimpleName();
			case 1:
				return ref.getSourceObject().toString();
			case 2:
				return ref.getReferenceName();
			case 3:
				return ref.getProxyObject().toString();
			default:
				return null;
		}
	}
	
	public void refresh() {
		// A null manager, as in EMPTY_TABLE_MODEL, leaves the rows untouched.
		if(_modelManager == null) {
			return;
		}
		_refs.clear();
		// Only entities the manager reports as synchronized are searched; a null result leaves the
		// table empty after the clear.
		List<Class<? extends IloDomObject>> scope = new ArrayList<Class<? extends IloDomObject>>();
		for(Class<? extends IloDomObject> entity : _modelManager.getEntities()) {
			if(_modelManager.isSynchronized(entity)) {
				scope.add(entity);
			}
		}
		Collection<IloDomUnresolvedReference> list = _modelManager.listUnresolvedReferences(scope);
		if(list != null) {
			_refs.addAll(list);
		}
		fireTableDataChanged();
	}
	
	public void nullify(final int[] selectedRows) {
		// All selected references are nullified within one named transaction; indices are
		// positions in _refs, which is not rebuilt here, so the rows change only after a later
		// refresh.
		_modelManager.execute("Nullify references", new IloDomTransaction() {
			public void run() {
				for(int i = 0; i < selectedRows.length; i++) {
					_refs.get(selectedRows[i]).nullify();
				}
			}
		});
	}

	public void createTarget(final int[] selectedRows) {
		// Creates a target for each selected reference, all within one transaction, with the same
		// row indexing as nullify.
		_modelManager.execute("Create reference targets", new IloDomTransaction() {
			public void run() {
				for(int i = 0; i < selectedRows.length; i++) {
					_refs.get(selectedRows[i]).createTarget();
				}
			}
		});
	}

	public void deleteSource(final int[] selectedRows) {
		// Deletes the source object of each selected reference, all within one transaction.
		_modelManager.execute("Delete reference sources", new IloDomTransaction() {
			public void run() {
				for(int i = 0; i < selectedRows.length; i++) {
					_refs.get(selectedRows[i]).deleteSource();
				}
			}
		});
	}
}
