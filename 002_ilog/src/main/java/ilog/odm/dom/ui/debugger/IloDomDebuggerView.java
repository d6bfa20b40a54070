/*
 * Swing view for inspecting and editing the objects of one entity class at a time in the current
 * scenario's model manager. A combo box picks the entity class, and that class's connected table
 * model, taken from the per-manager IloDomDebuggerModel, drives a multi-selection table. Buttons
 * add, delete, nullify-delete and move rows, and a text field finds an object by its
 * comma-separated key. Debugger models are cached per edit model manager, built in
 * activateModelManager and dropped in disposeModelManager; the panel must be built through
 * getPanel before activation, because the combo box and table exist only after makePanel.
 */
package ilog.odm.dom.ui.debugger;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.ui.IloDomScenarioView;
import ilog.odm.dom.ui.edit.IloDomEditModelManager;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.viewconfig.IloViewDescription;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class IloDomDebuggerView<Collector extends IloDomCollector> extends
		IloDomScenarioView<Collector> {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	private JPanel _panel;
	private JTable _table;
	private JComboBox _entityList;
	/**
	 * One debugger model per edit model manager, so switching back to a manager reuses its already
	 * connected table models.
	 */
	private Map<IloDomEditModelManager<Collector>, IloDomDebuggerModel<Collector>> _debuggerModels = new HashMap<IloDomEditModelManager<Collector>, IloDomDebuggerModel<Collector>>();
	private IloDomDebuggerModel<Collector> _debuggerModel;
	/**
	 * Entity class whose rows the table shows; every button and the key search act on this class.
	 */
	private Class<? extends IloDomObject> _selectedEntity;

	public IloDomDebuggerView(IloViewDescription description,
			IloODMApplication application) {
		super(description, application);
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
		_entityList = new JComboBox();
		// Choosing an entity swaps the table to that class's cached table model and fires a
		// structure change, so the columns are rebuilt for the new class.
		_entityList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				_selectedEntity = (Class<? extends IloDomObject>) cb.getSelectedItem();
				final IloDomEntityTableModel<Collector, IloDomObject> tableModel = _debuggerModel
						.getTableModel(_selectedEntity);
				_table.setModel(tableModel);
				tableModel.fireTableStructureChanged();
			}
		});
		// A single JLabel is reused for every cell; it is set opaque so the selection and list
		// background colours actually paint.
		_entityList.setRenderer(new ListCellRenderer() {
			private JLabel _label = new JLabel();

			public Component getListCellRendererComponent(JList list, Object value,
					int index, boolean isSelected, boolean cellHasFocus) {
				// A null item, such as an empty selection, gets the label unchanged from the
				// previous call.
				if (value == null) {
					return _label;
				}
				Class<? extends IloDomObject> entity = (Class<? extends IloDomObject>) value;
				_label.setOpaque(true);
				if (isSelected) {
					_label.setBackground(list.getSelectionBackground());
					_label.setForeground(list.getSelectionForeground());
				} else {
					_label.setBackground(list.getBackground());
					_label.setForeground(list.getForeground());
				}
				// Only synchronized entities show a count: a class named Order with 12 objects
				// renders as "Order (12 objects)", while other classes show just the simple name.
				if (_debuggerModel.getModelManager().isSynchronized(entity)) {
					_label.setText(entity.getSimpleName() + " ("
							+ _debuggerModel.getModelManager()
									.getEntityObjects(entity).size()
							+ " objects)");
				} else {
					_label.setText(entity.getSimpleName());
				}
				_label.setFont(list.getFont());
				return _label;
			}
		});
		northPanel.add(_entityList);
		JButton addButton = new JButton();
		addButton.setText("Add");
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int[] selectedRows = _table.getSelectedRows();
				// The new row goes in at the highest selected index: with rows 2, 7 and 4
				// selected, max ends as 7; with nothing selected, -1 is passed to insertRow.
				int max = -1;
				for (int i = 0; i < selectedRows.length; i++) {
					int index = selectedRows[i];
					if (max == -1 || index > max) {
						max = index;
					}
				}
				_debuggerModel.getTableModel(_selectedEntity).insertRow(max, null);
				// Repainting the combo box later makes its renderer recompute the object count
				// after the insertion.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						_entityList.invalidate();
						_entityList.repaint();
					}
				});
			}
		});
		northPanel.add(addButton);
		JButton deleteButton = new JButton();
		deleteButton.setText("Delete");
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int[] selectedRows = _table.getSelectedRows();
				// With no selected rows nothing happens; otherwise all selected indices go to
				// removeRows in one call, and the combo box is repainted later to refresh its
				// object count.
				if (selectedRows == null || selectedRows.length == 0) {
					return;
				}
				for (int i = 0; i < selectedRows.length; i++) {
					int index = selectedRows[i];
					selectedRows[i] = index;
				}
				_debuggerModel.getTableModel(_selectedEntity).removeRows(selectedRows);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						_entityList.invalidate();
						_entityList.repaint();
					}
				});
			}
		});
		northPanel.add(deleteButton);
		JButton deleteNullifyButton = new JButton();
		deleteNullifyButton.setText("Delete Nullify");
		deleteNullifyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int[] selectedRows = _table.getSelectedRows();
				// Same flow as Delete, but through removeRowsNullify.
				if (selectedRows == null || selectedRows.length == 0) {
					return;
				}
				for (int i = 0; i < selectedRows.length; i++) {
					int index = selectedRows[i];
					selectedRows[i] = index;
				}
				_debuggerModel.getTableModel(_selectedEntity).removeRowsNullify(
						selectedRows);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						_entityList.invalidate();
						_entityList.repaint();
					}
				});
			}
		});
		northPanel.add(deleteNullifyButton);
		JButton upButton = new JButton();
		upButton.setText("Up");
		upButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int[] selectedRows = _table.getSelectedRows();
				// Moving needs exactly one selected row; zero or several selected rows are
				// ignored.
				if (selectedRows == null || selectedRows.length != 1) {
					return;
				}
				_debuggerModel.getTableModel(_selectedEntity).moveUp(selectedRows[0]);
			}
		});
		northPanel.add(upButton);
		JButton downButton = new JButton();
		downButton.setText("Down");
		downButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int[] selectedRows = _table.getSelectedRows();
				if (selectedRows == null || selectedRows.length != 1) {
					return;
				}
				_debuggerModel.getTableModel(_selectedEntity).moveDown(selectedRows[0]);
			}
		});
		northPanel.add(downButton);

		final JTextField queryField = new JTextField(10);
		// Pressing Enter splits the text on commas into key parts, so "A1,5" becomes {"A1", "5"},
		// and looks up that object in the selected entity. The object's collector index is used as
		// the table row to select and scroll to; an unknown key shows a message dialog.
		queryField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				String text = queryField.getText();
				IloDomObject obj = _debuggerModel.getModelManager().getObjectByKey(
						_selectedEntity, text.split(","));
				if (obj != null) {
					_table.setRowSelectionInterval(obj.getCollectorIndex(),
							obj.getCollectorIndex());
					Rectangle cellRect = _table.getCellRect(obj.getCollectorIndex(), 0,
							false);
					if (cellRect != null) {
						_table.scrollRectToVisible(cellRect);
					}
				} else {
					JOptionPane.showMessageDialog(_panel, "Object not found");
				}
			}
		});
		northPanel.add(queryField);
		_panel.add(northPanel, BorderLayout.NORTH);
		_table = new JTable();
		// Multiple-interval selection lets Delete act on rows that are not next to each other.
		_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		_panel.add(new JScrollPane(_table), BorderLayout.CENTER);
	}

	public String[] getResourceFiles() {
		return new String[] { "customViewResources/messages" };
	}

	public void activateModelManager(IloDomEditModelManager<Collector> modelManager) {
		_debuggerModel = _debuggerModels.get(getCurrentModelManager());
		if (_debuggerModel == null) {
			_debuggerModel = new IloDomDebuggerModel<Collector>(
					getCurrentModelManager());
			_debuggerModels.put(getCurrentModelManager(), _debuggerModel);
		}
		// The entity list is filled only while it is empty, with the manager's entities sorted by
		// simple name, so later activations keep the list already shown.
		if (_entityList.getModel() == null || _entityList.getModel().getSize() == 0) {
			ArrayList<Class<? extends IloDomObject>> entities = new ArrayList<Class<? extends IloDomObject>>(
					_debuggerModel.getModelManager().getEntities());
			Collections.sort(entities, new Comparator<Class<? extends IloDomObject>>() {
				public int compare(Class<? extends IloDomObject> o1,
						Class<? extends IloDomObject> o2) {
					return o1.getSimpleName().compareTo(o2.getSimpleName());
				}
			});
			_entityList.setModel(new DefaultComboBoxModel(entities.toArray()));
		}
		// The first activation defaults to the first entity the manager's collection yields, so
		// that collection must hold at least one entity or next() throws NoSuchElementException.
		if (_selectedEntity == null) {
			_selectedEntity = _debuggerModel.getModelManager().getEntities().iterator()
					.next();
		}
		// The table gets its model before the combo box is set to the same entity; the panel is
		// then invalidated and repainted later on the event thread.
		_table.setModel(_debuggerModel.getTableModel(_selectedEntity));
		_entityList.setSelectedItem(_selectedEntity);
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				_panel.invalidate();
				_panel.repaint();
			}

		});
	}

	public void passivateModelManager(IloDomEditModelManager<Collector> modelManager) {
		// Do nothing
	}

	public void disposeModelManager(IloDomEditModelManager<Collector> modelManager) {
		_debuggerModels.remove(modelManager);
		// Disposing the shown manager also empties the combo box and resets the table, leaving
		// _debuggerModel null until the next activation.
		if (modelManager.equals(getCurrentModelManager())) {
			_debuggerModel = null;
			_entityList.setModel(new DefaultComboBoxModel());
			_table.setModel(EMPTY_TABLE_MODEL);
		}
	}
}
