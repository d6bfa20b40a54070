package ilog.odm.dom.ui.debugger;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.scenario.IloDomScenarioModelManager;
import ilog.odm.dom.scenario.IloDomScenarioModelManagerFactory;
import ilog.odm.dom.transaction.IloDomModelChangeEvent;
import ilog.odm.dom.transaction.IloDomTransaction;
import ilog.odm.dom.transaction.IloDomTransactionListener;
import ilog.odm.dom.ui.edit.IloDomEditModelManager;
import ilog.odm.dom.ui.edit.impl.IloDomEditModelManagerImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The table model for the IloDomCollectorView.
 * 
 */
public class IloDomCollectorTableModel<Collector extends IloDomCollector>
		extends AbstractTableModel {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private class DomTableTransactionListener implements
			IloDomTransactionListener {
		DomTableTransactionListener() {
		}

		/**
		 * {@inheritDoc}
		 */
		public void transactionCommitted(IloDomModelChangeEvent change) {
			// Every committed transaction refreshes the whole table, because the change event is
			// not inspected to see which entities it touched.
			fireTableDataChanged();
		}
	}

	/**
	 * The order here must match _columnTypes and the case labels in getValueAt.
	 */
	private static final String[] _columnNames = { "Entity", "Objects",
			"Synchronized", "Applicable" };
	private static final Class<?>[] _columnTypes = { String.class,
			Integer.class, Boolean.class, Boolean.class };

	private IloDomEditModelManagerImpl<Collector> _modelManager;
	private List<Class<? extends IloDomObject>> _entities = null;
	private DomTableTransactionListener _transactionListener = new DomTableTransactionListener();

	/**
	 * An empty table model without model manager and without rows.
	 */
	public static final IloDomCollectorTableModel<?> EMPTY_TABLE_MODEL = new IloDomCollectorTableModel<IloDomCollector>(
			null);

	/**
	 * Creates a new table model.
	 * @param modelManager A model manager.
	 */
	public IloDomCollectorTableModel(IloDomEditModelManager<Collector> modelManager) {
		// The cast requires the manager passed in to be an IloDomEditModelManagerImpl or null; any
		// other implementation fails here with a ClassCastException. The entity list is copied
		// once, so the rows stay fixed for the life of this model.
		_modelManager = (IloDomEditModelManagerImpl<Collector>) modelManager;
		if (_modelManager != null) {
			_entities = new ArrayList<Class<? extends IloDomObject>>(
					modelManager.getEntities());
		} else {
			// A null manager gives zero rows, so getValueAt is never reached for it. The connect,
			// disconnect and action methods still call the manager, so they need a non-null one.
			_entities = new ArrayList<Class<? extends IloDomObject>>();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int getRowCount() {
		return _entities.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getColumnName(int column) {
		return _columnNames[column];
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<?> getColumnClass(int column) {
		return _columnTypes[column];
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false; // No edit for now.
	}

	/**
	 * {@inheritDoc}
	 */
	public int getColumnCount() {
		return _columnNames.length;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Columns past 3 yield null.
		Class<? extends IloDomObject> entity = _entities.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return entity.getSimpleName();
		case 1:
			// The object count is fetched again on every call, so each repaint asks the manager.
			return _modelManager.getEntityObjects(entity).size();
		case 2:
			return _modelManager.isSynchronized(entity);
		case 3:
			return _modelManager.isApplicable(entity);
		default:
			return null;
		}
	}

	/**
	 * Connect the model manager.
	 */
	public void connect() {
		_modelManager.addTransactionListener(_transactionListener);
	}

	/**
	 * Disconnect the model manager.
	 */
	public void disconnect() {
		_modelManager.removeTransactionListener(_transactionListener);
	}

	/**
	 * Synchronize the selected entities.
	 * @param selectedRows The indices of entities to be synchronized.
	 */
	public void synchronize(final int[] selectedRows) {
		if (selectedRows == null || selectedRows.length == 0) {
			return;
		}
		// One row uses the single-entity overload, while several rows are gathered so the manager
		// gets them in one call. The refresh runs after either branch so the Synchronized column
		// reflects the change.
		if (selectedRows.length == 1) {
			_modelManager.synchronize(_entities.get(selectedRows[0]));
		} else {
			List<Class<? extends IloDomObject>> list = new ArrayList<Class<? extends IloDomObject>>();
			for (int i = 0; i < selectedRows.length; i++) {
				list.add(_entities.get(selectedRows[i]));
			}
			_modelManager.synchronize(list);
		}
		fireTableDataChanged();
	}

	/**
	 * Desynchronize the selected entities.
	 * @param selectedRows The indices of entities to be desynchronized.
	 */
	public void desynchronize(int[] selectedRows) {
		if (selectedRows == null || selectedRows.length == 0) {
			return;
		}
		if (selectedRows.length == 1) {
			_modelManager.desynchronize(_entities.get(selectedRows[0]));
		} else {
			List<Class<? extends IloDomObject>> list = new ArrayList<Class<? extends IloDomObject>>();
			for (int i = 0; i < selectedRows.length; i++) {
				list.add(_entities.get(selectedRows[i]));
			}
			_modelManager.desynchronize(list);
		}
		fireTableDataChanged();
	}

	/**
	 * Delete all the objects.
	 */
	public void deleteAll() {
		// Running through execute lets the listener added by connect refresh the table when the
		// transaction commits.
		_modelManager.execute("Delete", new IloDomTransaction() {
			public void run() {
				_modelManager.deleteAllObjects();
			}
		});

	}

	/**
	 * Delete all the objects with bulk operations.
	 */
	public void deleteAllBulk() {
		// The bulk variants call the manager directly, without execute and without refreshing the
		// table here.
		_modelManager.bulkDeleteAllObjects();
	}

	/**
	 * Delete the objects of the selected entities.
	 * @param selectedRows
	 */
	public void delete(final int[] selectedRows) {
		if (selectedRows == null || selectedRows.length == 0) {
			return;
		}
		// All selected entities are deleted within the single "Delete" transaction. The array is
		// final because the transaction reads it when it runs.
		_modelManager.execute("Delete", new IloDomTransaction() {
			public void run() {
				for (int i = 0; i < selectedRows.length; i++) {
					_modelManager
							.deleteEntityObjects(_entities.get(selectedRows[i]));
				}
			}
		});
	}

	/**
	 * Delete the objects of the selected entities with bulk operations.
	 * @param selectedRows
	 */
	public void deleteBulk(int[] selectedRows) {
		if (selectedRows == null || selectedRows.length == 0) {
			return;
		}
		for (int i = 0; i < selectedRows.length; i++) {
			_modelManager.bulkDeleteEntityObjects(_entities.get(selectedRows[i]));
		}
	}

	/**
	 * Delete the objects of the selected entities and nullify their references.
	 * @param selectedRows
	 */
	public void deleteNullify(final int[] selectedRows) {
		if (selectedRows == null || selectedRows.length == 0) {
			return;
		}
		_modelManager.execute("Delete nullify", new IloDomTransaction() {
			public void run() {
				for (int i = 0; i < selectedRows.length; i++) {
					_modelManager
							.deleteEntityObjectsAndReferences(_entities.get(selectedRows[i]));
				}
			}
		});
	}

	/**
	 * Delete the objects of the selected entities and their references with
	 * bulk operations.
	 * @param selectedRows
	 */
	public void deleteNullifyBulk(int[] selectedRows) {
		if (selectedRows == null || selectedRows.length == 0) {
			return;
		}
		for (int i = 0; i < selectedRows.length; i++) {
			_modelManager.bulkDeleteEntityObjectsAndReferences(_entities.get(selectedRows[i]));
		}
	}

	/**
	 * A comparator used for sorting objects.
	 */
	private static Comparator<IloDomObject> COMPARATOR = new Comparator<IloDomObject>() {
		// Objects are ordered by the string form of their key, so the order is lexicographic: a
		// key of "10" sorts before "9". A null key throws a NullPointerException.
		public int compare(IloDomObject o1, IloDomObject o2) {
			return o1.getObjectKey().toString().compareTo(
					o2.getObjectKey().toString());
		}
	};
	
	/**
	 * Sort the objects of the selected entities.
	 * @param selectedRows
	 */
	public void sort(final int[] selectedRows) {
		if (selectedRows == null || selectedRows.length == 0) {
			return;
		}
		_modelManager.execute("Sort", new IloDomTransaction() {
			
			public void run() {
				for (int i = 0; i < selectedRows.length; i++) {
					_modelManager.sortEntityObjects((Class<IloDomObject>) _entities
							.get(selectedRows[i]), COMPARATOR);
				}
			}
		});
	}
	
	/**
	 * Sort the objects of the selected entities with bulk operations.
	 * @param selectedRows
	 */
	public void sortBulk(int[] selectedRows) {
		if (selectedRows == null || selectedRows.length == 0) {
			return;
		}
		for (int i = 0; i < selectedRows.length; i++) {
			_modelManager.bulkSortEntityObjects((Class<IloDomObject>) _entities.get(selectedRows[i]), COMPARATOR);
		}
		
	}

	/**
	 * Save a snapshot of the selected entities.
	 * All the data are saved if none is selected.
	 * @param selectedRows
	 * @param outputFile
	 * @throws IOException
	 */
	public void saveSnapshot(int[] selectedRows, final File outputFile)
			throws IOException {
		// A null or empty selection saves all data through the File overload. Otherwise only the
		// chosen entities are saved, through the URL overload. Errors inside the transaction are
		// kept there and rethrown to the caller once it ends.
		final IOException[] error = new IOException[1];
		if (selectedRows == null || selectedRows.length == 0) {
			// Select everything.
			_modelManager.execute("Save Snapshot", new IloDomTransaction() {
				public void run() {
					try {
						_modelManager.saveSnapshot(outputFile);
					} catch (IOException e) {
						error[0] = e;
					}
				}
			});
		} else {
			// Row indices become entity classes before the transaction is built, so the
			// transaction captures the classes, not the indices.
			final List<Class<? extends IloDomObject>> list = new ArrayList<Class<? extends IloDomObject>>();
			for (int i = 0; i < selectedRows.length; i++) {
				list.add(_entities.get(selectedRows[i]));
			}
			_modelManager.execute("Save Snapshot", new IloDomTransaction() {
				public void run() {
					try {
						_modelManager.saveSnapshot(outputFile.toURL(), list);
					} catch (IOException e) {
						error[0] = e;
					}
				}
			});
		}
		if (error[0] != null) {
			throw error[0];
		}
	}

	/**
	 * Load a snapshot of the selected entities.
	 * If none is selected, everything is loaded.
	 * @param selectedRows
	 * @param inputFile The file to be loaded.
	 * @throws IOException
	 */
	public void loadSnapshot(int[] selectedRows, final File inputFile)
			throws IOException {
		// Same split as saveSnapshot: no selection loads everything, and errors are kept inside the
		// transaction and rethrown to the caller once it ends.
		final IOException[] error = new IOException[1];
		if (selectedRows == null || selectedRows.length == 0) {
			// Select everything.
			_modelManager.execute("Load Snapshot", new IloDomTransaction() {
				public void run() {
					try {
						_modelManager.loadSnapshot(inputFile);
					} catch (IOException e) {
						error[0] = e;
					}
				}
			});
		} else {
			final List<Class<? extends IloDomObject>> list = new ArrayList<Class<? extends IloDomObject>>();
			for (int i = 0; i < selectedRows.length; i++) {
				list.add(_entities.get(selectedRows[i]));
			}
			_modelManager.execute("Load Snapshot", new IloDomTransaction() {
				public void run() {
					try {
						_modelManager.loadSnapshot(inputFile.toURL(), list);
					} catch (IOException e) {
						error[0] = e;
					}
				}
			});
		}
		if (error[0] != null) {
			throw error[0];
		}
	}

	/**
	 * Creates a new collection of entities within a scenario.
	 * Import a snapshot file in this collection.
	 * @param selectedRows The index of the entities.
	 * @param inputFile The file to be loaded.
	 * @param scenario The scenario the snapshot is loaded into.
	 * @throws IOException
	 */
	public void importSnapshot(int[] selectedRows, final File inputFile,
			final IloScenario scenario) throws IOException {
		final List<Class<? extends IloDomObject>> list;
		// Unlike save and load, an empty selection here reads the manager's current entities
		// rather than the list copied at construction.
		if (selectedRows == null || selectedRows.length <= 0) {
			// Select everything
			list = new ArrayList<Class<? extends IloDomObject>>(
					_modelManager.getEntities());
		} else {
			list = new ArrayList<Class<? extends IloDomObject>>();
			for (int i = 0; i < selectedRows.length; i++) {
				list.add(_entities.get(selectedRows[i]));
			}
		}
		// Load the snapshot through a new model manager connected to the scenario
		IloDomScenarioModelManager<Collector> modelManager = IloDomScenarioModelManagerFactory.createModelManager(_modelManager.getModelId());
		modelManager.getInputEntities().addAll(list);
		modelManager.getOutputEntities().addAll(list);
		modelManager.connect(scenario);
		try {
			modelManager.loadSnapshot(inputFile.toURL(), list);
		} finally {
			modelManager.disconnect();
		}
	}

	
}
