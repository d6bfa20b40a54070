/*
 * Swing view showing the duplicated keys of the active scenario's model manager in a sortable
 * single-selection table. It keeps one duplicated-key table model per edit model manager:
 * activation creates and connects one on first use and shows it, and disposal disconnects and
 * forgets it. Passivation leaves the model connected, so it keeps tracking commits. getPanel must
 * have built the table before activation.
 */
package ilog.odm.dom.ui.debugger;

import com.jidesoft.grid.SortableTable;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.ui.IloDomScenarioView;
import ilog.odm.dom.ui.edit.IloDomEditModelManager;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.viewconfig.IloViewDescription;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class IloDomDuplicatedKeyView<Collector extends IloDomCollector> extends
		IloDomScenarioView<Collector> {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	private JPanel _panel;
	private JTable _table;
	private Map<IloDomEditModelManager<Collector>, IloDomDuplicatedKeyTableModel<Collector>> _tableModels = new HashMap<IloDomEditModelManager<Collector>, IloDomDuplicatedKeyTableModel<Collector>>();

	public IloDomDuplicatedKeyView(IloViewDescription description,
			IloODMApplication application) {
		super(description, application);
	}

	protected void activateModelManager(
			IloDomEditModelManager<Collector> modelManager) {
		IloDomDuplicatedKeyTableModel<Collector> tableModel = _tableModels
				.get(modelManager);
		// The model is connected only when it is first created, so reactivating a manager does not
		// register its listener twice.
		if (tableModel == null) {
			tableModel = new IloDomDuplicatedKeyTableModel<Collector>(
					modelManager);
			_tableModels.put(modelManager, tableModel);
			tableModel.connect();
		}
		_table.setModel(tableModel);
	}

	protected void passivateModelManager(
			IloDomEditModelManager<Collector> modelManager) {
		// Do nothing
	}

	protected void disposeModelManager(
			IloDomEditModelManager<Collector> modelManager) {
		IloDomDuplicatedKeyTableModel<Collector> tableModel = _tableModels
				.get(modelManager);
		if (tableModel != null) {
			_tableModels.remove(modelManager);
			tableModel.disconnect();
		}
		// If the disposed manager is the one on screen, the table falls back to the shared empty
		// model and no longer points at a disconnected model.
		if (modelManager.equals(getCurrentModelManager())) {
			_table.setModel(IloDomDuplicatedKeyTableModel.EMPTY_TABLE_MODEL);
		}
	}

	@Override
	public JPanel getPanel() {
		if (_panel == null) {
			makePanel();
		}
		return _panel;
	}

	private void makePanel() {
		_panel = new JPanel();
		_panel.setLayout(new BorderLayout());

		JPanel northPanel = new JPanel();
		_panel.add(northPanel, BorderLayout.NORTH);
		// A JIDE SortableTable, so users can sort the rows by column.
		_table = new SortableTable();
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_panel.add(new JScrollPane(_table), BorderLayout.CENTER);
	}

}
