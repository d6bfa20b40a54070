/*
 * Extends the JIDE pivot table pane so that its header tables, data table and field areas use the
 * studio's cell editors, number formatting, editing behaviour and popup menu. The factory methods
 * build inner table subclasses that send rendering, editor choice and cell-to-text conversion back
 * to protected hook methods on the outer pane, so a subclass can change those without replacing
 * the tables. One popup handler is created lazily and shared. On each data model change it is
 * removed from the old data table, its parent and the visited field areas, then added to the new
 * ones. fieldsUpdated, when called off the event dispatch thread, first waits for events already
 * queued there.
 */
package ilog.odm.studio.views.pivottable;

import com.ibm.icu.text.NumberFormat;
import com.jidesoft.grid.CellSpan;
import com.jidesoft.pivot.DataTable;
import com.jidesoft.pivot.DataTableModel;
import com.jidesoft.pivot.FieldArea;
import com.jidesoft.pivot.HeaderTable;
import com.jidesoft.pivot.HeaderTableModel;
import com.jidesoft.pivot.IPivotDataModel;
import com.jidesoft.pivot.PivotDataModel;
import com.jidesoft.pivot.PivotField;
import com.jidesoft.pivot.PivotTablePane;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.swing.legend.IloSelectedComponent;
import ilog.odm.studio.swing.util.IloKeyBindingHandler;
import ilog.odm.studio.swing.util.IloTablePopupHandler;
import ilog.odm.studio.swing.util.table.IloIntegerTableCellEditor;
import ilog.odm.studio.swing.util.table.IloNumberTableCellEditor;
import ilog.odm.studio.swing.util.table.IloTableEditingBehavior;
import ilog.odm.studio.swing.util.table.IloTableModelStringConverter;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.utils.IloLogger;
import ilog.ui.utils.IloSwingHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.EventObject;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * calculate and display the sums, averages, and counts of one or more data
 * fields, classified either by categories or ranges or just by matching field
 * values, and lay out the results in a grid of rows and columns.
 * 
 * <P>
 * <code>IloPivotTablePane</code> uses the following UI resources
 * <TABLE BORDER="1">
 * <TR><TH>Resource Name</TH><TH>Descriptioin</TH></TR>
 * <TR><TD>IloPivotTablePane.background.header</TD><TD>The background color of the header.<BR>At runtime, the selection background color is computed by
 * mixing the <CODE>IloPivotTablePane.background.header</CODE> 
 * color with the selection background color obtained from the UI manager.</TD></TR>
 * </TABLE>
 * 
 */
public class IloPivotTablePane extends PivotTablePane {

	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE =
	"Copyright Acme Software 2005,2012";

	private static final long serialVersionUID = 16995822229666507L;

	/**
	 * Used only to log, at FINE level, how long fieldsUpdated took.
	 */
	private static final Logger LOG = IloLogger.getDesktopStudioLogger();

	/**
	 * Popup handler shared by the data table, its parent, the field areas and their popup
	 * shortcuts. It stays null until setPopupMenu or setPivotDataModel creates it through
	 * createPopuphandler, and later calls reuse the same instance.
	 */
	protected IloTablePopupHandler _popupHandler;

	public IloPivotTablePane() {
		// Starts from an empty DefaultTableModel wrapped in a PivotDataModel, so the pane has a
		// model before a real one is set.
		super(new PivotDataModel(new DefaultTableModel()));
		init();
	}

	public IloPivotTablePane(PivotDataModel dataModel) {
		super(dataModel);
		init();
	}

	@Override
	public void fieldsUpdated() {
		long start = System.currentTimeMillis();
		// invokeAndWait throws an Error when called on the event dispatch thread itself, so the
		// wait runs only from other threads.
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				// Wait until the events already queued on the event dispatch thread are processed
				SwingUtilities.invokeAndWait(new Runnable() {

					public void run() {
					}

				});
			} catch (InterruptedException e) {
				// Restores the interrupt flag so callers can still see it. The refresh below runs
				// anyway.
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
			}
		}
		super.fieldsUpdated();
		// Elapsed milliseconds as seconds, for example 1250 ms gives 1.25.
		double time = (System.currentTimeMillis() - start) / 1e3;

		IloPivotTablePane.LOG.fine("PivotTablePane.fieldsUpdated() "
				+ NumberFormat.getInstance().format(time) + "s.");
	}

	/**
	 * Both constructors call this after the superclass has been built. It allows a single selected
	 * header cell, uses plain header tables, shows filter icons and hides a field when it is
	 * dragged out of its area.
	 */
	protected void init() {
		setHeaderSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setPlainHeaderTables(true);
		setShowFilterIcon(true);
		setHideFieldOnDraggingOut(true);
	}

	@Override
	protected void initComponents() {
		super.initComponents();
	}

	@Override
	protected void setupLayout(Container contentPanel, Container fieldsPanel) {
		super.setupLayout(contentPanel, fieldsPanel);
		// When the vertical scroll bar becomes visible and the model has no data fields, the data
		// table takes the row header table's size and is laid out again. A null field array is
		// treated the same as an empty one.
		getScrollPane().getVerticalScrollBar().addComponentListener(
				new ComponentAdapter() {

					@Override
					public void componentShown(ComponentEvent e) {
						PivotField[] dataFields = getPivotDataModel()
								.getDataFields();
						if (dataFields == null || dataFields.length == 0) {
							getDataTable().setSize(getRowHeaderTable().getSize());
							getDataTable().invalidate();
							getDataTable().doLayout();
						}
					}

				});
	}

	/**
	 * Builds the header table. Any header table that is not the row header table is handled as the
	 * column header in IloHeaderTable. Its selection colour mixes the UI default
	 * "IloPivotTablePane.background.header" with the table's own selection background.
	 */
	protected HeaderTable createHeaderTable() {
		HeaderTable table = new IloHeaderTable(this);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table.setNonContiguousCellSelection(false);
		initKeyStrokes(table);
		table.setSelectionBackground(IloSelectedComponent
				.mixColor(UIManager.getDefaults().getColor(
						"IloPivotTablePane.background.header"), table
						.getSelectionBackground()));

		return table;
	}

	protected DataTable createDataTable() {
		DataTable table = new IloDataTable(this);
		// The cell editor manager is turned off, and editors are picked by cell class through
		// getCellEditor in IloDataTable. Object and Double cells get the number editor, and
		// Integer cells get the integer editor.
		table.setCellEditorManagerEnabled(false);
		table.setDefaultEditor(Object.class, new IloNumberTableCellEditor());
		table.setDefaultEditor(Double.class, new IloNumberTableCellEditor());
		table.setDefaultEditor(Integer.class, new IloIntegerTableCellEditor());
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table.setNonContiguousCellSelection(false);
		table.setColumnResizable(true);
		initKeyStrokes(table);
		return table;
	}

	protected FieldArea createFieldArea() {
		FieldArea area = new IloFieldArea(this, 1);
		return area;
	}

	/**
	 * Hook that returns the renderer unchanged. A subclass can override it, or the hooks below, to
	 * change the renderer or editor for each cell.
	 */
	protected TableCellRenderer configureRowHeaderCellRenderer(
			TableCellRenderer cellRenderer, int row, int column) {
		return cellRenderer;
	}

	protected TableCellRenderer configureColumnHeaderCellRenderer(
			TableCellRenderer cellRenderer, int row, int column) {
		return cellRenderer;
	}

	protected TableCellRenderer configureDataCellRenderer(
			TableCellRenderer cellRenderer, int row, int column) {
		return cellRenderer;
	}

	protected TableCellEditor configureDataCellEditor(
			TableCellEditor cellEditor, int row, int column) {
		return cellEditor;
	}

	/**
	 * Creates the handler on first use and then only swaps its menu and application.
	 */
	public void setPopupMenu(JPopupMenu menu, IloODMApplication application) {
		if (_popupHandler == null) {
			_popupHandler = createPopuphandler();
		}
		_popupHandler.setPopupMenu(menu, application);
	}

	protected IloTablePopupHandler createPopuphandler() {
		return new IloTablePopupHandler() {
			@Override
			protected void customizePopup(JPopupMenu menu) {
				// Runs only when the field chooser is enabled and the menu has at least one item.
				// The last item always ends up as the show/hide field list toggle: if the last
				// item is already that toggle, it is removed and rebuilt so its label matches the
				// current visibility; otherwise a separator is added before it.
				if (IloPivotTablePane.this.isFieldChooserEnabled() && menu.getComponentCount() > 0) {
					Component last = menu.getComponent(menu.getComponentCount()
							- 1);
					String name = last.getName();

					if (name != null && name.equals("PivotTablePane.showFieldList")) {
						menu.remove(last);
					} else {
						menu.addSeparator();
					}

					JMenuItem menuItem = new JMenuItem(IloPivotTablePane.this.isFieldChooserVisible()
							? IloPivotTablePane.this.getResourceString("PivotTablePane.hideFieldList")
							: IloPivotTablePane.this.getResourceString("PivotTablePane.showFieldList"));
					menuItem.setName("PivotTablePane.showFieldList");
					// The mnemonic is the first character of the localised mnemonic resource.
					menuItem.setMnemonic(IloPivotTablePane.this.getResourceString(
							"PivotTablePane.showFieldList.mnemonic").charAt(0));
					menuItem.addActionListener(new AbstractAction() {
						public void actionPerformed(ActionEvent e) {
							// Each click flips the field chooser's visibility, so the next popup
							// shows the opposite label.
							IloPivotTablePane.this.setFieldChooserVisible(!IloPivotTablePane.this.isFieldChooserVisible());
						}
					});

					menu.add(menuItem);
				}
			}
		};
	}

	@Override
	public void setPivotDataModel(IPivotDataModel dataModel) {
		JTable dataTable = getDataTable();
		// On the first call during construction there may be no data table or handler yet, so
		// nothing is removed.
		if (dataTable != null && _popupHandler != null) {
			// Listeners are removed before the superclass call because that call may replace the
			// tables. Otherwise the handler would stay attached to components that are no longer
			// shown.
			dataTable.getParent().removeMouseListener(_popupHandler);
			dataTable.removeMouseListener(_popupHandler);
			IloSwingHelper.visit(this, new IloSwingHelper.ComponentVisitor<FieldArea>() {

				@Override
				public boolean visit(FieldArea area) {
					area.removeMouseListener(_popupHandler);
					return true;
				}

			});
		}
		if (_popupHandler == null) {
			_popupHandler = createPopuphandler();
		}
		super.setPivotDataModel(dataModel);
		// Fetched again because the superclass may have built a new data table.
		dataTable = getDataTable();
		dataTable.addMouseListener(_popupHandler);
		dataTable.getParent().addMouseListener(_popupHandler);
		IloSwingHelper.visit(this, new IloSwingHelper.ComponentVisitor<FieldArea>() {

			@Override
			public boolean visit(FieldArea area) {
				area.addMouseListener(_popupHandler);
				return true;
			}

		});
	}

	/**
	 * Empty hook that both table factories call on each new table.
	 */
	protected void initKeyStrokes(JTable table) {

	}

	/**
	 * Numbers are formatted by the ODM resource provider. A null value gives null, and any other
	 * value gives its toString text. The column header and data versions below follow the same
	 * rules.
	 */
	protected String getRowHeaderValueAsString(JTable table, Object value,
			int row, int col) {
		if (value instanceof Number)
			value = IloOdmResourceProvider.getResourceProvider().format(
					(Number) value);

		return value == null ? null : value.toString();
	}

	protected String getColumnHeaderValueAsString(JTable table, Object value,
			int row, int col) {
		if (value instanceof Number)
			value = IloOdmResourceProvider.getResourceProvider().format(
					(Number) value);
		return value == null ? null : value.toString();
	}

	protected String getDataValueAsString(JTable table, Object value, int row,
			int col) {
		if (value instanceof Number)
			value = IloOdmResourceProvider.getResourceProvider().format(
					(Number) value);
		return value == null ? null : value.toString();
	}

	private final class IloHeaderTable extends HeaderTable implements
			IloTableModelStringConverter {

		private static final long serialVersionUID = 1L;

		private IloHeaderTable(PivotTablePane pivotTablePane) {
			super(pivotTablePane);
		}

		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			TableCellRenderer cellRenderer = super.getCellRenderer(row, column);
			// Compares by identity to tell the row header table apart from the column header.
			if (this == IloPivotTablePane.this.getRowHeaderTable()) {
				cellRenderer = IloPivotTablePane.this.configureRowHeaderCellRenderer(cellRenderer,
						row, column);
			} else {
				cellRenderer = IloPivotTablePane.this.configureColumnHeaderCellRenderer(cellRenderer,
						row, column);
			}
			return cellRenderer;
		}

		/**
		 * In the row header, totals are found by row index. In the column header, they are found
		 * by column index, because each header lists its totals along its own direction.
		 */
		public String getValueAsString(int row, int col) {
			if (this == IloPivotTablePane.this.getRowHeaderTable()) {
				HeaderTableModel headerTableModel = getHeaderTableModel();
				boolean gtCell = headerTableModel.isGrandTotalRowOrColumn(row);
				boolean summaryCell = headerTableModel.isSubtotalRowOrColumn(row);
				if (gtCell || summaryCell) {
					// Subtotal and grand total cells keep the table's own text
					return getValueAtInString(row, col, null);
				} else {
					return IloPivotTablePane.this.getRowHeaderValueAsString(this, getValueAt(row, col), row, col);
				}
			} else {
				HeaderTableModel headerTableModel = getHeaderTableModel();
				boolean gtCell = headerTableModel.isGrandTotalRowOrColumn(col);
				boolean summaryCell = headerTableModel
						.isSubtotalRowOrColumn(col);
				if (gtCell || summaryCell)
					// Subtotal and grand total cells keep the table's own text
					return getValueAtInString(row, col, null);
				else
					return IloPivotTablePane.this.getColumnHeaderValueAsString(this,
							getValueAt(row, col), row, col);
			}
		}

	}

	public final class IloDataTable extends DataTable implements
			IloTableModelStringConverter {

		private static final long serialVersionUID = 1L;

		private final IloTableEditingBehavior _editingBehavior;

		private IloDataTable(PivotTablePane pivotTablePane) {
			super(pivotTablePane);
			// All editing decisions in the overrides below go through this behaviour object. It is
			// created before the settings that use it.
			_editingBehavior = new IloTableEditingBehavior(this);
			setAutoStartCellEditing(true);
			setAutoSelectTextWhenStartsEditing(true);
			// Registers the popup shortcut with whatever handler exists at construction time.
			IloKeyBindingHandler.addShortcutOfPopupMenu(this, _popupHandler);
		}

		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			TableCellRenderer cellRenderer = super.getCellRenderer(row, column);
			cellRenderer = IloPivotTablePane.this.configureDataCellRenderer(cellRenderer, row, column);
			return cellRenderer;
		}

		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			// Inside a spanned cell, the editor is chosen from the span's anchor cell, so every
			// cell in the span edits with the same class.
			CellSpan cellSpan = getCellSpanAt(row, column);
			if (cellSpan != null) {
				row = cellSpan.getRow();
				column = cellSpan.getColumn();
			}
			TableCellEditor cellEditor = getDefaultEditor(((DataTableModel) getModel()).getCellClassAt(row, column));
			// The hook gets the anchor coordinates, not the coordinates that were clicked.
			cellEditor = IloPivotTablePane.this.configureDataCellEditor(cellEditor, row, column);
			return cellEditor;
		}

		protected boolean isAutoStartCellEditingKey(KeyStroke ks) {
			return _editingBehavior.isAutoStartCellEditingKey(ks);
		}

		@Override
		public final boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
			// The behaviour returns three states. TRUE lets the normal table binding run, FALSE
			// reports the key as not handled, and null reports it as handled without running the
			// table binding.
			Boolean result = _editingBehavior.processKeyBinding(ks, e, condition, pressed);
			if (Boolean.TRUE.equals(result)) {
				return super.processKeyBinding(ks, e, condition, pressed);
			} else if (Boolean.FALSE.equals(result)) {
				return false;
			}
			return true;
		}

		@Override
		public final boolean editCellAt(int row, int column, EventObject e) {
			// The behaviour can refuse an edit before the table starts one.
			if (!_editingBehavior.editCellAt(row, column, e))
				return false;

			return super.editCellAt(row, column, e);
		}

		@Override
		public final Component prepareEditor(TableCellEditor editor, int row,
				int column) {
			// The table prepares the editor first, then the behaviour gets the resulting component
			// and returns the one actually used.
			Component c = super.prepareEditor(editor, row, column);
			return _editingBehavior.prepareEditor(editor, row, column, c);
		}

		@Override
		public final void removeEditor() {
			// The behaviour sees the editor component before the table removes it.
			_editingBehavior.removeEditor(getEditorComponent());
			super.removeEditor();
		}

		/**
		 * Passes the raw cell value to the pane hook, so data cells are always formatted by
		 * getDataValueAsString.
		 */
		public String getValueAsString(int row, int col) {
			return IloPivotTablePane.this.getDataValueAsString(this, getValueAt(row, col), row, col);

		}

	}

	private final class IloFieldArea extends FieldArea {

		private static final long serialVersionUID = 1L;

		private IloFieldArea(PivotTablePane pivotTablePane, int type) {
			super(pivotTablePane, type);
			// Gives each field area the same keyboard popup shortcut as the data table.
			IloKeyBindingHandler.addShortcutOfPopupMenu(this, _popupHandler);
		}

	}
}
