/*
 * Builds a panel with a row of action buttons above a sortable table that lists entities. Each
 * edit model manager gets its own IloDomCollectorTableModel, kept in a map for as long as the
 * manager lives. Activating a manager shows its model, and disposing of it drops the model and
 * stops it listening. Each button reads the selected rows, turns them into model indices and
 * passes them to the current manager's table model. The scramble action is the one exception: it
 * calls the manager directly. _table is only built by makePanel, which runs through getPanel, so
 * getPanel must run before a manager is activated or disposed.
 */
package ilog.odm.dom.ui.debugger;

import com.jidesoft.grid.SortableTable;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.ui.IloDomScenarioView;
import ilog.odm.dom.ui.edit.IloDomEditModelManager;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.viewconfig.IloViewDescription;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * A view that displays a list of the entities with the option to :
 * <ul>
 * <li>Synchronize, desynchronize, delete and sort the entities.
 * <li>Scramble a snapshot file.
 * <li>Save the collection in a snapshot file.
 * <li>Load a previously saved snapshot.
 * <li>Import the objects from a snapshot in a new scenario.
 * </ul>
 * 
 * 
 */
public class IloDomCollectorView<Collector extends IloDomCollector> 
	extends IloDomScenarioView<Collector> {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private JPanel _panel;
	private JTable _table;
	/**
	 * Holds one table model per manager. An entry survives passivation and is removed only in
	 * disposeModelManager, so reactivating a manager reuses its model and its transaction
	 * listener.
	 */
	private Map<IloDomEditModelManager<Collector>, IloDomCollectorTableModel<Collector>> _tableModels = new HashMap<IloDomEditModelManager<Collector>, IloDomCollectorTableModel<Collector>>();

	/**
	 * Creates a new view.
	 * 
	 * @param description The view description in the view config.
	 * @param application The application of this view.
	 */
	public IloDomCollectorView(IloViewDescription description, IloODMApplication application) {
		super(description, application);
	}

	/**
	 * {@inheritDoc}
	 */
	public JPanel getPanel() {
		// The panel and table are built lazily on the first call, and later calls return the same
		// panel.
		if (_panel == null) {
			makePanel();
		}
		return _panel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void activateModelManager(
			IloDomEditModelManager<Collector> modelManager) {
		// Only the first activation of a manager creates and connects its model. Later activations
		// find the cached one, so connect runs once per manager until that manager is disposed.
		IloDomCollectorTableModel<Collector> tableModel = _tableModels
				.get(modelManager);
		if (tableModel == null) {
			tableModel = new IloDomCollectorTableModel<Collector>(modelManager);
			_tableModels.put(modelManager, tableModel);
			tableModel.connect();
		}
		// This needs _table to exist, which means getPanel must already have run.
		_table.setModel(tableModel);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void passivateModelManager(
			IloDomEditModelManager<Collector> modelManager) {
		// Do nothing, table model is made for cache.
	}

	/**
	 * Removes and disconnects the manager's model so it stops refreshing. If the disposed manager
	 * is the one on screen, the table switches to the shared empty model, which has zero rows, so
	 * getValueAt is never called on its null manager.
	 */
	@Override
	protected void disposeModelManager(
			IloDomEditModelManager<Collector> modelManager) {
		IloDomCollectorTableModel<Collector> tableModel = _tableModels.get(modelManager);
		if (tableModel != null) {
			_tableModels.remove(modelManager);
			tableModel.disconnect();
		}
		if (modelManager.equals(getCurrentModelManager())) {
			_table.setModel(IloDomCollectorTableModel.EMPTY_TABLE_MODEL);
		}
	}

	/**
	 * Create the panel of the view.
	 */
	private void makePanel() {
		_panel = new JPanel();
		_panel.setLayout(new BorderLayout());
		JPanel northPanel = new JPanel();
		northPanel.setLayout(new FlowLayout());
		JButton syncButton = new JButton();
		syncButton.setText("Synchronize");
		syncButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selectedRows = getSelectedModelRows();
				// Every handler looks up the table model cached for the current manager, so it
				// relies on activateModelManager having run for that manager.
				_tableModels.get(getCurrentModelManager()).synchronize(
						selectedRows);
			}
		});
		northPanel.add(syncButton);

		JButton desyncButton = new JButton();
		desyncButton.setText("Desynchronize");
		desyncButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selectedRows = getSelectedModelRows();
				_tableModels.get(getCurrentModelManager()).desynchronize(
						selectedRows);
			}
		});
		northPanel.add(desyncButton);

		JButton deleteAllButton = new JButton();
		deleteAllButton.setText("Delete All");
		deleteAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Uses the bulk variant, which calls the manager directly rather than inside a
				// named transaction. It ignores the table selection.
				_tableModels.get(getCurrentModelManager()).deleteAllBulk();
			}
		});
		northPanel.add(deleteAllButton);
		
		JButton deleteEntityButtonBulk = new JButton();
		deleteEntityButtonBulk.setText("Delete");
		deleteEntityButtonBulk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selectedRows = getSelectedModelRows();
				// Runs the bulk delete for each selected entity. With nothing selected, the table
				// model returns at once and nothing is deleted.
				_tableModels.get(getCurrentModelManager()).deleteBulk(
						selectedRows);
			}
		});
		northPanel.add(deleteEntityButtonBulk);

		JButton deleteNullifyAllButton = new JButton();
		deleteNullifyAllButton.setText("Delete and nullify");
		deleteNullifyAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selectedRows = getSelectedModelRows();
				// Like Delete, but for each selected entity it also removes the references to its
				// objects, through the bulk path.
				_tableModels.get(getCurrentModelManager())
						.deleteNullifyBulk(selectedRows);
			}
		});
		northPanel.add(deleteNullifyAllButton);

		JButton sortButton = new JButton();
		sortButton.setText("Sort");
		sortButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] selectedRows = getSelectedModelRows();
				// Orders each selected entity's objects by the string form of their object keys,
				// one bulk sort call per entity.
				_tableModels.get(getCurrentModelManager()).sortBulk(selectedRows);
			}
		});
		northPanel.add(sortButton);

		JButton scrambleButton = new JButton();
		scrambleButton.setText("Scramble snapshot");
		scrambleButton.addActionListener(new ActionListener() {
			private File getInputFile(Component window) {
				File inputFile = null;
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setDialogTitle("Select snapshot to scramble");
				fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
				fileChooser.setMultiSelectionEnabled(false);
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileChooser.setSelectedFile(new File("snapshot.crf"));
				int returnVal = fileChooser.showOpenDialog(window);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					inputFile = fileChooser.getSelectedFile();
				}
				return inputFile;
			}

			private File getOutputFile(Component window) {
				File outputFile = null;
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setDialogTitle("Select scrambled snapshot file");
				fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
				fileChooser.setMultiSelectionEnabled(false);
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileChooser.setSelectedFile(new File("snapshot-scrambled.crf"));
				int returnVal = fileChooser.showSaveDialog(window);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					outputFile = fileChooser.getSelectedFile();
				}
				return outputFile;
			}
			public void actionPerformed(ActionEvent e) {
				// The active window becomes the dialog owner. If that window is not valid, null is
				// used instead, which Swing accepts as a dialog with no owner.
				Window window = KeyboardFocusManager
						.getCurrentKeyboardFocusManager().getActiveWindow();
				if (window != null && !window.isValid()) {
					window = null;
				}
				// The input file is asked for first, then the output file. Cancelling either
				// dialog ends the action without scrambling.
				File inputFile = getInputFile(window);
				if (inputFile == null) {
					return;
				}
				File outputFile = getOutputFile(window);
				if (outputFile == null) {
					return;
				}
				if (outputFile != null) {
					try {
						// Scrambling goes straight to the current manager as file URLs and does
						// not use the table selection. An IOException is only printed.
						getCurrentModelManager().scrambleSnapshot(inputFile.toURL(), outputFile.toURL());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		northPanel.add(scrambleButton);
		
		JButton saveButton = new JButton();
		saveButton.setText("Save snapshot");
		saveButton.addActionListener(new ActionListener() {
			private File getOutputFile(Component window) {
				File outputFile = null;
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
				fileChooser.setMultiSelectionEnabled(false);
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileChooser.setSelectedFile(new File("snapshot.crf"));
				int returnVal = fileChooser.showSaveDialog(window);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					outputFile = fileChooser.getSelectedFile();
				}
				return outputFile;
			}
			public void actionPerformed(ActionEvent e) {
				// The selection is read before the dialog opens. An empty selection makes
				// saveSnapshot save all data. Otherwise, selecting rows 0 and 2, for example,
				// saves just those two entities.
				int[] selectedRows = getSelectedModelRows();
				Window window = KeyboardFocusManager
						.getCurrentKeyboardFocusManager().getActiveWindow();
				if (window != null && !window.isValid()) {
					window = null;
				}

				File outputFile = getOutputFile(window);
				if (outputFile != null) {
					try {
						// An IOException caught inside the transaction is rethrown by the table
						// model and printed here.
						_tableModels.get(getCurrentModelManager()).saveSnapshot(
								selectedRows, outputFile);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		northPanel.add(saveButton);

		JButton loadButton = new JButton();
		loadButton.setText("Load snapshot");
		loadButton.addActionListener(new ActionListener() {
			// Shows an open dialog; the file it returns is the snapshot that loadSnapshot reads.
			private File getOutputFile(Component window) {
				File outputFile = null;
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
				fileChooser.setMultiSelectionEnabled(false);
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileChooser.setSelectedFile(new File("snapshot.crf"));
				int returnVal = fileChooser.showOpenDialog(window);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					outputFile = fileChooser.getSelectedFile();
				}
				return outputFile;
			}
			public void actionPerformed(ActionEvent e) {
				// An empty selection makes loadSnapshot load everything; otherwise only the
				// selected entities are loaded.
				int[] selectedRows = getSelectedModelRows();
				Window window = KeyboardFocusManager
						.getCurrentKeyboardFocusManager().getActiveWindow();
				if (window != null && !window.isValid()) {
					window = null;
				}
				File outputFile = getOutputFile(window);
				if (outputFile != null) {
					try {
						_tableModels.get(getCurrentModelManager()).loadSnapshot(
								selectedRows, outputFile);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		northPanel.add(loadButton);

		JButton importButton = new JButton();
		importButton.setText("Create from snapshot");
		importButton.addActionListener(new ActionListener() {
			private File getOutputFile(Component window) {
				File outputFile = null;
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
				fileChooser.setMultiSelectionEnabled(false);
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileChooser.setSelectedFile(new File("snapshot.crf"));
				int returnVal = fileChooser.showOpenDialog(window);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					outputFile = fileChooser.getSelectedFile();
				}
				return outputFile;
			}

			public void actionPerformed(ActionEvent e) {
				int[] selectedRows = getSelectedModelRows();
				Window window = KeyboardFocusManager
						.getCurrentKeyboardFocusManager().getActiveWindow();
				if (window != null && !window.isValid()) {
					window = null;
				}
				File outputFile = getOutputFile(window);
				if (outputFile != null) {
					try {
						// A new child scenario is created for each import. createNewScenario
						// returns null after an IloDataException, and the import is then skipped.
						IloScenario scenario = createNewScenario();
						if (scenario == null) {
							return;
						}
						// The snapshot is loaded into the new scenario through a separate model
						// manager that is connected and then disconnected. With no rows selected,
						// all of the current manager's entities are imported.
						_tableModels.get(getCurrentModelManager()).importSnapshot(
								selectedRows, outputFile, scenario);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		northPanel.add(importButton);
		_panel.add(northPanel, BorderLayout.NORTH);

		// Because SortableTable lets the user reorder rows, the row indices on screen can differ
		// from table model indices, and getSelectedModelRows maps them back.
		_table = new SortableTable();
		_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		_panel.add(new JScrollPane(_table), BorderLayout.CENTER);
	}
	
	/**
	 * Rewrites the array from getSelectedRows in place, turning each view row into its model row.
	 * For example, if sorting puts model row 3 on screen row 0, a selection of {0} becomes {3}.
	 * The cast holds because makePanel always builds a SortableTable.
	 */
	private int[] getSelectedModelRows() {
		int[] rows = _table.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			rows[i] = ((SortableTable) _table).getActualRowAt(rows[i]);
		}
		return rows;
	}

	/**
	 * Creates a new scenario.
	 * 
	 * @return A scenario instance or null if an error occurred.
	 */
	public IloScenario createNewScenario() {
		IloScenario scenario = null;
		try {
			// Uses the data service from the application's service context.
			IloDataService dataService = getODMApplication().getDataServiceContext()
					.getService(IloDataService.class);
			// Takes the first workspace the data service returns. If it returns none, next()
			// throws NoSuchElementException, which is not caught here.
			IloWorkspace workspace = dataService.getWorkspaces().iterator().next();
			scenario = workspace.createChildScenario(-1)
					.getScenario();
		} catch (IloDataException e) {
			// On an IloDataException the trace is printed and null is returned, and callers such
			// as the import handler check for that.
			e.printStackTrace();
		}
		return scenario;
	}
}
