/*
 * Builds a Swing debugger panel that lists the recorded transactions of the current edit model
 * manager on the left and, for the selected transaction, its content on the right. Each model
 * manager gets its own transaction table model, which is created and connected the first time the
 * manager is activated and disconnected when the manager is disposed. These models are kept in a
 * map, so switching managers shows each manager's earlier recordings again. The panel is built
 * lazily by getPanel, and the Stop/Start Recording and Clear buttons act on the model of whichever
 * manager is current.
 */
package ilog.odm.dom.ui.debugger;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.ui.IloDomScenarioView;
import ilog.odm.dom.ui.edit.IloDomEditModelManager;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.viewconfig.IloViewDescription;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class IloDomTransactionView<Collector extends IloDomCollector> extends
		IloDomScenarioView<Collector> {

	public final static String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	/**
	 * One table model per model manager; an entry lives from first activation until disposal.
	 */
	private Map<IloDomEditModelManager<Collector>,IloDomTransactionTableModel<Collector>> _tableModels =
		new HashMap<IloDomEditModelManager<Collector>,IloDomTransactionTableModel<Collector>>();

	private JPanel _panel;
	private JTable _transactionTable;
	private JTable _transactionContentTable;

	public IloDomTransactionView(IloViewDescription viewDescription, IloODMApplication application) {
		super(viewDescription, application);
	}

	/**
	 * Builds the component tree on the first call only; later calls return the same panel.
	 */
	public JPanel getPanel() {
		if(_panel == null) {
			makePanel();
		}
		return _panel;
	}

	private void makePanel() {
		_panel = new JPanel();
		_panel.setLayout(new BorderLayout());
		JPanel northPanel = new JPanel();
		JButton startStopButton = new JButton();
		startStopButton.setText("Stop Recording");
		startStopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IloDomEditModelManager<Collector> modelManager = getCurrentModelManager();
				// Without a current manager there is no table model to act on, so the click does
				// nothing.
				if(modelManager == null) {
					return;
				}
				IloDomTransactionTableModel<Collector> tableModel = _tableModels.get(modelManager);
				// The label names the action the next click will take, so it reads Start Recording
				// while recording is stopped.
				if(tableModel.isRecording()) {
					tableModel.stopRecording();
					startStopButton.setText("Start Recording");
				}
				else {
					tableModel.startRecording();
					startStopButton.setText("Stop Recording");
				}
			}
		});
		northPanel.add(startStopButton);
		JButton emptyButton = new JButton();
		emptyButton.setText("Clear");
		emptyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IloDomEditModelManager<Collector> modelManager = getCurrentModelManager();
				if(modelManager == null) {
					return;
				}
				IloDomTransactionTableModel<Collector> tableModel = _tableModels.get(modelManager);
				// Only the current manager's model is cleared; the models of other managers keep
				// their rows.
				tableModel.clear();
			}
		});
		northPanel.add(emptyButton);
		_panel.add(northPanel, BorderLayout.NORTH);
		// Both tables start on shared empty models until a manager is activated or a transaction
		// row is selected.
		_transactionTable = new JTable(IloDomTransactionTableModel.EMPTY_TABLE_MODEL);
		_transactionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_transactionContentTable = new JTable(IloDomTransactionContentTableModel.EMPTY_TABLE_MODEL);
		_transactionContentTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_transactionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int viewRow = _transactionTable.getSelectedRow();
				// -1 means nothing is selected, for example after the rows were cleared, so the
				// content table falls back to the empty model.
				if(viewRow == -1) {
					_transactionContentTable.setModel(IloDomTransactionContentTableModel.EMPTY_TABLE_MODEL);
				}
				else {
					IloDomTransactionTableModel<Collector> tableModel = _tableModels.get(getCurrentModelManager());
					// The selected view row is used directly as an index into the per-transaction
					// content models, which holds because no row sorter is set on this table.
					IloDomTransactionContentTableModel contentTableModel = tableModel.getTableModels().get(viewRow);
					_transactionContentTable.setModel(contentTableModel);
				}
			}
		});
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_transactionTable), new JScrollPane(_transactionContentTable));
		// With weight 0.2 the transaction list gets a fifth of any extra width and the content
		// table gets the rest.
		splitPane.setResizeWeight(0.2);
		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
		_panel.add(splitPane, BorderLayout.CENTER);
	}
	
	public void activateModelManager(IloDomEditModelManager<Collector> modelManager) {
		// Lookup and creation are keyed by the current model manager; a new model is connected
		// before it is stored, and the transaction table then shows it.
		IloDomTransactionTableModel<Collector> tableModel = _tableModels.get(getCurrentModelManager());
		if(tableModel == null) {
			tableModel = new IloDomTransactionTableModel<Collector>(getCurrentModelManager());
			tableModel.connect();
			_tableModels.put(getCurrentModelManager(), tableModel);
		}
		_transactionTable.setModel(tableModel);
	}

	public void passivateModelManager(IloDomEditModelManager<Collector> modelManager) {
	}

	public void disposeModelManager(IloDomEditModelManager<Collector> modelManager) {
		// Removes and disconnects this manager's model, then empties both tables if the disposed
		// manager is the one on display.
		IloDomTransactionTableModel<Collector> tableModel = _tableModels.get(modelManager);
		if(tableModel != null) {
			_tableModels.remove(modelManager);
			tableModel.disconnect();
		}
		if(modelManager.equals(getCurrentModelManager())) {
			_transactionTable.setModel(IloDomTransactionTableModel.EMPTY_TABLE_MODEL);
			_transactionContentTable.setModel(IloDomTransactionContentTableModel.EMPTY_TABLE_MODEL);
		}
	}
}
