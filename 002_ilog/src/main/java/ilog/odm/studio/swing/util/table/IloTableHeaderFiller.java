package ilog.odm.studio.swing.util.table;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * {@link JTable} header extender
 * <p>
 * Installs an invisible component at the end of table header, to fill up empty
 * space. The purpose of this is to disable the default behavior when the
 * <code>JTable</code> fills up the {@link JTableHeader} with extra space at the
 * end. adding an additional component prevents this.
 */
public class IloTableHeaderFiller {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private final JTable				_table;
	private final List<TableColumn>	 _columns;
	private final JTableHeader			_filler;
	private final TableColumn			 _fillerColumn;

	private final PropertyChangeListener _columnWidthChangedListener;
	private final PropertyChangeListener _modelAndHeaderChangedListener;
	private final ComponentListener	  _sizeChangedListener;

	private JTableHeader _header;

	/**
	 * Install a new IloTableHeaderFiller instance for this table
	 * <p>
	 * Creates a new IloTableHeaderFiller instance and hooks up all the required
	 * listeners to the table.
	 * @param table	{@link JTable} to be listened to
	 */
	public static void install(JTable table) {
		// The instance is not returned. It stays reachable through the listeners it registers on
		// the table.
		new IloTableHeaderFiller(table);
	}

	private IloTableHeaderFiller(JTable table) {
		_table = table;
		// With auto-resize on, the columns would stretch to the full width and leave no space for
		// the filler.
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // turn off automatic
														  // column resizing

		_columns = new ArrayList<TableColumn>();
		// This fires on any column property change, not only on width changes.
		_columnWidthChangedListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				update();
			}
		};

		// A new model or header brings new columns and possibly a new header object. Uninstall
		// must run first, while _header still refers to the old header that holds the filler and
		// the listeners.
		_modelAndHeaderChangedListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				uninstallListeners();
				installListeners();
				update();
			}
		};

		_sizeChangedListener = new ComponentAdapter() {

			public void componentResized(ComponentEvent e) {
				update();
			}

			public void componentShown(ComponentEvent e) {
				update();
			}
		};

		// Build filler component:
		DefaultTableModel dtm = new DefaultTableModel(new Object[] { "" }, 0);
		JTable tempTable = new JTable(dtm);
		_filler = tempTable.getTableHeader();
		// The mouse listeners removed below make the filler ignore clicks and drags, so it cannot
		// sort, resize or reorder anything.
		_filler.setReorderingAllowed(false); // Column should not be changed by
											 // user
		for (MouseMotionListener mouseMotionListener : _filler
				.getMouseMotionListeners()) {
			_filler.removeMouseMotionListener(mouseMotionListener);
		}
		for (MouseListener mouseListener : _filler.getMouseListeners()) {
			_filler.removeMouseListener(mouseListener);
		}

		_fillerColumn = tempTable.getColumnModel().getColumn(0);
		_fillerColumn.setResizable(false); // Column should not be changed by
										   // user

		installListeners();
		update();
	}

	private void installListeners() {
		_header = _table.getTableHeader();

		// Add the filler component to the header
		_header.add(_filler);

		// Listen to the model or header of this table changing, and update the
		// table header filler.
		_table.addPropertyChangeListener("model", _modelAndHeaderChangedListener);
		_table.addPropertyChangeListener("tableHeader", _modelAndHeaderChangedListener);
		_table.addComponentListener(_sizeChangedListener);
		_header.addComponentListener(_sizeChangedListener);

		TableColumnModel columnModel = _header.getColumnModel();
		for (int i = 0, c = columnModel.getColumnCount(); i < c; i++) {
			TableColumn tc = columnModel.getColumn(i);
			// The columns are remembered so that exactly these are detached later, even after the
			// column model has changed.
			_columns.add(tc);
			tc.addPropertyChangeListener(_columnWidthChangedListener);
		}
	}

	private void uninstallListeners() {
		for (TableColumn tc : _columns) {
			tc.removePropertyChangeListener(_columnWidthChangedListener);
		}
		_columns.clear();

		_table.removeComponentListener(_sizeChangedListener);
		_header.removeComponentListener(_sizeChangedListener);

		_table.removePropertyChangeListener("model", _modelAndHeaderChangedListener);
		_table.removePropertyChangeListener("tableHeader", _modelAndHeaderChangedListener);

		// Remove the filler component from the header:
		_header.remove(_filler);
	}

	/**
	 * The filler width is the header width left over after all columns, and it is never negative.
	 * For example, a 500 wide header with columns of 120 and 200 leaves 180, placed at x = 500 -
	 * 180 + 1 = 321.
	 */
	private void update() {
		int height = _header.getHeight();
		int w = _header.getWidth();

		TableColumnModel columnModel = _header.getColumnModel();
		for (int i = 0, c = columnModel.getColumnCount(); i < c; i++) {
			TableColumn col = columnModel.getColumn(i);
			w -= col.getWidth();
		}
		w = Math.max(w, 0);
		// Resize and relocate the filler component:
		_filler.setSize(w, height);
		_filler.setLocation(_header.getWidth() - w + 1, 0);
		// The filler column width is kept equal to the filler width so the filler header paints
		// its column across the whole area.
		_fillerColumn.setWidth(w);
	}
}
