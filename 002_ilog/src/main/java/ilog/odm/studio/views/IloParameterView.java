/*
 * Shows the scenario's parameters in one Swing table and lets the user select, copy, cut, paste,
 * clear, sort and follow requirement links. getPanel builds the panel, table, model, popup menu,
 * key bindings and hook support on first call, and most other methods use _table, so getPanel must
 * run before them; closingView drops these references and the next getPanel rebuilds them. Menu
 * actions reach the public methods by name through registerMappings, while the key bindings call
 * the same methods directly. Data edits are submitted as tasks to the task service. A data
 * listener gathers change flags over one notification batch and repaints at its end.
 */
package ilog.odm.studio.views;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.processingsvc.impl.IloProcessingServiceImpl;
import ilog.odm.processingsvc.internal.IloProcessingServiceHelper;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.studio.swing.edits.IloTableAreaSelection;
import ilog.odm.studio.swing.util.IloTableHelper;
import ilog.odm.studio.swing.util.table.IloTableTextFinder;
import ilog.odm.studio.views.common.IloSortedTableAreaSelection;
import ilog.odm.studio.views.hook.IloViewInteractor;
import ilog.odm.studio.views.parameter.IloParameterModel;
import ilog.odm.studio.views.parameter.IloParameterTable;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.viewconfig.IloParameterViewDescription;
import ilog.odm.viewconfig.IloViewDescription;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Implementation of the view that lists the scenario parameters.
 * 
 */
public class IloParameterView extends IloHookedScenarioTableView {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012"; //$NON-NLS-1$

	/**
	 * The main data table name.
	 */
	public static final String PARAMETER_TABLE_NAME = "parameters"; //$NON-NLS-1$

	/**
	 * Stays null until getPanel builds the view, so it also serves as the built flag; closingView
	 * resets it to null.
	 */
	private JPanel _panel = null;
	private IloParameterTable _table;
	private IloParameterModel _model;
	/**
	 * Created with the view and kept after closingView, unlike the Swing fields below.
	 */
	private final IloDataListener _dataListener = new DataListener1D();
	private final IloViewSummary _summary = new Summary();
	/**
	 * Created lazily by getViewInteractor and cleared by closingView.
	 */
	private IloViewInteractor _viewInteractor;

	public IloParameterView(IloViewDescription viewDescription,
			IloODMApplication application) {
		super(viewDescription, application);
	}

	@Override
	public void closingView() {
		// Clearing these makes getPanel construct a new table and model on its next call.
		_panel = null;
		_table = null;
		_model = null;
		_viewInteractor = null;
		super.closingView();
	}

	/**
	 * The ViewDescription object for this parameter view.
	 */
	public IloParameterViewDescription getParameterViewDescription() {
		return (IloParameterViewDescription) getViewDescription();
	}

	@Override
	public String[] getSettingsFiles() {
		return new String[] { "parameter/menus.xml" }; //$NON-NLS-1$
	}

	@Override
	public IloTextFinder getTextFinder() {
		return new IloTableTextFinder(_table, getViewDescription().getId(),
				false);
	}

	/**
	 * @return Description of the current selection within a parameter view (may
	 *         be null).
	 */
	@Override
	public IloSelectionDescription getCurrentSelection() {
		if (!isDisplayed())
			return null;

		// Example: rows 2 to 5 and columns 1 to 3 selected gives mincol 1, minrow 2, maxcol 3,
		// maxrow 5. A scattered selection becomes its bounding rectangle because only the min and
		// max indexes are read. An empty row or column selection has a min index of -1 and yields
		// null.
		final ListSelectionModel columnSelectionModel = _table.getColumnModel()
				.getSelectionModel();
		final int mincol = columnSelectionModel.getMinSelectionIndex();
		if (mincol < 0)
			return null;
		final ListSelectionModel rowSelectionModel = _table.getSelectionModel();
		final int minrow = rowSelectionModel.getMinSelectionIndex();
		if (minrow < 0)
			return null;
		final int maxrow = rowSelectionModel.getMaxSelectionIndex();
		final int maxcol = columnSelectionModel.getMaxSelectionIndex();
		return new IloTableAreaSelection(getViewDescription().getId(), mincol,
				minrow, maxcol, maxrow, null, Collections
						.singletonList(_table.getSelectedLocation()));
	}

	/**
	 * Register the methods and action methods specific to this view.
	 */
	@Override
	public void registerMappings(IloMessageMapper mapper) {
		super.registerMappings(mapper);

		// The first argument is the action name and the second is the name of a method on this
		// view, so renaming one of those public methods breaks the mapping. State methods take the
		// Action and enable or disable it. Delete and ClearCell both run delete.
		mapper.registerActionMethod("selectAll", "selectAll");
		mapper.registerActionMethod("Copy", "copySelectionToClipboard");
		mapper.registerActionStateMethod("Copy",
				"copySelectionToClipboardEnabled");
		mapper.registerActionMethod("Paste", "pasteToSelection");
		mapper.registerActionStateMethod("Paste", "editEnabled");
		mapper.registerActionMethod("Delete", "delete");
		mapper.registerActionStateMethod("Delete", "editEnabled");
		mapper.registerActionMethod("ui.view.table.ClearCell", "delete");
		mapper.registerActionStateMethod("ui.view.table.ClearCell",
				"editEnabled");
		mapper.registerActionMethod("Cut", "cutSelection");
		mapper.registerActionStateMethod("Cut", "editEnabled");
		mapper.registerActionMethod("ui.view.table.SortTable", "sortTable");

		mapper.registerActionStateMethod("ui.view.table.JumpToRequirement",
				"jumpToRequirementEnabled");
		mapper.registerActionMethod("ui.view.table.JumpToRequirement",
				"jumpToRequirement");
	}

	/**
	 * The action starts disabled and is enabled only when the data link provider reports the
	 * selected location as involved in the current scenario. Returning true tells the caller that
	 * the state was set, even when nothing is selected.
	 */
	public boolean jumpToRequirementEnabled(Action action) {
		action.setEnabled(false);
		final IloDataLocation location = _table.getSelectedLocation();
		if (location == null)
			return true;
		if (getODMApplication().getDataLinkProvider().isLocationInvolved(
				location, getODMApplication().getCurrentScenario()))
			action.setEnabled(true);
		return true;
	}

	/**
	 * Does nothing when there is no selected location or the data link provider finds no
	 * requirement for it. Otherwise the location displayer shows the requirement.
	 */
	public void jumpToRequirement() {
		final IloDataLocation location = _table.getSelectedLocation();
		if (location == null)
			return;
		final IloDataLocation reqLocation = getODMApplication()
				.getDataLinkProvider().getRequirementLocation(
						location,
						getODMApplication().getCurrentScenario());
		if (reqLocation == null)
			return;
		getODMApplication().getLocationDisplayer().showDataLocation(
				reqLocation);
	}

	public void sortTable() {
		_table.showSortDialog();
	}

	/**
	 * Delete the contents of the table's current selection.
	 */
	public void delete() {
		// Any open cell edit is cancelled before the selected cells are cleared, so the editor is
		// not left holding a value for a deleted cell.
		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
			@Override
			public void run(IloProgressMonitor monitor) {
				cancelEdits();
				_table.deleteSelection();
			}
		});
	}

	/**
	 * Cut the data in the table's current selection and put it on the
	 * clipboard.
	 */
	public void cutSelection() {
		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
			@Override
			public void run(IloProgressMonitor monitor) {
				// selectToEditable runs before the copy, so the clipboard gets the same cells that
				// delete later clears. delete submits its own task, so clearing happens in a
				// second task after the copy.
				_table.selectToEditable();
				_table.copySelectionToClipboard(isCopyIncludeHeaders());
				delete();
			}
		});
	}

	/**
	 * Called before the action is shown.
	 * 
	 * @param action
	 * @return true if the action was enabled/disabled, false otherwise
	 */
	public boolean copySelectionToClipboardEnabled(Action action) {
		// Copy needs only a selection; it does not check editability as editEnabled does.
		action.setEnabled(_table.hasSelection());
		return true;
	}

	/**
	 * Copy the data in the table's current selection to the clipboard.
	 */
	public void copySelectionToClipboard() {
		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
			@Override
			public void run(IloProgressMonitor monitor) {
				// Unlike cutSelection, this copy also passes getViewSelection to the table.
				_table.copySelectionToClipboard(isCopyIncludeHeaders(),
						getViewSelection());
			}
		});
	}

	/**
	 * Copy the data on the clipboard to the table's current selection.
	 */
	public void pasteToSelection() {
		IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
			@Override
			public void run(IloProgressMonitor monitor) {
				// Cancelling the open edit first stops the cell editor from keeping its own value
				// over a pasted cell.
				cancelEdits();
				_table.pasteToSelection();
			}
		});
	}

	/**
	 * Select all the rows in the table.
	 */
	public void selectAll() {
		_table.selectAll();
	}

	public IloViewSummary getSummary() {
		return _summary;
	}

	/**
	 * Enabled only when something is selected and at least one parameter table of the view
	 * description is editable. The loop stops at the first editable table. Example: with three
	 * parameter tables where only the second is editable, it stops at i = 1 and enables the
	 * action. With zero parameters the action stays disabled.
	 */
	public boolean editEnabled(Action action) {
		boolean enabled = false;
		if (_table.hasSelection()) {
			for (int i = 0; i < getParameterViewDescription()
					.getParameterCount(); i++) {
				enabled = enabled
						|| getODMApplication()
								.getEditFactory()
								.isEditable(
										getParameterViewDescription()
												.getParameterTableId(i));
				if (enabled)
					break;
			}
		}
		action.setEnabled(enabled);
		return true;
	}

	@Override
	protected String getViewPopupMenuId() {
		return "ParameterViewPopup"; //$NON-NLS-1$
	}

	@Override
	public JPanel getPanel() {
		// On the first call the model is set only after the popup menu and key bindings are
		// installed. Renderers, editors and sorting are then initialized on the table, and
		// selection, hook and settings tracking are attached last.
		if (_panel == null) {
			_panel = new JPanel();
			_panel.setLayout(new BorderLayout());
			_table = new IloParameterTable(getODMApplication());
			_table.setName(PARAMETER_TABLE_NAME);
			final JScrollPane scrollPane = IloTableHelper
					.makeScrollableTable(_table);
			scrollPane
					.getVerticalScrollBar()
					.setUnitIncrement(_table.getRowHeight());
			_panel.add(scrollPane, BorderLayout.CENTER);
			JPopupMenu menu = null;
			// If the popup menu cannot be loaded, the error is printed and a null menu is passed
			// to the table.
			try {
				menu = getPopupMenu(getViewPopupMenuId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			_table.setPopupMenu(menu, getODMApplication());
			initKeyStrokes(_table);
			// The editor wrapper factory is installed only when the view has hooks and the table
			// supports wrapped editors.
			if (hasHooks() && _table instanceof IloWrappedEditorTable)
				((IloWrappedEditorTable) _table)
						.setWrapperFactory(new EditorWrapperFactory());
			_model = new IloParameterModel(getParameterViewDescription(),
					getODMApplication());
			_table.setModel(_model);
			_table.initRenderersAndEditors();
			_table.initSorting();
			addSelectionChangeSupport(_table);
			addHooksSupport(new JTable[] { _table }, 0, _model,
					_model, _model);
			trackSettings(_table);
		}
		return _panel;

	}

	@Override
	public void currentScenarioChanged() {
		// When the view has not been displayed there is no model to refresh.
		if (isDisplayed())
			_model.dataChanged();
	}

	@Override
	public IloDataListener getDataListener() {
		return _dataListener;
	}

	/**
	 * Re-sorts the model only when the selection's sort columns or orders differ from the model's.
	 * If both are unsorted it returns at once. If exactly one side is unsorted it re-sorts with
	 * the selection's values. Example: selection column [2] with a different order from the
	 * model's column [2] triggers sortMultiColumn. Arrays of different length always trigger a
	 * re-sort.
	 */
	private void updateSortingOrder(IloTableAreaSelection sel) {
		if (sel instanceof IloSortedTableAreaSelection) {
			final IloSortedTableAreaSelection sortedSel = (IloSortedTableAreaSelection) sel;
			if (sortedSel.getSortedColumns() == null
					&& _model.getSortedColumns() == null)
				return;
			boolean needSortUpdate = false;
			if (_model.getSortedColumns() == null)
				needSortUpdate = true;
			else if (sortedSel.getSortedColumns() == null)
				needSortUpdate = true;
			else if (sortedSel.getSortedColumns().length == _model
					.getSortedColumns().length) {
				// Columns and orders are compared in position order, so the same columns sorted in
				// a different sequence also count as a change.
				for (int i = 0; i < sortedSel.getSortedColumns().length; i++) {
					if (sortedSel.getSortedColumns()[i] != _model
							.getSortedColumns()[i]) {
						needSortUpdate = true;
						break;
					}
					if (sortedSel.getSortingOrders()[i] != _model
							.getSortingOrders()[i]) {
						needSortUpdate = true;
						break;
					}
				}
			} else
				needSortUpdate = true;
			if (needSortUpdate) {
				_model.sortMultiColumn(sortedSel.getSortedColumns(), sortedSel
						.getSortingOrders());
			}
		}
	}

	@Override
	public void showSelection(IloSelectionDescription sel) {
		// Selections that are not table areas are ignored. Sorting is applied before scrolling
		// because the row indexes refer to the sorted order.
		if (!(sel instanceof IloTableAreaSelection))
			return;
		final IloTableAreaSelection tableSel = (IloTableAreaSelection) sel;
		updateSortingOrder(tableSel);
		if (tableSel.isToShow()) {
			// Scrolls to the cell at the center of the area, using integer division. Example: rows
			// 10 to 21 and columns 0 to 3 give row 15 and column 1.
			final Rectangle rect = _table.getCellRect((tableSel.getMinRow() + tableSel
					.getMaxRow()) / 2,
					(tableSel.getMinCol() + tableSel.getMaxCol()) / 2, true);
			_table.scrollRectToVisible(rect);
			// Row and column intervals are set separately because a JTable keeps separate
			// selection models for rows and columns.
			_table.getSelectionModel().setSelectionInterval(
					tableSel.getMinRow(), tableSel.getMaxRow());
			_table.getColumnModel().getSelectionModel().setSelectionInterval(
					tableSel.getMinCol(), tableSel.getMaxCol());
		}
	}

	/**
	 * Save any pending edits and exit edit mode.
	 */
	@Override
	public void stopEdits() {
		// stopCellEditing returns false when the editor cannot commit its value. The following
		// cancelEdits then discards that value, so the table always ends outside edit mode.
		if (_table.isEditing())
			_table.getCellEditor().stopCellEditing();
		cancelEdits();
	}

	@Override
	public void showDataLocation(IloDataLocation location,
			boolean requestFocus) {
		_table.showDataLocation(location, requestFocus);
	}

	/**
	 * Exit edit mode.
	 */
	@Override
	public void cancelEdits() {
		if (_table.isEditing())
			_table.getCellEditor().cancelCellEditing();
	}

	/**
	 * Binds Ctrl+A, Ctrl+V, Ctrl+X and Ctrl+C to the same methods the menu actions use, so
	 * keyboard and menu edits go through the same tasks. Page Up and Page Down use the table's own
	 * paging. These bindings go in the table's focused input map, which Swing checks before
	 * inherited bindings, so they take over those keys.
	 */
	private void initKeyStrokes(JTable table) {
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_A,
				InputEvent.CTRL_MASK, false);
		Action action = new AbstractAction() {
			private static final long serialVersionUID = 5537744751551380369L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				selectAll();
			}
		};
		table.getInputMap().put(keyStroke, "selectAll"); //$NON-NLS-1$
		table.getActionMap().put("selectAll", action); //$NON-NLS-1$

		action = new AbstractAction() {
			private static final long serialVersionUID = -3757588173073715910L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				pasteToSelection();
			}
		};
		keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK,
				false);
		table.getInputMap().put(keyStroke, "paste"); //$NON-NLS-1$
		table.getActionMap().put("paste", action); //$NON-NLS-1$

		action = new AbstractAction() {
			private static final long serialVersionUID = 4576073926558176650L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				cutSelection();
			}
		};
		keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK,
				false);
		table.getInputMap().put(keyStroke, "cut"); //$NON-NLS-1$
		table.getActionMap().put("cut", action); //$NON-NLS-1$

		action = new AbstractAction() {
			private static final long serialVersionUID = 4576073926558176650L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				copySelectionToClipboard();
			}
		};
		keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK,
				false);
		table.getInputMap().put(keyStroke, "copy"); //$NON-NLS-1$
		table.getActionMap().put("copy", action); //$NON-NLS-1$

		keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0);
		action = new AbstractAction() {

			private static final long serialVersionUID = 4038964567404276421L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				_table.pageDown();
			}
		};
		table.getInputMap().put(keyStroke, "pageDown"); //$NON-NLS-1$
		table.getActionMap().put("pageDown", action); //$NON-NLS-1$

		keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0);
		action = new AbstractAction() {

			private static final long serialVersionUID = -2009080450898313049L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				_table.pageUp();
			}
		};
		table.getInputMap().put(keyStroke, "pageUp"); //$NON-NLS-1$
		table.getActionMap().put("pageUp", action); //$NON-NLS-1$
	}

	/**
	 * Reads one notification batch as a unit: notificationStart resets the flags, each event may
	 * set them, and notificationEnd repaints at most twice. Example: fifty value changes to a
	 * table the view depends on cause only the one repaint for main data.
	 */
	private class DataListener1D implements IloDataListener {
		private boolean _mainDataChanged;
		private boolean _relaxationChanged;

		public void notificationStart() {
			_mainDataChanged = false;
			_relaxationChanged = false;
		}

		public void notificationEnd() {
			// A change to the requirement association table repaints only a displayed view. A
			// main-data change repaints whenever the panel exists. If both flags are set, repaint
			// is called twice.
			if (_relaxationChanged && isDisplayed())
				_panel.repaint();
			if (_mainDataChanged && _panel != null)
				_panel.repaint();
		}

		public void valueChanged(IloValueChangeEvent evt) {
			final String id = evt.getTable();
			if (IloTableIds.RequirementAssociation().equals(id))
				_relaxationChanged = true;
			// The or-assignment keeps the flag true once any event in the batch touched a table
			// this view depends on.
			_mainDataChanged |= getParameterViewDescription().depends(id);
		}

		public void rowAdded(IloAddRowEvent evt) {
			final String id = evt.getTable();
			if (IloTableIds.RequirementAssociation().equals(id))
				_relaxationChanged = true;
			_mainDataChanged |= getParameterViewDescription().depends(id);
		}

		public void rowRemoved(IloDeleteRowEvent evt) {
			final String id = evt.getTable();
			if (IloTableIds.RequirementAssociation().equals(id))
				_relaxationChanged = true;
			_mainDataChanged |= getParameterViewDescription().depends(id);
		}

		public void tableChanged(IloTableChangeEvent evt) {
			final String id = evt.getTable();
			if (IloTableIds.RequirementAssociation().equals(id))
				_relaxationChanged = true;
			_mainDataChanged |= getParameterViewDescription().depends(id);
		}
	}

	/**
	 * Summarises whether the view can be displayed, using the processing service looked up once
	 * when the view is constructed.
	 */
	private class Summary implements IloViewSummary {
		private final IloProcessingServiceImpl _ps;

		public Summary() {
			_ps = getODMApplication().getService(
					IloProcessingServiceImpl.class);
		}

		public boolean isDisplayable() {
			// True only if every parameter table is displayable for the current scenario. The loop
			// stops at the first table that is not, and with zero parameters the result is true.
			boolean displayable = true;
			for (int i = 0; displayable
					&& i < getParameterViewDescription().getParameterCount(); i++)
				displayable = IloProcessingServiceHelper
						.isDisplayable(_ps, getODMApplication()
								.getCurrentScenario(),
								getParameterViewDescription().getParameterTableId(i));
			return displayable;
		}

		/**
		 * This view never reports relaxations.
		 */
		public boolean hasRelaxations() {
			return false;
		}
	}

	@Override
	public IloViewInteractor getViewInteractor() {
		// Built once and kept until closingView. repaintView checks _panel for null, but
		// selectToEditable uses _table directly and needs the panel to be built.
		if (_viewInteractor == null) {
			_viewInteractor = new IloViewInteractor() {

				public void repaintView() {
					if (_panel != null)
						_panel.repaint();
				}

				public void selectToEditable() {
					_table.selectToEditable();
				}

			};
		}
		return _viewInteractor;
	}

}
