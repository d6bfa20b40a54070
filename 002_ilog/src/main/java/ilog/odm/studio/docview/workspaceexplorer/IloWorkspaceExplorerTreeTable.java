/*
 * Shows workspace items in a JIDE tree table that works as a tree or as a flat table, depending on
 * the model's tree mode. The constructor runs init for appearance and behaviour, then
 * registerListeners for the column and mouse listeners. The model and settings tracker come later
 * through setters, and most methods dereference the model, so it must be set before the table
 * renders or lays out columns. updateColumn and updateColumnWidth build the column layout from the
 * tree or table settings while _isUpdatingColumn is raised. Listeners and commitSettings check
 * that flag, so only user changes to the columns get committed. Rendering, editing and dragging
 * ask the model's filter, per row, whether an item is greyed or selectable.
 */
package ilog.odm.studio.docview.workspaceexplorer;

import com.jidesoft.grid.AutoResizePopupMenuCustomizer;
import com.jidesoft.grid.RowStripeCellStyleProvider;
import com.jidesoft.grid.TableColumnChooser;
import com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableCellRenderer;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;

import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.docview.workspaceexplorer.dnd.IloWorkspaceItemTransferable;
import ilog.odm.studio.docview.workspaceexplorer.filter.IloWorkspaceExplorerCachedHiddenItemFilter;
import ilog.odm.studio.docview.workspaceexplorer.renderer.IloWorkspaceExplorerItemAccessor;
import ilog.odm.studio.docview.workspaceexplorer.settings.IloWorkspaceExplorerTableSettings;
import ilog.odm.studio.docview.workspaceexplorer.settings.IloWorkspaceExplorerTreeSettings;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.internal.IloSettingsTrackerManager;
import ilog.odm.studio.swing.util.table.IloTableEditingBehavior;
import ilog.odm.utils.IloResourceProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

/**
 * This class extends a {@link TreeTable} component and supports workspace
 * explorer view.
 */
public class IloWorkspaceExplorerTreeTable extends TreeTable {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012"; //$NON-NLS-1$

	private static final long serialVersionUID = 741093264850895447L;

	/**
	 * The name of the tree table shared with the {@link Component} name
	 */
	public static final String WORKSPACE_EXPLORER_NAME = "WORKSPACE_EXPLORER_NAME"; //$NON-NLS-1$

	/**
	 * The color of an item when it is not included in current filter
	 */
	public static final Color UNMATCHED_ITEM_FOREGROUND_COLOR = UIManager
			.getColor("IloWorkspaceExplorer.item.disabled");

	/**
	 * Stays null until setWorkspaceExplorerTableModel is called; only updateColumn and columnAdded
	 * check for null before using it.
	 */
	private IloWorkspaceExplorerTreeTableModel _weTreeTableModel;
	/**
	 * When non-null, getContextualSelection returns this row instead of the selected row.
	 */
	private IloWorkspaceExplorerTreeTableRow _contextualSelection;
	private TableColumnChooserPopupMenuCustomizer _columnCustomizer;
	private final IloSettings _settings;
	/**
	 * Which of the table and tree settings objects applies is decided on each use by the model's
	 * isTreeMode.
	 */
	private IloWorkspaceExplorerTableSettings _tableSettings;
	private IloWorkspaceExplorerTreeSettings _treeSettings;
	/**
	 * Stays null until setSettingsTrackerManager is called; commitSettings does nothing while it
	 * is null.
	 */
	private IloSettingsTrackerManager _tracker;
	/**
	 * Filled only once, on the first updateColumn call that takes the saved-layout branch, with
	 * every column in column-model order. Later calls pick columns from it by position.
	 */
	private final List<TableColumn> _columnCache;
	/**
	 * During a header drag, _columnValue keeps the from-index of the first move and
	 * _columnNewValue the latest to-index. For example, dragging from 2 to 0 fires 2→1 and then
	 * 1→0, leaving 2 and 0. The header's mouse release resets both to -1.
	 */
	private int _columnValue = -1, _columnNewValue = -1;
	private final IloTableEditingBehavior _editingBehavior = new IloTableEditingBehavior(
			this);;
	/**
	 * Set on each mouse press, and read by startDrag to tell a row drag from a press near the
	 * right edge of column 0.
	 */
	private boolean _lastClickDraggable;
	private boolean _isDragging = false;
	/**
	 * Raised while code lays out columns, so that column-model events fired by that work are
	 * neither treated as user edits nor committed.
	 */
	private final AtomicBoolean _isUpdatingColumn = new AtomicBoolean(false);
	/**
	 * Captured after init and the listeners have run; prepareRenderer restores it for rows that
	 * are not greyed.
	 */
	private final Color _defaultForeground;
	private final IloResourceProvider _provider;

	public IloWorkspaceExplorerTreeTable(IloStudioApplication application,
			IloResourceProvider provider, IloSettings settings) {
		// This name is also the WORKSPACE_EXPLORER_NAME constant, so code can find the component
		// by name.
		setName(WORKSPACE_EXPLORER_NAME);
		setDoubleBuffered(true);
		_settings = settings;
		_provider = provider;
		_columnCache = new ArrayList<TableColumn>();

		// Default settings objects; callers may swap them through the setters, which do not re-lay
		// out the columns.
		_tableSettings = new IloWorkspaceExplorerTableSettings();
		_treeSettings = new IloWorkspaceExplorerTreeSettings();
		init();
		registerListeners();
		_defaultForeground = getForeground();
	}

	/**
	 * Sets the {@link IloWorkspaceExplorerTableSettings} for the current table
	 * <p>
	 * Note this method does not trigger {@link #updateColumn()} or any other
	 * table refresh.
	 * </p>
	 * 
	 * @param tableSettings
	 *            the table settings
	 */
	public void setTableSettings(IloWorkspaceExplorerTableSettings tableSettings) {
		_tableSettings = tableSettings;
	}

	/**
	 * Sets the {@link IloWorkspaceExplorerTreeSettings} for the current table
	 * <p>
	 * Note this method does not trigger {@link #updateColumn()} or any other
	 * table refresh.
	 * </p>
	 * 
	 * @param treeSettings
	 *            the tree settings
	 */
	public void setTreeSettings(IloWorkspaceExplorerTreeSettings treeSettings) {
		_treeSettings = treeSettings;
	}

	/**
	 * Gets the {@link IloWorkspaceExplorerTreeSettings} for the current table
	 * 
	 * @return the tree settings
	 */
	public IloWorkspaceExplorerTreeSettings getTreeSettings() {
		return _treeSettings;
	}

	/**
	 * Gets the {@link IloWorkspaceExplorerTableSettings} for the current table
	 * 
	 * @return the table settings
	 */
	public IloWorkspaceExplorerTableSettings getTableSettings() {
		return _tableSettings;
	}

	public boolean isDragging() {
		return _isDragging;
	}

	/**
	 * Initialize this component
	 */
	@SuppressWarnings("boxing")
	private void init() {
		setSortable(true);
		getTableHeader().setReorderingAllowed(true);
		setAutoResizeMode(256);
		setColumnResizable(true);
		setColumnAutoResizable(true);
		setExpandAllAllowed(true);
		setShowTreeLines(true);
		setShowGrid(false);
		setShowsRootHandles(false);
		setIntercellSpacing(new Dimension(0, 0));
		setRowHeight(UIManager.getInt("IloTableExt.rowHeight"));
		// Only one row at a time can be selected, so getSelectedRow alone describes the selection
		// used by getSelectionPath and getContextualSelection.
		getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		getColumnModel().getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		TableHeaderPopupMenuInstaller installer = new TableHeaderPopupMenuInstaller(
				this);
		installer
				.addTableHeaderPopupMenuCustomizer(new AutoResizePopupMenuCustomizer());
		_columnCustomizer = new WETableColumnChooserPopupMenuCustomizer();
		// Fixing column 0 keeps the first column out of the column chooser's list of columns that
		// can be hidden.
		_columnCustomizer.setFixedColumns(new int[] { 0 });
		installer.addTableHeaderPopupMenuCustomizer(_columnCustomizer);
		final TableSearchable tableSearchable = SearchableUtils
				.installSearchable(this);
		tableSearchable.setMainIndex(-1);
		setCellStyleProvider(new RowStripeCellStyleProvider(new Color[] {
				UIManager.getColor("IloTableExt.background.odd"),
				UIManager.getColor("IloTableExt.background.even") }));
		// Editing starts as soon as a key is typed, and its text is selected; prepareEditor also
		// selects the text itself for text-field editors.
		setCellEditorManagerEnabled(false);
		setAutoStartCellEditing(true);
		setAutoSelectTextWhenStartsEditing(true);
		// This standard JTable client property ends the current edit when the table loses focus.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	/**
	 * Listens for column model changes and mouse presses on the table and its header; it runs
	 * once, from the constructor, after init.
	 */
	private void registerListeners() {
		getColumnModel().addColumnModelListener(new TableColumnModelListener() {

			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {
				// No action
			}

			@Override
			public void columnRemoved(
					@SuppressWarnings("unused") TableColumnModelEvent e) {
				// Columns removed by updateColumn are ignored, so they neither resize the
				// remaining column nor commit settings.
				if (_isUpdatingColumn.get()) {
					return;
				}
				Container container = getParent();
				if (container instanceof JViewport) {
					Rectangle viewPort = ((JViewport) container).getBounds();
					// When the user hides all but one column, that column is stretched to the
					// viewport's width, e.g. 600 pixels for a 600-pixel viewport.
					if (getColumnModel().getColumnCount() == 1) {
						TableColumn column = getColumnModel().getColumn(0);
						if (column == null) {
							return;
						}
						column.setPreferredWidth((int) viewPort.getWidth());
						column.setWidth((int) viewPort.getWidth());
					}
				}
				commitSettings();
			}

			@Override
			public void columnMoved(TableColumnModelEvent e) {
				// Only the first from-index of a drag is kept, so it still holds the drag's
				// starting position on release.
				if (_columnValue == -1) {
					_columnValue = e.getFromIndex();
				}
				_columnNewValue = e.getToIndex();
			}

			@Override
			public void columnMarginChanged(
					@SuppressWarnings("unused") ChangeEvent e) {
				// With a single column its width follows the viewport, so margin changes are not
				// saved then.
				if (getColumnCount() == 1) {
					return;
				}
				commitSettings();
			}

			@SuppressWarnings("boxing")
			@Override
			public void columnAdded(TableColumnModelEvent e) {
				// A column shown by the user is marked visible in the settings for the current
				// mode. Its view index is mapped through the table's wrapper models to a
				// column-model position, then to a model index and its column id, before the
				// widths are reapplied.
				if (!_isUpdatingColumn.get() && _weTreeTableModel != null) {
					final IloWorkspaceExplorerTableSettings settings = _weTreeTableModel
							.isTreeMode() ? _treeSettings : _tableSettings;
					int columnIndex = e.getToIndex();
					columnIndex = TableModelWrapperUtils.getActualColumnAt(
							getModel(), columnIndex);
					columnIndex = getColumnModel().getColumn(columnIndex)
							.getModelIndex();
					settings.setColumnVisibility(
							_weTreeTableModel.getColumnId(columnIndex), true);
					updateColumnWidth();
				}
				// Called even while updating; commitSettings itself skips the commit when the
				// update flag is set.
				commitSettings();
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Here for resize within only 3 pixel of column
				try {
					// True when the press is 4 or more pixels left of column 0's right edge. For
					// example, with a width of 200, a press at x=197 gives 3 and blocks dragging,
					// so the press can resize instead.
					_lastClickDraggable = getColumnModel().getColumn(0)
							.getWidth()
							- e.getPoint().x >= 4;
				} catch (NullPointerException ex) {
					_lastClickDraggable = false;
				}
			}
		});

		getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (_columnValue != -1 && _columnValue != 0
						&& _columnNewValue == 0) {
				}
				// A left-button release ends a header drag or resize, so the new order or widths
				// are committed here.
				if (e.getButton() == MouseEvent.BUTTON1) {
					commitSettings();
				}
				_columnValue = -1;
				_columnNewValue = -1;
			}
		});
	}

	/**
	 * Asks the editing behaviour first. TRUE lets only the navigation and edit keys listed reach
	 * JTable's bindings, and every other key returns false. FALSE returns false. Any other result,
	 * null included, is reported as handled without calling JTable.
	 */
	@Override
	public boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition,
			boolean pressed) {
		Boolean result = _editingBehavior.processKeyBinding(ks, e, condition,
				pressed);
		if (Boolean.TRUE.equals(result)) {
			final int keyCode = ks.getKeyCode();
			switch (keyCode) {
			case KeyEvent.VK_F2:
			case KeyEvent.VK_ESCAPE:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_KP_UP:
			case KeyEvent.VK_KP_DOWN:
			case KeyEvent.VK_KP_LEFT:
			case KeyEvent.VK_KP_RIGHT:
			case KeyEvent.VK_END:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_PAGE_DOWN:
			case KeyEvent.VK_PLUS:
			case KeyEvent.VK_MINUS:
			case KeyEvent.VK_MULTIPLY:
				return super.processKeyBinding(ks, e, condition, pressed);
			default:
				return false;
			}
		}
		if (Boolean.FALSE.equals(result)) {
			return false;
		}
		return true;
	}

	@Override
	public TableCellRenderer getActualCellRenderer(int rowIndex, int columnIndex) {
		final IloWorkspaceExplorerTreeTableRow row = getTreeTableRow(rowIndex);

		final IloWorkspaceItem item = row == null ? null : row
				.getWorkspaceItem();
		TableCellRenderer renderer = _weTreeTableModel.getCellRenderer(item,
				convertColumnIndexToModel(columnIndex));
		if (renderer == null) {
			renderer = super.getActualCellRenderer(rowIndex, columnIndex);
		}
		return renderer;
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int rowIndex,
			int columnIndex) {

		TableCellRenderer actualCellRenderer = renderer;
		if (renderer instanceof TreeTableCellRenderer) {
			actualCellRenderer = ((TreeTableCellRenderer) renderer)
					.getActualCellRenderer();
		}

		IloWorkspaceExplorerTreeTableRow row = getTreeTableRow(rowIndex);

		IloWorkspaceItem item = row == null ? null : row.getWorkspaceItem();

		final IloWorkspaceExplorerCachedHiddenItemFilter filter = (IloWorkspaceExplorerCachedHiddenItemFilter) _weTreeTableModel
				.getFilter();

		if (filter.showGreyColor(item)) {
			setForeground(UNMATCHED_ITEM_FOREGROUND_COLOR);
			row.greyColor = true;
		} else {
			setForeground(_defaultForeground);

			row.greyColor = false;
		}

		// The accessor holds the item only while JTable prepares the component, and is then
		// cleared so it does not keep the last painted item.
		if (actualCellRenderer instanceof IloWorkspaceExplorerItemAccessor) {
			row = getTreeTableRow(rowIndex);

			item = row == null ? null : row.getWorkspaceItem();
			((IloWorkspaceExplorerItemAccessor) actualCellRenderer)
					.setWorkspaceItem(item);
			final Component component = super.prepareRenderer(renderer,
					rowIndex, columnIndex);
			((IloWorkspaceExplorerItemAccessor) actualCellRenderer)
					.setWorkspaceItem(null);
			return component;
		}
		return super.prepareRenderer(renderer, rowIndex, columnIndex);
	}

	@Override
	public boolean isCellEditable(int row, int column) {

		IloWorkspaceExplorerTreeTableRow ttRow = (IloWorkspaceExplorerTreeTableRow) getRowAt(row);
		final IloWorkspaceItem item = ttRow.getWorkspaceItem();
		final IloWorkspaceExplorerCachedHiddenItemFilter filter = (IloWorkspaceExplorerCachedHiddenItemFilter) getWorkspaceExplorerTreeTableModel()
				.getFilter();

		if (!filter.selectable(item)) {
			setFocusable(false);
			setRowSelectionAllowed(false);
			ttRow.selectable = false;
			return false;
		}
		setFocusable(true);
		setRowSelectionAllowed(true);
		ttRow.selectable = true;

		return super.isCellEditable(row, column);
	}

	@Override
	public Component prepareEditor(TableCellEditor editor, int row, int column) {
		final Component component = super.prepareEditor(editor, row, column);
		if (component instanceof JTextField) {
			if (isAutoSelectTextWhenStartsEditing()) {
				((JTextField) component).selectAll();
			}
		}
		return component;
	}

	/**
	 * Only show name column
	 */
	@SuppressWarnings("boxing")
	public void onlyShowNameColumn() {
		// Column 0 stays visible. Each hidden column is stored as a client property keyed by its
		// identifier, as updateColumn() does; columns hidden already are left as they are.
		final int columnCount = getModel().getColumnCount();
		if (columnCount <= 1) {
			return;
		}
		for (int i = 1; i < columnCount; i++) {
			final int viewIndex = convertColumnIndexToView(i);
			if (viewIndex < 0)
				continue;
			final TableColumn column = getColumnModel().getColumn(viewIndex);
			this.putClientProperty(
					"TableColumnIdentifier:" + column.getIdentifier(), column);
			// TableColumnChooser.hideColumn is given the model index i, not the view index.
			TableColumnChooser.hideColumn(this, i);
		}
	}

	public void showAllColumns() {
		// updateColumn's table-mode fallback shows every column through this method.
		TableColumnChooser.showAllColumns(this);
	}

	/**
	 * Gets the tree table row for a view row index
	 * 
	 * @param row
	 *            the view row index
	 * @return the matching row of the workspace explorer model
	 */
	protected IloWorkspaceExplorerTreeTableRow getTreeTableRow(int row) {
		// Maps a view row through the table's sort and filter wrappers to the row of the workspace
		// explorer model, so it stays correct under sorting.
		return (IloWorkspaceExplorerTreeTableRow) _weTreeTableModel
				.getRowAt(TableModelWrapperUtils.getActualRowAt(getModel(), row));
	}

	/**
	 * Gets context menu's selection
	 * 
	 * @return the contextual selection, or the selected row if none is set
	 */
	public IloWorkspaceExplorerTreeTableRow getContextualSelection() {
		return _contextualSelection == null ? getTreeTableRow(getSelectedRow())
				: _contextualSelection;
	}

	public void setContextualSelection(
			IloWorkspaceExplorerTreeTableRow contextualSelection) {
		this._contextualSelection = contextualSelection;
	}

	public void setWorkspaceExplorerTableModel(
			IloWorkspaceExplorerTreeTableModel weTreeTableModel) {
		_weTreeTableModel = weTreeTableModel;
	}

	public void setSettingsTrackerManager(IloSettingsTrackerManager tracker) {
		_tracker = tracker;
	}

	public IloWorkspaceExplorerTreeTableModel getWorkspaceExplorerTreeTableModel() {
		return _weTreeTableModel;
	}

	/**
	 * Updates current table/tree columns
	 */
	@SuppressWarnings("boxing")
	public void updateColumn() {

		if (_weTreeTableModel == null) {
			return;
		}
		_isUpdatingColumn.set(true);
		int n = _weTreeTableModel.getColumnCount();
		String id = null;
		int outerColumn = 0;
		final IloWorkspaceExplorerTableSettings settings = _weTreeTableModel
				.isTreeMode() ? _treeSettings : _tableSettings;

		// The saved layout conflicts if any model column id is missing from the saved ids.
		boolean conflicted = false;

		final List<String> savedIds = settings.getIds();
		for (int i = 0; i < n; i++) {
			id = _weTreeTableModel.getColumnId(i);
			if (!savedIds.contains(id)) {
				conflicted = true;
				break;
			}
		}

		List<String> ids = settings.getVisibleIds();

		int[] columns = new int[ids.size()];

		// Falls back when there are no visible ids, when the saved ids conflict with the model, or
		// when their count differs from the model's. Tree mode then shows only the "name" column,
		// and table mode shows every column.
		if (ids.size() == 0 || conflicted || savedIds.size() != n) {
			if (_weTreeTableModel.isTreeMode()) {
				columns = new int[1];
				columns[0] = TableModelWrapperUtils.getColumnAt(
						_weTreeTableModel, _weTreeTableModel
								.getColumnIndexById("name"));
				TableColumnChooser.showColumns(this, columns);
			} else {
				showAllColumns();
			}
		} else {

			// Showing every column first ensures the column model holds all n columns, both for
			// filling the cache and for the positions used below.
			TableColumnChooser.showAllColumns(this);
			TableColumnModel columnModel = getColumnModel();

			if (_columnCache.size() == 0) {
				for (int i = 0; i < n; i++) {
					_columnCache.add(columnModel.getColumn(i));
				}
			}
			// Each visible saved id is placed at its saved position with its outer column index.
			// For example, model columns name, date and size at positions 0, 1 and 2, with saved
			// positions size=0 and name=1, give [2, 0].
			int index = 0;
			for (int i = 0; i < n; i++) {
				id = _weTreeTableModel.getColumnId(i);
				if (id != null) {
					outerColumn = TableModelWrapperUtils
							.getColumnAt(getModel(), _weTreeTableModel, i);
					index = settings.getColumnIndexById(id);
					if (index != -1 && settings.getVisibility(id)) {
						columns[index] = outerColumn;
					}
				}

			}

			// Every column is hidden, each first stored as a client property keyed by its
			// identifier. The cached columns are then added back in the saved order, which sets
			// both visibility and order.
			final int[] indices = new int[columnModel.getColumnCount()];
			for (int i = 0; i < columnModel.getColumnCount(); i++) {
				TableColumn column = columnModel.getColumn(i);

				this.putClientProperty(
						"TableColumnIdentifier:" + column.getIdentifier(), column);
				indices[i] = i;
			}
			TableColumnChooser.hideColumns(this, indices);
			for (int i = 0; i < columns.length; i++) {
				columnModel.addColumn(_columnCache.get(columns[i]));
			}
		}
		updateColumnWidth();
		_isUpdatingColumn.set(false);
	}

	/**
	 * Updates the column layout from the settings.
	 */
	public void updateColumnWidth() {
		_isUpdatingColumn.set(true);
		final IloWorkspaceExplorerTableSettings settings = _weTreeTableModel
				.isTreeMode() ? _treeSettings : _tableSettings;
		int n = getColumnModel().getColumnCount();
		int actualColumn = 0;
		String id = null;

		List<String> ids = settings.getVisibleIds();

		// With no visible ids saved, every column is sized to its contents.
		if (ids.isEmpty()) {
			for (int i = 0; i < n; i++) {
				final int width = getColumnWidthFittingToContents(i);
				final TableColumn column = getColumnModel().getColumn(i);
				column.setPreferredWidth(width);
				column.setWidth(width);
			}
		} else {
			// Each view column is mapped to its model column id, which decides whether a saved
			// width applies.
			for (int i = 0; i < n; i++) {
				actualColumn = TableModelWrapperUtils.getActualColumnAt(
						getModel(), i);
				actualColumn = getColumnModel().getColumn(actualColumn)
						.getModelIndex();
				id = _weTreeTableModel.getColumnId(actualColumn);
				final TableColumn column = getColumnModel().getColumn(i);
				int width;
				if (column != null) {
					if (ids.contains(id)) {
						// A single visible column is stretched to the viewport; when the table is
						// not inside a viewport its width is left as it is.
						if (ids.size() == 1) {
							Container scrollpanel = getParent();
							if (scrollpanel instanceof JViewport) {
								width = ((JViewport) scrollpanel).getWidth();
								column.setPreferredWidth(width);
								column.setWidth(width);
							}
						} else {
							width = settings.getColumnWidth(id);
							// 250 is treated as the default width: fit to contents instead
							if (width == 250) {
								width = getColumnWidthFittingToContents(i);
							}
							column.setPreferredWidth(width);
							column.setWidth(width);
						}
					} else {
						// Columns shown but not listed as visible in the settings are sized to
						// their contents.
						width = getColumnWidthFittingToContents(i);
						column.setPreferredWidth(width);
						column.setWidth(width);
					}
				}
			}
		}

		_isUpdatingColumn.set(false);
	}

	/**
	 * Computes a column width with respect to header and items width
	 * 
	 * @param col
	 *            the view column index
	 * @return the computed width
	 */
	@SuppressWarnings("boxing")
	private int getColumnWidthFittingToContents(int col) {
		int width = 0;
		Component comp = null;
		final TableColumn column = getColumnModel().getColumn(col);
		final TableCellRenderer renderer = getTableHeader()
				.getDefaultRenderer();

		comp = (renderer.getTableCellRendererComponent(this,
				column.getHeaderValue(), false, false, 0, 0));

		width = Math.max(comp.getPreferredSize().width, width);

		for (int row = 0; row < getRowCount(); row++) {
			comp = renderer.getTableCellRendererComponent(this,
					this.getValueAt(row, col), false, false, row, col);

			if (col == 0) {
				final TableCellRenderer treeRenderer = this.getCellRenderer(
						row, col);
				final Component treeComp = prepareRenderer(treeRenderer, row,
						col);
				width = Math.max(comp.getPreferredSize().width
						+ treeComp.getPreferredSize().width, width);
			} else {
				width = Math.max(comp.getPreferredSize().width, width);
			}
		}
		return width - 1;
	}

	/**
	 * Clears the drag flag at once but repaints later on the event thread, after the drag has
	 * finished.
	 */
	public void notifyDragEnd() {
		_isDragging = false;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				repaint();
			}
		});
	}

	/**
	 * Starts a move drag of a row, only in tree mode, only when the last press was not near column
	 * 0's edge, and never for row 0 or a point outside the rows. The row is wrapped in a workspace
	 * item transferable.
	 */
	public void startDrag(DragGestureEvent e) {
		if (!_lastClickDraggable) {// We are resizing column
			return;
		}
		if (!_weTreeTableModel.isTreeMode()) {
			return;
		}

		int rowIndex = rowAtPoint(e.getDragOrigin());
		if (rowIndex < 0 || rowIndex >= getRowCount()) {
			return;
		} else if (rowIndex == 0) {
			// The first row cannot be dragged
			return;
		} else {
			Transferable transferable = new IloWorkspaceItemTransferable(
					(IloWorkspaceExplorerTreeTableRow) getRowAt(rowIndex));
			e.startDrag(DragSource.DefaultMoveDrop, transferable);
			_isDragging = true;
		}
	}

	public void enableToolTips() {
		// Do nothing
	}

	/**
	 * Gets the tooltip to display for a given mouse position
	 * 
	 * @return the tooltip
	 */
	@Override
	public String getToolTipText(MouseEvent event) {
		// Returns null outside the rows or columns. Otherwise the row is mapped through the
		// sorting wrappers to the model, and the model supplies the tooltip for that row's
		// workspace item.
		Point point = event.getPoint();
		int rowIndex = rowAtPoint(point);

		// Tooltip should not be shown if outside of the printable table
		// area
		if (rowIndex < 0 || rowIndex >= getRowCount()) {
			return null;
		}

		int colIndex = columnAtPoint(event.getPoint());
		if (colIndex < 0 || colIndex >= getColumnCount()) {
			return null;
		} else {
			// get actual row position in the tree (taking into account
			// sorting)
			rowIndex = TableModelWrapperUtils.getActualRowAt(getModel(),
					rowIndex, _weTreeTableModel);
			IloWorkspaceExplorerTreeTableRow tableItem = (IloWorkspaceExplorerTreeTableRow) _weTreeTableModel
					.getRowAt(rowIndex);

			final IloWorkspaceItem item = tableItem.getWorkspaceItem();
			return item == null ? null : _weTreeTableModel
					.getTooltipAt(item, colIndex);
		}
	}

	public boolean isTreeMode() {
		// Delegates to the model, so the model must be set first.
		return _weTreeTableModel.isTreeMode();

	}

	/**
	 * Turns the selected row's tree path of row objects into a path of the same length holding
	 * their workspace items, root first. For example, root, folder and file rows become root,
	 * folder and file items. When getTreeTableRow yields null, this returns null.
	 */
	public TreePath getSelectionPath() {
		final IloWorkspaceExplorerTreeTableRow ttrow = getTreeTableRow(getSelectedRow());
		if (ttrow == null) {
			return null;
		}
		final Object[] path = ttrow.getTreePath().getPath();
		int i = path.length;
		final IloWorkspaceItem[] items = new IloWorkspaceItem[path.length];
		while (--i >= 0) {
			items[i] = ((IloWorkspaceExplorerTreeTableRow) path[i])
					.getWorkspaceItem();
		}
		return new TreePath(items);
	}

	/**
	 * If the trackers have been initialized and the column are not
	 * updated... commit!
	 */
	private void commitSettings() {
		// This is the single place settings are committed from; listener events during column
		// layout and before a tracker is set are dropped here.
		if (_tracker != null && !_isUpdatingColumn.get()) {
			_tracker.commitSettings();
		}
	}

	/**
	 * Keeps the column chooser's header popup but removes its reset-columns entry.
	 */
	private class WETableColumnChooserPopupMenuCustomizer extends
			TableColumnChooserPopupMenuCustomizer {
		@Override
		@SuppressWarnings("synthetic-access")
		public void customizePopupMenu(JTableHeader header, JPopupMenu popup,
				int clickingColumn) {
			super.customizePopupMenu(header, popup, clickingColumn);

			final JMenuItem resetMenu = findMenuItemByName(popup,
					"TableColumnChooser.resetColumns"); //$NON-NLS-1$
			if (resetMenu == null) {
				return;
			}

			popup.remove(resetMenu);
		}

		/**
		 * Looks only at the popup's direct children and matches on the component name; a null
		 * name, a null popup or no match all give null.
		 */
		private JMenuItem findMenuItemByName(JPopupMenu popup, String itemName) {
			if (itemName == null) {
				return null;
			}
			if (popup == null) {
				return null;
			}
			Component[] components = popup.getComponents();
			for (int i = 0; i < components.length; i++) {
				final Component child = components[i];

				if (child instanceof JMenuItem
						&& itemName.equals(((JMenuItem) child).getName())) {
					return (JMenuItem) child;
				}
			}
			return null;
		}
	}
}
