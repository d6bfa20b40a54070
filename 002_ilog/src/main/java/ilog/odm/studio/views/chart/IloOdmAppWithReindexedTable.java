/*
 * Wraps an application object and forwards most calls to it, adding per-scenario row mappings that
 * reorder tables for display. Mappings are stored by scenario id, then by table id.
 * getTableProvider hands out a provider whose tables read rows through the current scenario's
 * mappings. getEditFactory hands out a factory that converts edit events back to source row
 * indexes before registering them. When the current scenario id is null, mappings are neither
 * stored nor applied.
 */
package ilog.odm.studio.views.chart;

import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.scenario.data.IloRow;
import ilog.odm.scenario.data.IloSchema;
import ilog.odm.scenario.data.IloTable;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.scenario.data.IloTableProvider;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.service.IloService;
import ilog.odm.service.internal.IloApplicationContext;
import ilog.odm.studio.IloReferenceScenariosManager;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.IloDataLinkProvider;
import ilog.odm.studio.views.IloDataLocationDisplayer;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloLegendManager;
import ilog.odm.studio.views.IloMenuFactory;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloScenarioSelectionInteractor;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.IloStatusBar;
import ilog.odm.studio.views.tools.IloDecisionServiceProvider;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloRowIndexedMapping;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.undo.UndoableEdit;

public class IloOdmAppWithReindexedTable implements IloODMApplication,
		IloApplicationContext {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	IloODMApplication _odmApp;
	/**
	 * Maps scenario id to a map of table id to mapping; a null mapping value means the table is
	 * read in source order.
	 */
	HashMap<String, Map<String, IloRowIndexedMapping>> _mappings = new HashMap<String, Map<String, IloRowIndexedMapping>>();

	public IloOdmAppWithReindexedTable(IloODMApplication odmApp) {
		_odmApp = odmApp;
	}

	/**
	 * Creates and stores the inner map on first use. A provider built from it therefore shares the
	 * same map instance that setRowIndexedMapping later fills.
	 */
	private Map<String, IloRowIndexedMapping> getMap(final String scenarioId) {
		Map<String, IloRowIndexedMapping> map = _mappings.get(scenarioId);
		if (map == null) {
			map = new HashMap<String, IloRowIndexedMapping>();
			_mappings.put(scenarioId, map);
		}
		return map;
	}

	/**
	 * Does nothing when there is no current scenario id.
	 */
	public void setRowIndexedMapping(final String id, final IloRowIndexedMapping mapping) {
		final String scenarioId = getScenarioId();
		if (scenarioId != null) {
			Map<String, IloRowIndexedMapping> map = getMap(scenarioId);
			map.put(id, mapping);
		}
	}

	/**
	 * Unlike getMap, this never creates an inner map; it returns null for an unknown scenario or
	 * table.
	 */
	IloRowIndexedMapping getMapping(final String tableId) {
		final String scenarioId = getScenarioId();
		if (scenarioId != null) {
			final Map<String, IloRowIndexedMapping> map = _mappings.get(scenarioId);
			if (map != null)
				return map.get(tableId);
			return null;
		}
		return null;
	}

	/**
	 * Delegates everything to the source provider except getTable, which wraps each table so that
	 * row reads go through the mappings.
	 */
	class SortedTableProvider implements IloTableProvider {
		IloTableProvider _source;
		Map<String, IloRowIndexedMapping> _tableMappings;

		SortedTableProvider(final IloTableProvider source, final Map<String, IloRowIndexedMapping> mappings) {
			_source = source;
			_tableMappings = mappings;
		}
		public IloSchema getSchema(IloTableId tableId) {
			return _source.getSchema(tableId);
		}
		public IloTable getTable(IloTableId tableId) {
			IloTable tableReadOnly = _source.getTable(tableId);
			// The key used for later mapping lookups is tableId.toString().
			return tableReadOnly != null ? new SortedTable(tableId.toString(), tableReadOnly) : null;
		}
		public IloRow makeNewRow(IloTableId tableId) {
			return _source.makeNewRow(tableId);
		}
		public IloTableId makeTableId(String id) {
			return _source.makeTableId(id);
		}
		public Iterator tableIdsIterator() {
			return _source.tableIdsIterator();
		}

		class SortedTable
		extends IloTable {

			private static final long serialVersionUID = 1L;

			private final String _tableId;

			public SortedTable(String tableId, IloTable tableReadOnly) {
				super(tableReadOnly.getDelegate());
				_tableId = tableId;
			}

			public IloRow getRowAt(int index) {
				// The mapping is looked up on every read, so mappings set or cleared after the
				// table was handed out take effect at once.
				IloRowIndexedMapping iloRowIndexedMapping = SortedTableProvider.this._tableMappings.get(_tableId);
				int rowCount = getRowCount();
				int newIndex = index; 
				if (iloRowIndexedMapping != null) {
					// If the row count still equals the mapping's source row count, the index is
					// remapped. If rows were added, only indexes inside the old range are remapped
					// and new rows keep their own index. For example, with a 10-row mapping and 12
					// rows, index 3 is remapped and index 11 is read directly.
					if (rowCount == iloRowIndexedMapping.getSourceRowCount())
						newIndex = iloRowIndexedMapping.getSourceRowIndex(index);
					else if (rowCount > iloRowIndexedMapping.getSourceRowCount() 
							&& index < iloRowIndexedMapping.getSourceRowCount()) 
						newIndex = iloRowIndexedMapping.getSourceRowIndex(index);
					else if (rowCount < iloRowIndexedMapping.getRowCount()) // A table was updated but the mapping was not reset. So we nullify it. 
						SortedTableProvider.this._tableMappings.remove(_tableId); 
				}
				// When the mapping has just been removed, this read still uses the unmapped index.
				return super.getRowAt(newIndex);
			}
		}
	}

	// IloODMApplication methods

	public IloComparisonManager getComparisonManager() {
		return _odmApp.getComparisonManager();
	}

	public IloScenario getCurrentScenario() {
		return _odmApp.getCurrentScenario();
	}

	public IloDataLinkProvider getDataLinkProvider() {
		return _odmApp.getDataLinkProvider();
	}

	public IloDataServiceContext getDataServiceContext() {
		return _odmApp.getDataServiceContext();
	}

	public IloDecisionServiceProvider getDecisionServiceProvider() {
		return _odmApp.getDecisionServiceProvider();
	}

	/**
	 * Builds a new wrapper on each call around the delegate's current edit factory.
	 */
	public IloEditFactory getEditFactory() {
		return new EditFactoryWithReindexation(_odmApp.getEditFactory());
	}

	public IloLegendManager getLegendManager() {
		return _odmApp.getLegendManager();
	}

	public IloDataLocationDisplayer getLocationDisplayer() {
		return _odmApp.getLocationDisplayer();
	}

	public IloMenuFactory getMenuFactory() {
		return _odmApp.getMenuFactory();
	}

	public IloResourceProvider getResourceProvider() {
		return _odmApp.getResourceProvider();
	}

	public IloWorkspaceFolder getRootFolder() {
		return _odmApp.getRootFolder();
	}

	public IloODMApplication getDelegate() {
		return _odmApp;
	}

	public String getScenarioId() {
		return _odmApp.getScenarioId();
	}

	public IloScenarioSelectionInteractor getScenarioSelectionInteractor() {
		return _odmApp.getScenarioSelectionInteractor();
	}

	public IloSchemaCatalog getSchemaCatalog() {
		return _odmApp.getSchemaCatalog();
	}

	public IloSettingsManager getSettingsManager() {
		return _odmApp.getSettingsManager();
	}

	public IloSettings getSettings() {
		return _odmApp.getSettings();
	}

	/**
	 * A new SortedTableProvider is built on every call, but it shares the live mapping map of the
	 * current scenario. Without a scenario id, the delegate's provider is returned directly.
	 */
	public IloTableProvider getTableProvider() {
		final String scenarioId = getScenarioId();
		IloTableProvider tableProvider = _odmApp.getTableProvider();
		if (scenarioId != null) {
			final Map<String, IloRowIndexedMapping> hashMap = getMap(scenarioId);
			tableProvider = new SortedTableProvider(_odmApp.getTableProvider(), hashMap);
		}
		return tableProvider;
	}

	public void updateActions() {
		_odmApp.updateActions();
	}

	/**
	 * Converts edit events from displayed row indexes to source row indexes before passing them
	 * on; every other call goes straight to the wrapped factory.
	 */
	class EditFactoryWithReindexation implements IloEditFactory {
		IloEditFactory _editF;
		public EditFactoryWithReindexation(IloEditFactory editFactory) {
			_editF = editFactory;
		}
		public boolean isEditable(String tableId) {
			return _editF.isEditable(tableId);
		}
		public void registerEditEvent(IloDataEvent editEvent,
				IloSelectionDescription selectionDescription,
				IloSelectionDescription undoSelection, String commandLabel) {
			// Routing through registerCancellableEdit applies the event conversion on this path
			// too; the returned edit is discarded.
			this.registerCancellableEdit(editEvent, selectionDescription,
					undoSelection, commandLabel);
		}
		public UndoableEdit registerCancellableEdit(
				IloDataEvent editEvent,
				IloSelectionDescription selectionDescription,
				IloSelectionDescription undoSelection, String commandLabel) {
			// Passing true selects the displayed-to-source direction. The converter reads mappings
			// from this wrapper when the event is converted.
			final IloDataEventConverter eventConverter = new IloDataEventConverter(IloOdmAppWithReindexedTable.this, true);
			editEvent = eventConverter.convertEvent(editEvent);
			return _editF.registerCancellableEdit(editEvent,
					selectionDescription, undoSelection, commandLabel);
		}
		public void undo() {
			_editF.undo();
		}
		public void redo() {
			_editF.redo();
		}
		public void startRecording() {
			_editF.startRecording();
		}
		public void startRecording(String label, Object userData) {
			_editF.startRecording(label, userData);
		}
		public void stopRecording() {
			_editF.stopRecording();
		}
	}

	public IloStatusBar getStatusBar() {
		return _odmApp.getStatusBar();
	}

	public IloReferenceScenariosManager getReferenceScenarioManager() {
		return _odmApp.getReferenceScenarioManager();
	}

	public <T extends IloService> T getService(Class<T> serviceClass) {
		return _odmApp.getService(serviceClass);
	}

	public boolean isServerContext() {
		return _odmApp.isServerContext();
	}

	/**
	 * Returns the delegate's factory unwrapped, so edits made through it get no row conversion.
	 */
	public IloEditFactory getDomEditFactory() {
		return _odmApp.getDomEditFactory();
	}

}
