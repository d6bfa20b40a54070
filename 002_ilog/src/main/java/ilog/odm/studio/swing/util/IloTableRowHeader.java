package ilog.odm.studio.swing.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.CellRendererPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * This class adds a scrollable panel to a <em>JTable</em> displaying rows
 * headers. The rows are numbered.
 * 
 * <p>
 * 
 * It works by creating the side panel in the <em>JScrollPane</em> hosting the
 * table and by synchronizing the scrollbar and the table selection between the
 * two components.
 */
public class IloTableRowHeader {
    public final static String COPYRIGHT_NOTICE = "Copyright Example Software 2005,2012";

    private final JTable _sourceTable;

    private JScrollPane _scrollPane;

    private final TableRowHeader _rowHeader;

    private final ListSelectionListener _repaintOnSelectionChange;

    private final TableModelListener _repaintModelChange;

    private ChangeListener _viewportListener;

    private AncestorListener _ancestorListener;

    /**
     * The table renderer for the row headers.
     */
    private static class RowHeaderRenderer extends DefaultTableCellRenderer {
	private final JTable _sourceTable;

	RowHeaderRenderer(JTable sourceTable) {
	    _sourceTable = sourceTable;
	}

	@Override
	public Component getTableCellRendererComponent(JTable rowHead,
		Object value, boolean isSelected, boolean hasFocus,
		int row, int column) {
	    // False is passed for selection and focus so the default highlight is never drawn.
	    // Selection colours are applied below from the source table's own state.
	    super.getTableCellRendererComponent(rowHead, value, false, false,
		    row, column);

	    JTableHeader header = rowHead.getTableHeader();
	    setForeground(header.getForeground());
	    setBackground(header.getBackground());
	    setFont(header.getFont());

	    // All columns selected is treated as a whole-row selection. A table with zero columns also
	    // counts, since 0 equals 0.
	    boolean allColumnSelected = _sourceTable.getColumnModel()
		    .getSelectedColumnCount() == _sourceTable.getColumnCount();

	    if (_sourceTable.isRowSelected(row)) {
		if (allColumnSelected) {
		    setBackground(_sourceTable.getSelectionBackground());
		    setForeground(_sourceTable.getSelectionForeground());
		} else
		// Use a semi-transparent selection color
		{
		    // Alpha 128 keeps the selection colour at half opacity, marking a row that has only some
		    // cells selected.
		    Color background = _sourceTable.getSelectionBackground();
		    setBackground(new Color(background.getRed(), background
			    .getGreen(), background.getBlue(), 128));
		}
	    }

	    String title = (value == null) ? "" : value.toString();
	    setText(title);
	    setHorizontalAlignment(SwingConstants.CENTER);

	    return this;
        }
    }

    /**
     * The <em>JTable</em> model containing the row numbers.
     */
    private static class RowIndexModel extends AbstractTableModel {
	private final JTable _sourceTable;

	RowIndexModel(JTable sourceTable) {
	    _sourceTable = sourceTable;
	}

	public int getRowCount() {
	    return _sourceTable.getRowCount();
	}

	public int getColumnCount() {
	    return 1;
	}

	public Object getValueAt(int row, int column) {
	    // Numbering is one-based: row 0 shows 1. The row count always follows the source table.
	    return row + 1;
	}
    }

    /**
     * The <em>JTable</em> displayed in the scrollpane's row header panel.
     */
    private static class TableRowHeader extends JTable {
	public TableRowHeader(JTable sourceTable) {
	    super();
	    setModel(new RowIndexModel(sourceTable));
	    setDefaultRenderer(Object.class, new RowHeaderRenderer(sourceTable));
	    // The same selection mode lets header selections be copied onto the source table
	    // unchanged.
	    getSelectionModel().setSelectionMode(
		    sourceTable.getSelectionModel().getSelectionMode());

	    // Minimal dimensions when 'width' is updated. Otherwise
	    // the natural preferred size would be used to pack the
	    // columns, which we don't want because of the table header
	    // that can be quite wide.
	    setPreferredScrollableViewportSize(new Dimension(0, 0));
	    // Row height is copied only here. Later changes to the source row height put the header
	    // rows out of line.
	    setRowHeight(sourceTable.getRowHeight());
	}

	public Dimension getPreferredSize() {
	    CellRendererPane pane = new CellRendererPane();
	    // get the renderer from the last cell (the widest one)
	    TableCellRenderer renderer = getCellRenderer(getRowCount() - 1, 0);
	    // get the resulting component, with a space prefix for a more
	    // pleasant aspect
	    Component rendered = renderer
		    .getTableCellRendererComponent(this, " "
			    + getValueAt(getRowCount() - 1, 0) + " ", false,
			    false, getRowCount() - 1, 0);

	    // disconnect it from the cellrenderer pane.
	    pane.add(rendered);
	    // The width comes from the last row's label padded with spaces, the longest number. With
	    // 1000 rows " 1000 " is measured. Each call also resets the viewport size as a side
	    // effect.
	    Dimension maxSize = rendered.getPreferredSize();
	    Dimension preferredSize = super.getPreferredSize();

	    // we update the minimum viewport to the entry which uses
	    // the largest amount of space.
	    setPreferredScrollableViewportSize(maxSize);
	    // we use this as our preferred size
	    return new Dimension(maxSize.width, preferredSize.height);
	}
    }

    /**
     * Sets up the row header.
     * 
     * @param table
     *            The JTable for which we are creating a row header.
     */
    public IloTableRowHeader(JTable table) {
	_sourceTable = table;
	_rowHeader = new TableRowHeader(table);

	// We need to synchrnoize the clicks in the row header with the
	// table selection. A click on a row must clear any cell
	// selection
	_rowHeader.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mousePressed(MouseEvent e) {
		// A plain press clears the source selection, so header clicks replace it. Shift or Ctrl
		// presses extend it instead.
		if (!(e.isShiftDown() || e.isControlDown())) {
		    _sourceTable.clearSelection();
		}
	    }
	});

	// And if a row header has been selected, then we need to add
	// a cell selection on the other side.
	_rowHeader.getSelectionModel().addListSelectionListener(
		new ListSelectionListener() {
		    @Override
		    public void valueChanged(ListSelectionEvent e) {
			// When every header row is selected, the whole table is selected in one call instead
			// of row by row.
			if (_rowHeader.getSelectedRowCount() == _rowHeader
				.getRowCount()) {
			    // the complete selection has been triggered.
			    table.selectAll();
			} else
			// might be incremental, we change the selection in
			// the sourcetable accordingly
			{
			    // The event range can include rows whose state did not change. Only rows whose
			    // header and table states differ are updated.
			    for (int i = e.getFirstIndex(), c = e
				    .getLastIndex(); i <= c; i++) {
				if (_rowHeader.isRowSelected(i) != table
					.isRowSelected(i)) {
				    if (_rowHeader.isRowSelected(i)) {
					// set the column
					table.addColumnSelectionInterval(0,
						table.getColumnCount() - 1);
					table.addRowSelectionInterval(i, i);
				    } else {
					table.removeRowSelectionInterval(i, i);
				    }
				}
			    }
			}
		    }
		});

	// Listener on the main table repaint everything when the selection
	// (row or columns) change or when the table model changes.
	_repaintOnSelectionChange = new ListSelectionListener() {
	    @Override
	    public void valueChanged(ListSelectionEvent e) {
		_rowHeader.repaint();
	    }
	};
	// Firing data-changed on the header model makes its row count follow insertions and deletions
	// in the source table.
	_repaintModelChange = new TableModelListener() {
	    @Override
	    public void tableChanged(TableModelEvent e) {
		((RowIndexModel) _rowHeader.getModel()).fireTableDataChanged();
	    }
	};

	_sourceTable.getColumnModel().getSelectionModel()
		.addListSelectionListener(_repaintOnSelectionChange);
	_sourceTable.getSelectionModel().addListSelectionListener(
		_repaintOnSelectionChange);
	_sourceTable.getModel().addTableModelListener(_repaintModelChange);

	// Nothing is attached yet if the table has no scroll pane ancestor. Attaching waits until the
	// table is added to a hierarchy.
	findAndConfigureScrollPane();

	// start as not visible
	setVisible(false);
    }

    /*
     * A panel is created on the side of the scrollpane if necessary.
     * Alternatively, a listener waits for the scroll pane to appear.
     */
    private void findAndConfigureScrollPane() {
	// If the table is not yet inside a scroll pane, configuration is retried once per
	// ancestor-added event. The listener removes itself first so it runs once; a retry that still
	// finds no scroll pane registers a fresh one.
	_scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(
		JScrollPane.class, _sourceTable);
	if (_scrollPane == null) {
	    _sourceTable.addAncestorListener(_ancestorListener = new AncestorListener() {
		public void ancestorAdded(AncestorEvent event) {
		    _sourceTable.removeAncestorListener(this);
		    findAndConfigureScrollPane();
		}

		public void ancestorMoved(AncestorEvent event) {
		}

		public void ancestorRemoved(AncestorEvent event) {
		}
	    });
	    return;
	}

	// Whenever the master table is scrolled vertically,
	// we also scroll the row header empty panel.
	ChangeListener cl = new ChangeListener() {
	    public void stateChanged(ChangeEvent e) {
		// The listener sits on the row header viewport, so master is the header and slave is the
		// main viewport. When the header scrolls vertically, the table follows with its horizontal
		// position kept.
		JViewport master = (JViewport) e.getSource();
		JViewport slave = ((JScrollPane) master.getParent())
			.getViewport();

		Point mstrVp = master.getViewPosition();
		Point slvVp = slave.getViewPosition();
		int msV = mstrVp.y;
		int slV = slvVp.y;

		// The inequality test stops an endless loop of position updates. A null view means the
		// header is hidden.
		if ((master.getView() != null) && (msV != slV))
		    slave.setViewPosition(new Point(slvVp.x, msV));
	    }
	};

	// Ensures the row header viewport exists so the listener can be
	// attached to it
	_scrollPane.setRowHeaderView(new JPanel());
	_scrollPane.setRowHeaderView(null);
	_scrollPane.getRowHeader().addChangeListener(cl);
	_viewportListener = cl;

    }

    /**
     * @return true if the row header panel is visible.
     */
    public boolean isVisible() {
	// the scroll pane may not have been found yet
	return _scrollPane != null
		&& _scrollPane.getRowHeader().getView() == _rowHeader;
    }

    /**
     * Define if the row header has to be visible
     * 
     * @param visible
     *            if true, the row header becomes visible.
     */
    public void setVisible(boolean visible) {
	// Null as long as the table is not hosted in a scroll pane
	if (_scrollPane == null)
	    return;

	if (visible) {
	    _scrollPane.setRowHeaderView(_rowHeader);
	} else { // cleanup
	    _scrollPane.setRowHeaderView(null);
	}
	// Revalidate so the layout reserves or frees the header column width.
	_scrollPane.revalidate();
	_scrollPane.repaint();
    }

    /**
     * Cleanups the listeners created by the constructor.
     */
    public void dispose() {
	// Hiding first removes the header from the scroll pane. The header's own mouse and selection
	// listeners stay, but only fire from the header.
	setVisible(false);

	_sourceTable.getColumnModel().getSelectionModel()
		.removeListSelectionListener(_repaintOnSelectionChange);
	_sourceTable.getSelectionModel().removeListSelectionListener(
		_repaintOnSelectionChange);
	_sourceTable.getModel().removeTableModelListener(_repaintModelChange);
	if (_ancestorListener != null)
	    _sourceTable.removeAncestorListener(_ancestorListener);
	if (_scrollPane != null && _viewportListener != null)
	    _scrollPane.getRowHeader().removeChangeListener(_viewportListener);
    }

    /**
     * Installs a row header on the table.
     * 
     * @param table
     *            the table.
     * @return The object implementing the row header for the table.
     */
    public static IloTableRowHeader install(JTable table) {
	return new IloTableRowHeader(table);
    }

}
