/*
 * Provides a sortable Swing table that sets up editing, rendering, paging, copying to the
 * clipboard and parsing of pasted tab-separated text. The constructor creates an editing-behavior
 * delegate, applies shared look-and-feel settings, adds header mouse listeners and registers
 * editors and renderers for each cell class. Keystrokes go through the delegate, and each key it
 * accepts is kept in _lastKeyChar. prepareEditor then uses that key to seed combo or date editors,
 * and removeEditor clears it. On paste, parseTsv splits the text into cells and converts each one
 * with getStringAsData. That method asks the model's view hooks first, then parses locale numbers
 * and dates, and finally calls the column class's String constructor.
 */
package ilog.odm.studio.swing.util.table;

import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.StringTokenizer;
import com.jidesoft.grid.DefaultTableModelWrapper;
import com.jidesoft.grid.RowStripeCellStyleProvider;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.filter.model.IloFilteredTableModel;
import ilog.odm.studio.swing.util.IloDateChooserPanel;
import ilog.odm.studio.swing.util.IloTableHelper;
import ilog.odm.studio.swing.util.IloTableRowHeader;
import ilog.odm.studio.views.hook.IloHookedTableModel;
import ilog.odm.studio.views.hook.IloTableCellData;
import ilog.odm.studio.views.hook.IloTableViewHook;
import ilog.odm.studio.views.hook.IloViewHook;
import ilog.odm.studio.views.hook.IloViewHookService;
import ilog.odm.studio.views.selection.IloViewSelection;
import ilog.odm.studio.views.transferable.IloJTableTransferable;
import ilog.odm.utils.IloDateUtils;
import ilog.ui.utils.IloSwingHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Constructor;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/*
 * A JTable "extension" to support ILOG model editors features
 * - Sortable table and multi column sorting
 * - Line number
 * - Copy/Paste
 * - Paging
 */
public class IloTableExt extends SortableTable implements
		IloTableModelStringConverter {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor " //$NON-NLS-1$
			+ "2005,2012"; //$NON-NLS-1$

	private static final long serialVersionUID = 1696322292623507829L;
	/**
	 * Delegate that can veto key bindings, auto-start keys, editCellAt, prepareEditor and
	 * removeEditor.
	 */
	private final IloTableEditingBehavior _editingBehavior;
	/**
	 * Width in pixels of a label showing three digits, so it follows the look-and-feel font;
	 * editCellAt uses it as the upper bound of the left strip where clicks do not start a combo
	 * editor.
	 */
	private final int _columnMargin;
	/**
	 * Stays null until setShowLineNumbers is first called.
	 */
	private IloTableRowHeader _rowHeader;
	private char _lastKeyChar = '\uFFFF';

	/**
	 * Constructor.
	 */
	public IloTableExt() {
		// Assigned first so the delegate exists before the rest of the setup runs.
		_editingBehavior = new IloTableEditingBehavior(this);
		installCommonBehaviors();
		_columnMargin = new JLabel("123").getPreferredSize().width; //$NON-NLS-1$
		initColumnSelection();
		initColumnFitToContent();
		initCellRenderersAndEditors();
	}

	/**
	 * Shows line numbers.
	 *
	 * @param showLineNumbers
	 */
	public void setShowLineNumbers(boolean showLineNumbers) {
		// The header is installed on the first call, even when that call hides it; later calls
		// only toggle its visibility.
		if (_rowHeader == null) {
			_rowHeader = IloTableRowHeader.install(this);
		}
		_rowHeader.setVisible(showLineNumbers);
	}

	/**
	 * Returns line numbers state.
	 *
	 * @return a boolean
	 */
	public boolean getShowLineNumbers() {
		// Returns false until the header has been installed at least once.
		return _rowHeader != null && _rowHeader.isVisible();
	}

	/**
	 * Test to auto start cell editing on key
	 * {@inheritDoc}
	 */
	protected boolean isAutoStartCellEditingKey(KeyStroke ks) {
		return _editingBehavior.isAutoStartCellEditingKey(ks);
	}

	/**
	 * Install specific stuff for Ilog tables
	 */
	private void installCommonBehaviors() {
		// Runs the overriding setSortable below; with false, no sort-order handler is installed,
		// so callers must call setSortable(true) to enable sorting.
		setSortable(false);
		setMultiColumnSortable(false);
		getTableHeader().setReorderingAllowed(false);
		// fill empty table header area
		IloTableHeaderFiller.install(this);

		// With the renderer and editor managers off, cells use the class defaults registered in
		// initCellRenderersAndEditors.
		setCellRendererManagerEnabled(false);
		setCellEditorManagerEnabled(false);
		setAutoStartCellEditing(true);
		setAutoSelectTextWhenStartsEditing(false);
		// Row height, grid color and stripe colors come from IloTableExt.* keys in UIManager, so
		// the look-and-feel defaults must define them.
		setRowHeight(UIManager.getInt("IloTableExt.rowHeight")); //$NON-NLS-1$
		setGridColor(UIManager.getColor("IloTableExt.gridColor")); //$NON-NLS-1$
		setShowHorizontalLines(true);
		setShowVerticalLines(true);
		setColumnResizable(true);
		setCellStyleProvider(new RowStripeCellStyleProvider(new Color[] {
				UIManager.getColor("IloTableExt.background.odd"), //$NON-NLS-1$
				UIManager.getColor("IloTableExt.background.even") })); //$NON-NLS-1$
		// Standard JTable client property: the active edit is ended when focus leaves the table.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); //$NON-NLS-1$
	}

	/**
	 * Overridden to install a custom sort order handler. {@inheritDoc}
	 */
	public void setSortable(boolean sortable) {
		// The super call comes first so that getSortableTableModel returns the sortable wrapper
		// before the handler is attached to it.
		super.setSortable(sortable);
		if (sortable) {
			final SortableTableModel model = (SortableTableModel) getSortableTableModel();
			model
					.setSortOrderHandler(new SortableTableModel.SortOrderHandler() {
						// In both branches, a column that is already sorted has its order reversed
						// and is never removed from the sort; an unsorted column starts sorting
						// ascending.
						public void toggleSortOrder(int column, boolean extend) {
							if (model.isMultiColumnSortable() && extend) {
								if (!model.isColumnSorted(column)) {
									model.sortColumn(column, false, true);
								} else {
									model.reverseColumnSortOrder(column);
								}
							} else {
								if (!model.isColumnSorted(column)) {
									sortColumn(column, true, true);
								} else {
									model.reverseColumnSortOrder(column);
								}
							}
						}
					});
		}
	}

	/**
	 * Overriden to auto resize columns to their header text. {@inheritDoc}
	 */
	public void setModel(TableModel model) {
		super.setModel(model);
		// Any exception from the header-width resizing is swallowed, so installing a model never
		// fails because of it.
		try {
			// resize columns to header text
			IloTableHelper.autoResizeTable(this, true, 5, 50);
		} catch (Exception e) {
			// ignored
		}
	}

	/**
	 * Returns the sortable model.
	 *
	 * @return the sortable table model
	 */
	public SortableTableModel getSortableModel() {
		// Casts the model directly, so it throws ClassCastException when the model is not a
		// SortableTableModel.
		return (SortableTableModel) getModel();
	}

	/**
	 * Returns the model wrapped by the sortable model.
	 *
	 * @return the wrapped model, or the model itself if it is not a wrapper.
	 */
	protected final TableModel getActualModel() {
		TableModel m = getModel();
		// Unwraps only one level of wrapper.
		if (m instanceof DefaultTableModelWrapper) {
			m = ((DefaultTableModelWrapper) m).getActualModel();
		}
		return m;
	}

	/**
	 * Returns selected rows when table is sorted.
	 *
	 * @return selection's indices.
	 */
	public int[] getActualSelectedRows() {
		int[] selectedRows = getSelectedRows();
		// Converts each view row index to its model row in place, in the array returned by
		// getSelectedRows; the order follows the view, not the model indices.
		for (int i = selectedRows.length; --i >= 0;) {
			selectedRows[i] = getActualRowAt(selectedRows[i]);
		}
		return selectedRows;
	}

	/**
	 * Return true if a cell is selected in the table.
	 *
	 * @return a boolean is there is a selection.
	 */
	public boolean hasSelection() {
		// A cell counts as selected only when both a row and a column are selected.
		return getSelectedRow() != -1 && getSelectedColumn() != -1;
	}

	/**
	 * Sorted table header.
	 *
	 * {@inheritDoc}
	 */
	public String getTableHeaderToolTipText(MouseEvent event) {
		// The superclass tip wins; next comes the tip for the column under the pointer, and the
		// generic component tooltip is used only when the pointer is past the last column.
		String tip = super.getTableHeaderToolTipText(event);
		if (tip != null) {
			return tip;
		}
		int column = columnAtPoint(event.getPoint());
		if (column != -1) {
			return getToolTipText(column);
		}
		return super.getToolTipText(event);
	}

	protected String getToolTipText(int columnIndex) {
		// The sorting hint, formatted with the column name, appears only when multi-column sorting
		// is on and the column can be sorted; otherwise the tip is just the column name.
		if (isSortable()
				&& isMultiColumnSortable()
				&& getSortableTableModel().isColumnSortable(columnIndex)) {
			return IloOdmResourceProvider.getResourceProvider()
					.getFormattedString("SortableTable.header.tooltip", //$NON-NLS-1$
							new Object[] { getColumnName(columnIndex) });
		}
		return getColumnName(columnIndex);
	}

	private void initCellRenderersAndEditors() {
		// -- editors for numbers
		setDefaultEditor(Integer.class, new IloIntegerTableCellEditor());
		setDefaultEditor(Double.class, new IloNumberTableCellEditor());

		// -- editors for dates
		setDefaultEditor(Date.class, new IloTimestampTableCellEditor(false));
		setDefaultEditor(Timestamp.class, new IloTimestampTableCellEditor(true));
		setDefaultEditor(java.sql.Date.class, new IloSQLDateTableCellEditor());
		setDefaultEditor(Time.class, new IloTimeTableCellEditor());

		// -- renderers
		setDefaultRenderer(Integer.class, new IloIntegerTableCellRenderer());
		IloNumberTableCellRenderer doubleRenderer = new IloNumberTableCellRenderer();
		setDefaultRenderer(Double.class, doubleRenderer);
		// The Double renderer instance is shared, and since JTable looks up renderers along the
		// superclass chain, other Number subclasses such as Long also render with it.
		setDefaultRenderer(Number.class, doubleRenderer);

		setDefaultRenderer(Date.class, new IloTimestampTableCellRenderer());
		setDefaultRenderer(Timestamp.class, new IloTimestampTableCellRenderer());
		setDefaultRenderer(java.sql.Date.class, new IloDateTableCellRenderer());
		setDefaultRenderer(Time.class, new IloTimeTableCellRenderer());
	}

	private void initColumnFitToContent() {
		// Double-clicking or otherwise acting on the header is handled by this listener, which is
		// registered after the column selector from initColumnSelection.
		getTableHeader().addMouseListener(
				new IloColumnFitToContentListener(getTableHeader()));
	}

	private void initColumnSelection() {
		getTableHeader().addMouseListener(
				new IloColumnSelector(getTableHeader()));
	}

	/**
	 * Moves cell selection up one page
	 */
	public void pageUp() {
		// Paging starts from the lowest selected row and column; the lead cell is ignored.
		int row = getSelectionModel().getMinSelectionIndex();
		int col = getColumnModel().getSelectionModel()
				.getMinSelectionIndex();

		if (row != -1 && col != -1) {
			Rectangle rect = getVisibleRect();
			// Puts the top of the visible rectangle on the current row, moves it up by one
			// viewport height and takes the row below the one found there. Example: rows 20 px
			// high, viewport 200 px, row 30 at y=600 gives y=400, row 20, so row 21. Above the
			// table, rowAtPoint returns -1, so the result becomes row 0.
			rect.y = getCellRect(row, 0, true).y;
			rect.translate(0, -rect.height);
			row = rowAtPoint(rect.getLocation()) + 1;

			// Collapses the selection to a single cell before scrolling to it.
			getSelectionModel().setSelectionInterval(row, row);
			getColumnModel().getSelectionModel().setSelectionInterval(col, col);
			scrollRectToVisible(getCellRect(row, col, true));
		}
	}

	/**
	 * Moves cell selection down one page
	 */
	public void pageDown() {
		int row = getSelectionModel().getMinSelectionIndex();
		int col = getColumnModel().getSelectionModel()
				.getMinSelectionIndex();

		if (row != -1 && col != -1) {
			Rectangle rect = getVisibleRect();
			// Same approach moving downward, with no +1. Example: row 30 at y=600 plus 200 gives
			// y=800, so row 40. Past the last row, rowAtPoint returns -1, which selects the last
			// row.
			rect.y = getCellRect(row, 0, true).y;
			rect.translate(0, rect.height);
			row = rowAtPoint(rect.getLocation());

			if (row == -1) {
				row = getRowCount() - 1;
			}

			getSelectionModel().setSelectionInterval(row, row);
			getColumnModel().getSelectionModel().setSelectionInterval(col, col);
			scrollRectToVisible(getCellRect(row, col, true));
		}
	}

	/**
	 * Parses a TSV string. Then fill empty cells with last parsed string.
	 *
	 * @param tsv
	 *            the string to parse with Tab separators and <CR> for new line.
	 * @return an array of array of {@link Object}.
	 */
	public Object[][] parseTsv(String tsv, int startCol, int startRow,
			boolean beepIfError) {
		beepIfError = false;
		TableModel tm = getModel();
		// When hooks are present, every hook is wrapped in a batch, so all conversions below,
		// including the single-value fill, happen between begin and end.
		IloViewHook[] hooks = tm instanceof IloViewHookService ? ((IloViewHookService) tm)
				.getHooks()
				: null;

		if (hooks != null) {
			for (IloViewHook hook : hooks) {
				((IloTableViewHook) hook).beginStringAsDataBatch();
			}
		}

		boolean hasError = false;
		// Delimiters are returned as tokens, so a blank line comes back as a "\n" row token.
		// Example: "a\tb\n\nc" gives three rows, and the middle one holds a single null.
		StringTokenizer rowTokenizer = new StringTokenizer(tsv, "\n", true); //$NON-NLS-1$
		Vector<Vector<Object>> rowValues = new Vector<Vector<Object>>();
		int colCount = 0;
		String lastValue = null;
		for (int i = 0; rowTokenizer.hasMoreTokens(); i++) {
			String rowstring = rowTokenizer.nextToken();
			StringTokenizer cellTokenizer = new StringTokenizer(rowstring,
					"\t", true); //$NON-NLS-1$
			boolean lastCellButNoMoreToken = false;
			// Cells past the table's last column are dropped. The extra iteration driven by
			// lastCellButNoMoreToken turns a trailing tab into one more cell, converted from "".
			for (int j = 0; (cellTokenizer.hasMoreTokens() || lastCellButNoMoreToken)
					&& startCol + j < getColumnCount(); j++) {
				String value = lastCellButNoMoreToken ? "" : cellTokenizer //$NON-NLS-1$
						.nextToken();
				lastValue = value;
				lastCellButNoMoreToken = false;
				// A delimiter read as a value marks an empty cell. Example: "a\t\tb" gives a,
				// null, b, and the null skips conversion.
				if (value.equals("\t") || value.equals("\n")) { //$NON-NLS-1$ //$NON-NLS-2$
					addPastedRowValue(rowValues, i, null);
					continue;
				}

				Object toAdd = null;
				try {
					// A failed conversion is recorded as an error and leaves null in that cell;
					// the finally block still adds the value, so column positions stay aligned.
					toAdd = getStringAsData(startRow + i, startCol + j, value);
				} catch (Exception ex) {
					hasError = true;
				} finally {
					addPastedRowValue(rowValues, i, toAdd);
				}

				if (cellTokenizer.hasMoreTokens()) {
					cellTokenizer.nextToken(); // skip "\t"
					// Set when the skipped tab was the last token, so the next iteration emits the
					// empty trailing cell.
					lastCellButNoMoreToken = !cellTokenizer.hasMoreTokens();
				}
			}
			// Consumes the newline that ends this row. A row token that is itself "\n" has already
			// used its newline, so nothing is skipped.
			if (!rowstring.equals("\n") && rowTokenizer.hasMoreTokens()) { //$NON-NLS-1$
				rowTokenizer.nextElement(); // skip "\n"
			}
			// Relies on row i having received at least one cell in the loop above.
			colCount = Math.max(colCount, rowValues.get(i).size());
		}

		// if there is only one pasted value, fill the rest of the selection
		// with this value.
		if (colCount == 1 && rowValues.size() == 1) {

			int maxRowSelectionIndex = getSelectionModel()
					.getMaxSelectionIndex();
			int maxColSelectionIndex = getColumnModel().getSelectionModel()
					.getMaxSelectionIndex();

			// Fills the rectangle from the start cell to the highest selected row and column,
			// skipping the start cell, which was already parsed. Example: start (2,1) with max
			// selection (4,2) adds 5 conversions across 3 rows of 2 cells.
			for (int i = 0; i <= maxRowSelectionIndex - startRow; i++) {
				for (int j = 0; j <= maxColSelectionIndex - startCol; j++) {
					if (i == 0 && j == 0) {
						continue;
					}
					Object toAdd = null;
					try {
						toAdd = getStringAsData(startRow + i, startCol + j,
								lastValue);
					} catch (Exception ex) {
						hasError = true;
					} finally {
						addPastedRowValue(rowValues, i, toAdd);
					}
				}
				colCount = Math.max(colCount, rowValues.get(i).size());
			}
		}

		if (hooks != null) {
			// Every hook has its batch ended, even after one reports false; any false makes the
			// paste return an empty array and discards all converted values.
			boolean batchEnded = true;
			for (IloViewHook hook : hooks) {
				if (!((IloTableViewHook) hook).endStringAsDataBatch()) {
					batchEnded = false;
				}
			}
			if (!batchEnded) {
				return new Object[][] {};
			}
		}
		if (beepIfError && hasError) {
			IloSwingHelper.beep();
		}

		// fill the result
		Object[][] result = new Object[rowValues.size()][colCount];
		for (int i = 0; i < rowValues.size(); i++) {
			Vector<Object> cellValues = rowValues.get(i);
			for (int j = 0; j < cellValues.size(); j++) {
				result[i][j] = cellValues.elementAt(j);
			}
		}
		return result;
	}

	private void addPastedRowValue(Vector<Vector<Object>> rowValues, int row,
			Object value) {
		// A row index can only be an existing row or the next one; rows must be filled in order,
		// and any larger index is silently ignored.
		if (rowValues == null || row < 0 || row > rowValues.size()) {
			return;
		}
		if (row == rowValues.size()) {
			rowValues.add(new Vector<Object>());
		}
		rowValues.get(row).add(value);
	}

	public boolean editCellAt(int row, int column, EventObject e) {
		// Boolean cells never start editing without an event. A mouse event starts editing only
		// inside the middle third of the cell; for a 90 px cell, that is the 30 px starting 30 px
		// from the left edge.
		if (getColumnClass(column) == Boolean.class) {
			if (e == null) {
				return false;
			} else if (e != null && e instanceof MouseEvent) {
				MouseEvent evt = (MouseEvent) e;
				Rectangle rect = getCellRect(row, column, true);
				rect.x += rect.width / 3;
				rect.width -= 2 * rect.width / 3;
				if (!rect.contains(evt.getPoint())) {
					return false;
				}
			}
		} else if (needSelectProtection(row, column) && e != null
				&& e instanceof MouseEvent) {
			MouseEvent evt = (MouseEvent) e;
			// For combo editors, a click in the left strip of min(width/4, _columnMargin) px stops
			// the current edit and starts no new one. Example: width 100 with margin 20 gives a 20
			// px strip.
			Rectangle rect = getCellRect(row, column, true);
			int leftMargin = Math.min(rect.width / 4, _columnMargin);
			rect.x += leftMargin;
			rect.width -= leftMargin; // don't break user selection
			if (!rect.contains(evt.getPoint())) {
				editingStopped(null);
				return false;
			}
		}
		// make some check (like readOnly flag)
		if (!_editingBehavior.editCellAt(row, column, e)) {
			return false;
		}
		return super.editCellAt(row, column, e);
	}

	protected boolean needSelectProtection(int row, int column) {
		// Only a DefaultCellEditor wrapping a JComboBox gets the left-strip click protection.
		TableCellEditor e = getCellEditor(row, column);
		if (e instanceof DefaultCellEditor
				&& ((DefaultCellEditor) e).getComponent() instanceof JComboBox) {
			return true;
		}
		return false;
	}

	/**
	 * Each format accessor returns the shared IloTableFormat format and can be overridden in a
	 * subclass.
	 */
	protected SimpleDateFormat getDateFormat() {
		return IloTableFormat.getDateFormat();
	}

	protected SimpleDateFormat getTimeFormat() {
		return IloTableFormat.getTimeFormat();
	}

	protected SimpleDateFormat getTimestampFormat() {
		return IloTableFormat.getTimestampFormat();
	}

	protected SimpleDateFormat getTimestampFullFormat() {
		return IloTableFormat.getTimestampFullFormat();
	}

	protected NumberFormat getTimestampNanosFormat() {
		return IloTableFormat.getTimestampNanosFormat();
	}

	private Date formatFromClipboard(String string) {
		boolean lenient = getTimestampFullFormat().isLenient();
		ParsePosition position = new ParsePosition(0);
		Date timestamp = null;
		// A failed parse leaves the error index set and returns null. On success, the position
		// ends where the full timestamp text stopped, and the nanos parse continues from there.
		timestamp = getTimestampFullFormat().parse(string, position);
		getTimestampFullFormat().setLenient(lenient);
		if (position.getErrorIndex() != -1) {
			getTimestampFullFormat().setLenient(lenient);
			try {
				// The date format is tried first, then the time format, each on the whole string;
				// when both fail, the null from the timestamp parse is returned.
				return getDateFormat().parse(string);
			} catch (ParseException e) {
				try {
					return getTimeFormat().parse(string);
				} catch (ParseException e1) {
					// ignored
				}
			}
			return timestamp;
		}
		// Check for nanos
		Number nanos = getTimestampNanosFormat().parse(string, position);
		if (position.getErrorIndex() == -1) {
			// Turns the parsed fraction into nanoseconds. A whole number of milliseconds is added
			// to the Date; for example, 0.25 gives 250,000,000, which adds 250 ms. Anything finer
			// becomes a Timestamp carrying the nanos; for example, 0.0000005 sets the nanos to
			// 500.
			int n = (int) (nanos.doubleValue() * 1E9);
			if ((n % 1000000) == 0) {
				timestamp.setTime(timestamp.getTime() + (n / 1000000));
			} else {
				timestamp = new Timestamp(timestamp.getTime());
				((Timestamp) timestamp).setNanos(n);
			}
		}
		return timestamp;
	}

	/*
	 * Enhanced toData with view hook interaction.
	 *
	 * {@inheritDoc}
	 */
	public Object getStringAsData(int row, int col, String stringCellValue)
			throws Exception {
		/*
		 * First let's try to get a valid value from view hooks...
		 */
		Object result = null;
		if (getModel() instanceof IloViewHookService) {
			if (((IloViewHookService) getModel()).hasHooks()) {
				IloViewHook[] hooks = ((IloViewHookService) getModel())
						.getHooks();
				IloTableCellData cellDataLocation = ((IloHookedTableModel) getModel())
						.getCellDataLocation(row, col);
				// Hooks are asked in order, the first non-null answer wins, and hooks that are not
				// table hooks are skipped.
				for (int k = 0; k < hooks.length; k++) {
					result = hooks[k] instanceof IloTableViewHook ? ((IloTableViewHook) hooks[k])
							.getStringAsData(cellDataLocation, stringCellValue)
							: null;
					if (result != null) {
						break;
					}
				}
			}
		}
		Class<?> aClass = getCellClassAt(row, col);
		if (result != null) {
			// A hook value of the cell's class is returned as is; any other value is turned into
			// text and parsed like pasted text.
			if (aClass.isAssignableFrom(result.getClass())) {
				return result;
			}
			stringCellValue = result.toString();
		}

		// either date or number (string parsed cells) should be managed by
		// ICU to match the format expected
		try {
			if (Number.class.isAssignableFrom(aClass)) {
				// parse a locale number
				Number n = IloOdmResourceProvider.getResourceProvider()
						.parseDouble(stringCellValue);
				// The locale-parsed number is rounded for Integer cells, so "2.6" becomes 3. Its
				// plain toString then feeds the String constructor below, which removes locale
				// separators.
				if (aClass == Integer.class) {
					n = new Integer((int) Math.round(n.doubleValue()));
				}
				stringCellValue = n.toString();

			} else if (Date.class.isAssignableFrom(aClass)) {
				// parse a locale date
				Date date = formatFromClipboard(stringCellValue);
				if (java.sql.Date.class.isAssignableFrom(aClass)) {
					// SQL date and time cells get normalized values built from the parsed
					// milliseconds.
					return IloDateUtils.createNormalizedDate(date.getTime());
				}
				if (Time.class.isAssignableFrom(aClass)) {
					return IloDateUtils.createNormalizedTime(date.getTime());
				}
				return date;
			}
		} catch (Exception e) {
			// nothing to do, just pass through usual data parse
		}

		// The column class must have a public String constructor; reflection exceptions go to the
		// caller, and parseTsv counts them as errors.
		Constructor<?> c = aClass.getConstructor(new Class[] { String.class });
		return c.newInstance(new Object[] { stringCellValue });
	}

	/*
	 * Returns the appropriate class type for a cell (for renderers and editors
	 * purpose).
	 *
	 * {@inheritDoc}
	 */
	public Class<?> getCellClassAt(int row, int column) {
		// Uses only the column class, whatever the row.
		return getColumnClass(column);
	}

	/*
	 * Returns the default string representation of a cell value.
	 *
	 * {@inheritDoc}
	 */
	public String getValueAsString(int row, int col) {
		return IloTableFormat.getDefaultValueAsString(getModel(), row, col);
	}

	/**
	 * Copies the current selection into the system clipboard.
	 *
	 * @param includesHeader
	 */
	public void copySelectionToClipboard(boolean includesHeader) {
		// Copies without adding the view-selection flavor.
		copySelectionToClipboard(includesHeader, null);
	}

	/**
	 * Copies the current selection into the system clipboard with an additional
	 * ViewSelection flavor.
	 *
	 * @param includesHeader
	 * @param selection
	 */
	public void copySelectionToClipboard(boolean includesHeader,
			IloViewSelection selection) {
		IloJTableTransferable trf = new IloJTableTransferable(this,
				includesHeader, true);
		if (selection != null) {
			// The extra flavor is added before createTransferData builds the contents.
			trf.addDataFlavor(IloViewSelection.DATA_FLAVOR, selection);
		}
		trf.createTransferData();

		// The transferable is also passed as its own ClipboardOwner.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(trf, trf);

	}

	protected String getTransferableString(Transferable transferable) {
		String tsv = null;
		DataFlavor flavor = null;
		// The internal table flavor is preferred over plain text. When neither flavor is offered
		// or reading fails, the result is null.
		if (transferable.isDataFlavorSupported(IloJTableTransferable.INTERNAL_FLAVOR)) {
			flavor = IloJTableTransferable.INTERNAL_FLAVOR;
		} else if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			flavor = DataFlavor.stringFlavor;
		}
		if (flavor != null) {
			try {
				tsv = ((String) transferable.getTransferData(flavor));
			} catch (Exception e) {
			}
		}
		return tsv;
	}

	/**
	 * show cell in the table (scroll to visible if needed)
	 *
	 * @param row
	 *            the row index
	 * @param col
	 *            the column index
	 */
	public boolean showCell(int row, int col) {
		TableModel model = getModel();
		if (model instanceof IloFilteredTableModel) {
			IloFilteredTableModel filteredModel = (IloFilteredTableModel) model;
			// The row is mapped to its visual index and checked by mapping back; a row hidden by
			// the filter makes the method return false without scrolling.
			int rowIndex = filteredModel.getVisualRowAt(row);
			if (rowIndex < 0 || filteredModel.getActualRowAt(rowIndex) != row) {
				return false;
			}
			row = rowIndex;
		}
		// An unfiltered row of -1 is treated as the first row.
		if (row == -1) {
			row = 0;
		}
		IloTableHelper.scrollToVisible(this, row, col >= 0 ? col : 0);
		getSelectionModel().setSelectionInterval(row, row);
		// A negative column scrolls to column 0 but selects every column, so the whole row is
		// selected.
		getColumnModel().getSelectionModel().setSelectionInterval(
				col >= 0 ? col : 0, col >= 0 ? col : (getColumnCount() - 1));
		return true;
	}

	/**
	 * Ensures the table fill the viewport when parent viewport is larger than
	 * table.
	 *
	 * {@inheritDoc}
	 */
	public boolean getScrollableTracksViewportHeight() {
		if (getParent() instanceof JViewport) {
			// Stretches the table to the viewport height only while the viewport is taller than
			// the table; outside a viewport, the table never stretches.
			return ((JViewport) getParent()).getHeight() > getPreferredSize().height;
		}
		return false;
	}

	/**
	 * Located the tootip at the beginning of the cell
	 *
	 * {@inheritDoc}
	 */
	public Point getToolTipLocation(MouseEvent event) {
		Point p = event.getPoint();
		// Anchors the tooltip at the top-left corner of the hovered cell.
		return getCellRect(rowAtPoint(p), columnAtPoint(p), true).getLocation();
	}

	public boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition,
			boolean pressed) {
		// The delegate's answer has three states. TRUE records the key and runs normal processing;
		// FALSE forgets the key and reports it as unhandled; null reports it as handled without
		// processing it.
		Boolean result = _editingBehavior.processKeyBinding(ks, e, condition,
				pressed);
		if (Boolean.TRUE.equals(result)) {
			saveLastKeyPressed(e);
			return super.processKeyBinding(ks, e, condition, pressed);
		} else if (Boolean.FALSE.equals(result)) {
			clearLastKeyPressed();
			return false;
		}
		return true;
	}

	private void clearLastKeyPressed() {
		_lastKeyChar = '\uFFFF';
	}

	private void saveLastKeyPressed(KeyEvent e) {
		// Only KEY_PRESSED events update the key; typed and released events leave it as it is.
		if (e.getID() == KeyEvent.KEY_PRESSED) {
			char keyChar = e.getKeyChar();
			_lastKeyChar = keyChar;
		}
	}

	@Override
	public Component prepareEditor(TableCellEditor cellEditor, int row,
			int column) {
		Component c = super.prepareEditor(cellEditor, row, column);
		if (c != null) {
			// Editors use the table's font.
			c.setFont(getFont());
		}
		if (c instanceof JTextField) {
			JTextField text = (JTextField) c;
			text.selectAll();
			// Remove previous installed listener
			MouseListener[] l = text.getMouseListeners();
			for (int i = 0; i < l.length; i++) {
				if (l[i] instanceof TextSelector) {
					text.removeMouseListener(l[i]);
				}
			}
			text.addMouseListener(new TextSelector(text));

		} else if (c instanceof JComboBox) {
			// Editable combos receive the typed key as their starting text.
			setEditableComboWithLastKeyChar((JComboBox) c);
		} else if (cellEditor instanceof IloAbstractDateTableCellEditor) {
			// write the typed key into the date editor text field
			JFormattedTextField text = IloDateChooserPanel.findTextField(c);
			if (text != null && text.isEditable()) {
				// The date editor's text is replaced only when editing began with a key that has a
				// character.
				if (_lastKeyChar != '\uFFFF') {
					// editing was started by a key: replace the content
					text.setText(String.valueOf(_lastKeyChar));
				}
			}
		}
		// The delegate gets the final say and may return a different component.
		return _editingBehavior.prepareEditor(cellEditor, row, column, c);
	}

	@Override
	public void removeEditor() {
		// The delegate is told before the superclass drops the editor component. The key is
		// cleared so that an editor started later by the mouse does not inherit an old character.
		_editingBehavior.removeEditor(getEditorComponent());
		clearLastKeyPressed();
		super.removeEditor();
	}

	private void setEditableComboWithLastKeyChar(JComboBox combo) {
		if (combo.isEditable()) {
			// Assumes the editable combo's editor component is a JTextField.
			JTextField editor = (JTextField) combo.getEditor().getEditorComponent();
			if (_lastKeyChar != '\uFFFF') {
				editor.setText(String.valueOf(_lastKeyChar));
			}
		}
	}

	@Override
	protected Component configureRendererComponent(int row, int column,
			Component component) {
		// Opaque renderers skip the superclass configuration entirely; others are made opaque
		// first and then configured.
		if (component.isOpaque()) {
			return component;
		}
		((JComponent) component).setOpaque(true);
		return super.configureRendererComponent(row, column, component);
	}

	/**
	 * Selects all of a text editor's content on the first mouse release, so later clicks place the
	 * caret normally.
	 */
	private static class TextSelector extends MouseAdapter {

		private final JTextField _text;
		private boolean _first = true;

		/**
		 * @param text
		 */
		public TextSelector(JTextField text) {
			super();
			this._text = text;
		}

		public void mouseReleased(MouseEvent e) {
			if (_first) {
				_first = false;
				_text.selectAll();
			}
		}

	}
}
