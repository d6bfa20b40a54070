/*
 * Wraps the cell editors, cell renderers and header renderers of one or more JTables so that each
 * configured table view hook can adjust editing and rendering, and exposes the main table's
 * selection to those hooks. A subclass calls addHooksSupport with its tables and models, and
 * hookTables then replaces each column's editor and renderers with wrappers and listens for
 * columns added later. The wrappers read the shared fields (_viewTable, _hookedModel,
 * _formattedModel, _sortedModel) to map view cells to cell data, so those fields must be set
 * before any wrapped column is rendered or edited; closingView clears them. Selection changes are
 * forwarded to the application's actions and view listeners, and a stored setting decides whether
 * copies include headers.
 */
package ilog.odm.studio.views;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.studio.filter.adapter.IloFilterSelectionDescription;
import ilog.odm.studio.filter.model.IloFilteredTableModel;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.edits.IloTableAreaSelection;
import ilog.odm.studio.swing.legend.IloFormattedModel;
import ilog.odm.studio.swing.legend.IloSortedModel;
import ilog.odm.studio.views.common.IloSortedTableAreaSelection;
import ilog.odm.studio.views.hook.IloHookedTableModel;
import ilog.odm.studio.views.hook.IloTableCellData;
import ilog.odm.studio.views.hook.IloTableEditor;
import ilog.odm.studio.views.hook.IloTableEditorHolder;
import ilog.odm.studio.views.hook.IloTableInteractor;
import ilog.odm.studio.views.hook.IloTableSelectionInterface;
import ilog.odm.studio.views.hook.IloTableViewHook;
import ilog.odm.studio.views.hook.IloViewHook;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.hook.IloHookDescription;
import ilog.views.appframe.IlvAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Base class providing basic support for hooked table models.
 */

public abstract class IloHookedScenarioTableView extends
		IloHookedScenarioView {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final String COPY_INCLUDE_HEADER = "CopyIncludeHeader";

	/**
	 * Created on first use by getSelectionInterface and dropped on close, so all interactors share
	 * one instance per open view.
	 */
	private IloTableSelectionInterface _selectionInterface;
	/**
	 * Main table whose selection, colors, font, default editors and renderers, and model drive
	 * every wrapper, including wrappers installed on the other hooked tables.
	 */
	private JTable _viewTable;
	// keeps track of wrapped tables
	private Vector<JTable> _hookedTables = new Vector<JTable>();
	/**
	 * Maps a view row and a model column to cell data; every editor, renderer and header wrapper
	 * depends on it.
	 */
	private IloHookedTableModel _hookedModel;
	private IloFormattedModel _formattedModel;
	private IloSortedModel _sortedModel;

	/**
	 * Constructor for the View.
	 * 
	 * @param description
	 * @param odmApplication
	 */
	public IloHookedScenarioTableView(IloViewDescription description,
			IloODMApplication odmApplication) {
		super(description, odmApplication);
	}

	/**
	 * Resets the hooked list as well as the references, so a table passed to addHooksSupport after
	 * closing would be wrapped again rather than skipped.
	 */
	public void closingView() {
		_selectionInterface = null;
		_viewTable = null;
		_hookedTables = new Vector<JTable>();
		_hookedModel = null;
		_formattedModel = null;
		_sortedModel = null;
		super.closingView();
	}

	/**
	 * The cast requires every hook returned by getHooks to be an IloTableViewHook; configureHook
	 * relies on the same rule.
	 */
	protected IloTableViewHook getTableViewHook(int i) {
		return (IloTableViewHook) getHooks()[i];
	}

	protected void configureHook(IloViewHook hook,
			IloHookDescription description) {
		super.configureHook(hook, description);
		IloTableViewHook th = (IloTableViewHook) hook;
		// The interactor reads _viewTable each time a method is called instead of capturing it, so
		// it follows whichever table the latest addHooksSupport made the main table.
		th.setTableInteractor(new IloTableInteractor() {
			public IloTableSelectionInterface getSelection() {
				return IloHookedScenarioTableView.this.getSelectionInterface();
			}

			public Color getForeground() {
				return _viewTable.getForeground();
			}

			public Color getBackground() {
				return _viewTable.getBackground();
			}

			public Color getSelectionForeground() {
				return _viewTable.getSelectionForeground();
			}

			public Color getSelectionBackground() {
				return _viewTable.getSelectionBackground();
			}

			public Font getFont() {
				return _viewTable.getFont();
			}

			// Selects exactly one row and one column; the column index goes straight to the column
			// selection model, so it is taken as a view index.
			public void selectCell(IloTableCellData cell) {
				_viewTable.getSelectionModel().setSelectionInterval(
						cell.getRow(), cell.getRow());
				_viewTable.getColumnModel().getSelectionModel()
						.setSelectionInterval(cell.getCol(), cell.getCol());
			}

			public void stopCellEditing() {
				if (_viewTable.getCellEditor() != null) {
					// The cast holds because hookOnColumn installs an EditorWrapper on each hooked
					// column; the boolean result of stopping is not used here.
					EditorWrapper editorWrapper = (EditorWrapper) _viewTable
							.getCellEditor();
					editorWrapper.stopCellEditing();
				}
			}

			public void cancelCellEditing() {
				if (_viewTable.getCellEditor() != null) {
					EditorWrapper editorWrapper = (EditorWrapper) _viewTable
							.getCellEditor();
					editorWrapper.cancelCellEditing();
				}
			}

			public JFrame getFrame() {
				// Climbs the container chain from the table until it reaches the enclosing JFrame.
				Object result = _viewTable.getParent();
				while (!(result instanceof JFrame))
					result = ((Container) result).getParent();
				return (JFrame) result;
			}
		});
	}

	/*
	 * An editor wrapper, that gives hooks an opportunity to customize editors.
	 */

	protected class EditorWrapperFactory implements
			IloWrappedEditorTable.TableCellEditorWrapperFactory {

		public TableCellEditor wrap(TableCellEditor originalEditor) {
			return new EditorWrapper(originalEditor);
		}
	}

	/**
	 * Delegates to the original editor unless a hook supplied an IloTableEditor for the cell being
	 * edited; in that case the value, stop, cancel and cell selection go through that connector,
	 * while listeners and editability stay with the original editor.
	 */
	private class EditorWrapper implements TableCellEditor {
		TableCellEditor _originalEditor;
		/**
		 * Chosen anew on each getTableCellEditorComponent call; null when no hook supplied an
		 * editor for the current cell.
		 */
		IloTableEditor _editorConnector;

		public EditorWrapper(TableCellEditor originalEditor) {
			_originalEditor = originalEditor;
		}

		public Object getCellEditorValue() {
			if (_editorConnector == null)
				return _originalEditor.getCellEditorValue();
			else
				return _editorConnector.getCellEditorValue();
		}

		/**
		 * Both editors are cancelled so the connector can drop its state and the original editor
		 * still tells its listeners that editing ended.
		 */
		public void cancelCellEditing() {
			if (_editorConnector != null) {
				_editorConnector.cancelCellEditing();
			}

			_originalEditor.cancelCellEditing();
		}

		/**
		 * Because of the short-circuit, when the connector refuses to stop, the original editor is
		 * not stopped and editing stays active.
		 */
		public boolean stopCellEditing() {
			try {
				if (_editorConnector != null)
					return _editorConnector.stopCellEditing()
							&& _originalEditor.stopCellEditing();
				else
					return _originalEditor.stopCellEditing();
			} catch (Exception e) {
				// if stopping fails, the cell editing is cancelled instead
				cancelCellEditing();
				return false;
			}
		}

		public boolean shouldSelectCell(EventObject event) {
			if (_editorConnector == null)
				return _originalEditor.shouldSelectCell(event);
			else
				return _editorConnector.shouldSelectCell(event);
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int i, int j) {
			// The original component is built first; hooks may then decorate or replace it.
			Component result = _originalEditor.getTableCellEditorComponent(
					table, value, isSelected, i, j);
			// calling getTableCellEditorComponent may cause start editing, so
			// stop editing in the other tables
			for (int k = 0; k < _hookedTables.size(); k++) {
				JTable t = _hookedTables.elementAt(k);
				if (t != table && t.isEditing()) {
					t.getCellEditor().stopCellEditing();
				}
			}
			// The hooked model is indexed by model column; for example, if model column 0 was
			// dragged to view position 2, j = 2 converts to 0.
			int column = table.convertColumnIndexToModel(j);
			IloTableCellData cellData = _hookedModel.getCellDataLocation(i,
					column);
			// Reset so a connector chosen for a previously edited cell is never reused for this
			// one.
			_editorConnector = null;
			// Each hook receives the component returned by the previous one, so hook order
			// matters; a fresh holder per hook keeps one hook's editor from being counted as
			// another's.
			for (int k = 0; k < getHooks().length; k++) {
				IloTableEditorHolder holder = new IloTableEditorHolder();
				result = getTableViewHook(k).updateEditorComponent(result,
						cellData, isSelected, holder);
				if (holder.getEditor() != null) {
					if (_editorConnector != null) {
						// just one hook is allowed to provide an editor
						throw new RuntimeException(
								"Only one hook is allowed to provide an editor ");
					}
					_editorConnector = holder.getEditor();
				}
			}
			return result;
		}

		public void addCellEditorListener(CellEditorListener l) {
			_originalEditor.addCellEditorListener(l);

		}

		public void removeCellEditorListener(CellEditorListener l) {
			_originalEditor.removeCellEditorListener(l);
		}

		public boolean isCellEditable(EventObject event) {
			return _originalEditor.isCellEditable(event);
		}
	}

	/*
	 * This class is responsible of calling all hooks on the renderer component.
	 * Each hook can come up with its own way to render cells
	 */
	private class RendererWrapper implements TableCellRenderer {
		TableCellRenderer _renderer;

		public RendererWrapper(TableCellRenderer renderer) {
			_renderer = renderer;
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int i, int j) {
			// Renderers are chained like editors: the original component first, then each hook in
			// order gets the previous result.
			Component result = _renderer.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, i, j);
			int column = table.convertColumnIndexToModel(j);
			IloTableCellData cellData = _hookedModel
					.getCellDataLocation(i, column);
			// A cell with no data location keeps the original renderer's component and no hook is
			// consulted.
			if (cellData != null) {
				IloScenario refScenario = getODMApplication()
						.getComparisonManager().getReferenceScenario();
				// A reference value is fetched only when the comparison manager has a reference
				// scenario; otherwise hooks receive null.
				Serializable refValue = refScenario == null ? null
						: _hookedModel.getReferenceCellValueAt(i, column);
				MessageFormat format = null;
				// The format stays null when the subclass passed no formatted model.
				if (_formattedModel != null)
					format = _formattedModel.getMessageFormat(i, column);

				for (int k = 0; k < getHooks().length; k++) {
					result = getTableViewHook(k).updateRendererComponent(
							result, cellData, isSelected, hasFocus, format,
							refValue);
				}
			}
			return result;
		}
	}

	private class HeaderRendererWrapper implements TableCellRenderer {
		TableCellRenderer _headerRenderer;

		public HeaderRendererWrapper(TableCellRenderer headerRenderer) {
			_headerRenderer = headerRenderer;
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			// Wraps the table header's default renderer captured when the column was hooked.
			Component result = _headerRenderer.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, col);
			int column = table.convertColumnIndexToModel(col);

			// Hooks run only when the column has header data with a data location; they receive
			// the table, the column id resolved against the schema catalog, the header value cast
			// to String[], and the row key in the current scenario. Their return value is not
			// kept, so they can only change the header component in place.
			if (_hookedModel.getHeaderDataLocation(column) != null) {
				IloTableCellData headerCellData = _hookedModel
						.getHeaderDataLocation(column);
				if (headerCellData.getDataLocation() != null)
					for (int i = 0; i < getHooks().length; i++) {
						getTableViewHook(i).updateColumnHeaderComponent(
								result,
								headerCellData.getDataLocation().getTable(),
								headerCellData
										.getDataLocation()
										.getColumnId(
												getODMApplication()
														.getSchemaCatalog()),
								(String[]) headerCellData.getCellValue(),
								value,
								headerCellData.getDataLocation().getRowKey(
										getODMApplication()
												.getCurrentScenario()),
								isSelected, hasFocus);
					}
			}

			return result;
		}

	}

	/*
	 * The selectionChange method will be called every time the selection in the
	 * view changes.
	 */
	protected void selectionChanged() {
		// Actions are updated before listeners are notified, so enabled states already match the
		// new selection.
		getODMApplication().updateActions();
		fireViewSelectionChanged(getViewSelection());
	}

	// Notifies selectionChanged() when the row or column selection of the
	// table changes.
	protected void addSelectionChangeSupport(JTable table) {
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						// Adjusting events are ignored so a mouse drag produces one notification
						// when it ends instead of one per move.
						if (!e.getValueIsAdjusting())
							selectionChanged();
					}
				});

		table.getColumnModel().addColumnModelListener(
				new TableColumnModelListener() {
					public void columnAdded(TableColumnModelEvent e) {
					}

					public void columnMarginChanged(ChangeEvent e) {
					}

					public void columnMoved(TableColumnModelEvent e) {
					}

					public void columnRemoved(TableColumnModelEvent e) {
					}

					// Column selection counts too, since the view selection is a rectangle of rows
					// and columns.
					public void columnSelectionChanged(ListSelectionEvent e) {
						if (!e.getValueIsAdjusting())
							selectionChanged();
					}
				});
	}

	/*
	 * This method is implemented to give support to hooks on the Main Table
	 * View. The table at viewTableIndex becomes the main view table.
	 */
	protected void addHooksSupport(JTable[] allTables, int viewTableIndex,
			IloHookedTableModel hookedModel, IloSortedModel sortedModel,
			IloFormattedModel formattedModel) {
		// The index picks the table whose selection and model feed the hooks; the other tables are
		// only wrapped.
		_viewTable = allTables[viewTableIndex];
		_hookedModel = hookedModel;
		_formattedModel = formattedModel;
		_sortedModel = sortedModel;
		// Must come after the fields are set, because hookOnColumn reads _viewTable.
		hookTables(allTables);
	}

	/*
	 * Wraps the editors, renderers and header renderers of the columns of
	 * each table not yet hooked, including columns added later.
	 */
	private void hookTables(JTable[] tables) {
		// With no hooks nothing is installed and the tables are not recorded, so a later call with
		// hooks present will still wrap them.
		if (!hasHooks())
			return;
		for (int i = 0; i < tables.length; i++) {
			// Skipping tables already wrapped keeps an editor from being wrapped twice.
			if (_hookedTables.contains(tables[i]))
				continue;

			class HookTableModelColum implements TableColumnModelListener {
				public void columnMarginChanged(ChangeEvent e) {
				}

				public void columnSelectionChanged(ListSelectionEvent e) {
				}

				/**
				 * A column added later gets its editor and cell renderer wrapped; its header
				 * renderer is not replaced here.
				 */
				public void columnAdded(TableColumnModelEvent e) {
					TableColumnModel model = (TableColumnModel) e.getSource();
					TableColumn column = model.getColumn(e.getToIndex());
					hookOnColumn(column);
					return;
				}

				public void columnMoved(TableColumnModelEvent e) {
				}

				public void columnRemoved(TableColumnModelEvent e) {
				}
			}
			tables[i].getColumnModel().addColumnModelListener(
					new HookTableModelColum());

			for (int j = 0; j < tables[i].getColumnCount(); j++) {
				hookOnColumn(tables[i].getColumnModel().getColumn(j));

				// Each column gets its own HeaderRendererWrapper around the table header's default
				// renderer.
				TableCellRenderer originalRenderer = tables[i]
						.getTableHeader().getDefaultRenderer();
				tables[i].getColumnModel().getColumn(j)
						.setHeaderRenderer(
								new HeaderRendererWrapper(originalRenderer));

			}
			// Tables of this type also get a factory that wraps their editors in EditorWrapper.
			if (tables[i] instanceof IloWrappedEditorTable) {
				((IloWrappedEditorTable) tables[i])
						.setWrapperFactory(new EditorWrapperFactory());
			}

			_hookedTables.add(tables[i]);
		}

	}

	private void hookOnColumn(TableColumn column) {
		// original cell editor and renderer may be inherited from those of the
		// class of the element
		// returned for the table
		TableCellEditor editor = column.getCellEditor();
		TableCellRenderer renderer = column.getCellRenderer();

		// The column class comes from the main table's model via the column's model index, even
		// when the column belongs to another hooked table.
		Class colClass = _viewTable.getModel().getColumnClass(
				column.getModelIndex());
		if (editor == null) {
			editor = _viewTable.getDefaultEditor(colClass);
		}

		if (renderer == null) {
			renderer = _viewTable.getDefaultRenderer(colClass);
		}

		// Replaces the column's editor and renderer with wrappers; hookTables prevents a second
		// pass over the same table from wrapping a wrapper.
		column.setCellEditor(new EditorWrapper(editor));
		column.setCellRenderer(new RendererWrapper(renderer));
	}

	/**
	 * Describes the main table's selection as a rectangle from the lowest to the highest selected
	 * row and column, so gaps in a non-contiguous selection are counted as selected.
	 */
	private class SelectionWrapper implements IloTableSelectionInterface {
		private IloFilteredTableModel getFilterModel() {
			TableModel model = _viewTable.getModel();
			if (model instanceof IloFilteredTableModel) {
				return (IloFilteredTableModel) model;
			}
			return null;
		}

		/**
		 * Empty when either no row or no column is selected.
		 */
		public boolean isEmpty() {
			if (_viewTable.getSelectionModel().getMinSelectionIndex() == -1
					|| _viewTable.getColumnModel().getSelectionModel()
							.getMinSelectionIndex() == -1) {
				return true;
			}
			return false;
		}

		public int getRowCount() {

			// For example, rows 3 to 5 give 3; rows 3 and 7 alone give 5.
			return _viewTable.getSelectionModel().getMaxSelectionIndex()
					- _viewTable.getSelectionModel().getMinSelectionIndex() + 1;
		}

		public int getColumnCount() {
			return _viewTable.getColumnModel().getSelectionModel()
					.getMaxSelectionIndex()
					- _viewTable.getColumnModel().getSelectionModel()
							.getMinSelectionIndex() + 1;
		}

		/**
		 * i and j are offsets from the selection's top-left cell; for example, with minimum row 4
		 * and minimum column 2, i = 1 and j = 0 give view row 5 and view column 2, which is
		 * converted to a model index.
		 */
		public IloTableCellData getCellDataLocation(int i, int j) {
			if (isEmpty() || i >= getRowCount() || j >= getColumnCount()) {
				return null;
			} else {
				return _hookedModel
						.getCellDataLocation(
								_viewTable.getSelectionModel()
										.getMinSelectionIndex()
										+ i,
								_viewTable.convertColumnIndexToModel(
										_viewTable.getColumnModel().getSelectionModel()
												.getMinSelectionIndex()
												+ j));
			}
		}

		public IloSelectionDescription getSelectionDescription() {
			// When the main table's model is filtered, the description is wrapped with a clone of
			// the filter in use.
			IloFilteredTableModel fm = getFilterModel();
			IloSelectionDescription sel = getUnfilteredSelectionDescription();
			if (fm == null) {
				return sel;
			} else {
				return new IloFilterSelectionDescription(sel, fm
						.getFilter().clone());
			}
		}

		public IloSelectionDescription getUnfilteredSelectionDescription() {
			// Without a sorted model the corners are raw view indices in the order column-min,
			// row-min, column-max, row-max; with one, the sorted columns, their orders and the
			// column mapping are recorded too.
			if (_sortedModel == null) {
				return new IloTableAreaSelection(getViewDescription().getId(),
						_viewTable.getColumnModel().getSelectionModel()
								.getMinSelectionIndex(), _viewTable
								.getSelectionModel().getMinSelectionIndex(),
						_viewTable.getColumnModel().getSelectionModel()
								.getMaxSelectionIndex(), _viewTable
								.getSelectionModel().getMaxSelectionIndex());
			}

			return new IloSortedTableAreaSelection(getViewDescription().getId(),
					_sortedModel.getSortedColumns(), _sortedModel
							.getSortingOrders(), _viewTable.getColumnModel()
							.getSelectionModel().getMinSelectionIndex(),
					_viewTable.getSelectionModel().getMinSelectionIndex(),
					_viewTable.getColumnModel().getSelectionModel()
							.getMaxSelectionIndex(), _viewTable
							.getSelectionModel().getMaxSelectionIndex(),
					_sortedModel.getColumnMapping());

		}

		public Rectangle getCellRect(int i, int j) {
			// Offsets are added to the selection's top-left cell; passing true includes the
			// intercell spacing in the rectangle.
			return _viewTable.getCellRect(_viewTable.getSelectionModel()
					.getMinSelectionIndex()
					+ i, _viewTable.getColumnModel().getSelectionModel()
					.getMinSelectionIndex()
					+ j, true);
		}
	}

	public IloTableSelectionInterface getSelectionInterface() {
		if (_selectionInterface == null) {
			_selectionInterface = new SelectionWrapper();
		}
		return _selectionInterface;
	}

	/**
	 * Binds one command key to copyIncludeHeaderEnabled for its state and copyIncludeHeaderAction
	 * for execution; the methods are named by string, so renaming them breaks the binding.
	 */
	public void registerMappings(IloMessageMapper mapper) {
		mapper.registerActionStateMethod(
				"ui.view.table." + COPY_INCLUDE_HEADER,
				"copyIncludeHeaderEnabled");
		mapper.registerActionMethod("ui.view.table." + COPY_INCLUDE_HEADER,
				"copyIncludeHeaderAction");
	}

	/**
	 * The checked state mirrors the stored setting, and the action is always enabled.
	 */
	public boolean copyIncludeHeaderEnabled(Action action) {
		IlvAction.SetChecked(action, isCopyIncludeHeaders());
		action.setEnabled(true);
		return true;
	}

	public void copyIncludeHeaderAction() {
		// Each call toggles the stored value.
		boolean copyIncludeHeaders = isCopyIncludeHeaders();
		// Setting the inverse of the headers used.
		setCopyIncludeHeaders(!copyIncludeHeaders);
	}

	/**
	 * @return whether the header should be copied when performing a copy
	 *         operation of selected elements in a tables view.
	 */
	protected boolean isCopyIncludeHeaders() {
		IloSettings settings = getODMApplication().getSettingsManager()
				.getSettings("studioApplication",
						COPY_INCLUDE_HEADER);
		// Defaults to true when no settings exist or they have no "enabled" key.
		return (settings == null || settings.getBoolean("enabled", true));
	}

	/**
	 * Sets whether the header should be copied when performing a copy
	 * operation.
	 */
	protected void setCopyIncludeHeaders(boolean value) {
		// createSettings is used for writing, and its result is used without a null check.
		IloSettings settings = getODMApplication().getSettingsManager()
				.createSettings("studioApplication",
						COPY_INCLUDE_HEADER);
		settings.setBoolean("enabled", value);
	}

}
