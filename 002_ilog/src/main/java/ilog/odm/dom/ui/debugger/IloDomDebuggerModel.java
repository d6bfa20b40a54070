/*
 * Lazily builds and caches the table models a debugger view shows for one synchronized model
 * manager. It keeps one entity table model per entity class in a map, plus a single transaction
 * table model. Each model is created and connected on its first request, and later calls return
 * that same instance, so all callers share it.
 */
package ilog.odm.dom.ui.debugger;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.scenario.transaction.IloDomSynchronizedModelManager;
import ilog.odm.dom.scenario.transaction.impl.IloDomSynchronizedModelManagerImpl;

import java.util.HashMap;
import java.util.Map;

public class IloDomDebuggerModel<Collector extends IloDomCollector> {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	private Map<Class<? extends IloDomObject>, IloDomEntityTableModel<Collector, IloDomObject>> _tableModels;
	private IloDomTransactionTableModel<Collector> _transactionTableModel;
	private IloDomSynchronizedModelManagerImpl<Collector> _modelManager;

	public IloDomDebuggerModel(
			IloDomSynchronizedModelManager<Collector> modelManager) {
		// The manager passed in must be an IloDomSynchronizedModelManagerImpl, or this cast throws
		// ClassCastException.
		_modelManager = (IloDomSynchronizedModelManagerImpl<Collector>) modelManager;
		_tableModels = new HashMap<Class<? extends IloDomObject>, IloDomEntityTableModel<Collector, IloDomObject>>();
	}

	public IloDomSynchronizedModelManagerImpl<Collector> getModelManager() {
		return _modelManager;
	}

	public IloDomEntityTableModel<Collector, IloDomObject> getTableModel(Class<? extends IloDomObject> entity) {
		// The map is keyed by entity class, so a second request for the same class gets the
		// already connected model instead of connecting a new one.
		IloDomEntityTableModel<Collector, IloDomObject> tableModel = _tableModels.get(entity);
		if (tableModel == null) {
			tableModel = new IloDomEntityTableModel<Collector, IloDomObject>(_modelManager, entity);
			tableModel.connect();
			_tableModels.put(entity, tableModel);
		}
		return tableModel;
	}

	public IloDomTransactionTableModel<Collector> getTransactionTableModel() {
		if (_transactionTableModel == null) {
			_transactionTableModel = new IloDomTransactionTableModel<Collector>(
					_modelManager);
			_transactionTableModel.connect();
		}
		return _transactionTableModel;
	}

}
