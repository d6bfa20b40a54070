/*
 * Shows a diff table model as a Swing table, with the model's table name as a centered heading
 * above it. Every Boolean column gets a checkbox header. Toggling it submits a background task
 * that passes the new state and the column index to the model's two-argument setValueAt. The
 * header is resynced whenever the model changes, by comparing the model's resolution summary with
 * the column's resolution type. Renderers style cells through the application's legend manager.
 * Show-data columns, like the right-click popup item, ask the application to display the row's
 * data location.
 */
package ilog.odm.studio.views.conflictView;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRowConcurrentChangeConflict;
import ilog.odm.studio.swing.util.IloTableHelper;
import ilog.odm.studio.swing.util.table.IloTableExt;
import ilog.odm.studio.views.IloAbstractLegendManager;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * GUI representation of an IloRowConcurrentChangeConflict.
 */

@SuppressWarnings("serial")
public class IloDiffTablePanel extends JPanel {
	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";

	private static final long serialVersionUID = 1L;

	private final JTable _table;

	private final IloODMApplication _app;
	private JPopupMenu _popupMenu;

	/**
	 * Row under the mouse when the popup last opened, written by PopupListener; -1 means no row
	 * and makes the menu item do nothing.
	 */
	private int _selectedRow = -1;

	public IloDiffTablePanel(IloODMApplication app, IloDiffTableModel model) {
		setLayout(new BorderLayout());
		_table = new IloTableExt();
		_table.setModel(model);
		_table.getTableHeader().setReorderingAllowed(false);
		{
			// i counts columns in column-model order and is used as the model index for
			// getColumnClass and ValidateColumn, which holds because the columns have just been
			// built from the model.
			final Enumeration enumeration = _table.getColumnModel()
					.getColumns();
			int i = 0;
			while (enumeration.hasMoreElements()) {
				TableColumn aColumn = (TableColumn) enumeration.nextElement();
				if (Boolean.class.equals(model.getColumnClass(i))) {
					CheckBoxHeader header = new CheckBoxHeader();
					// One ValidateColumn listens both to the header checkbox and to the model, so
					// user clicks reach the model and model changes reach the header.
					ValidateColumn behaviorOnClick = new ValidateColumn(header,
							i);
					header.addItemListener(behaviorOnClick);
					model.addTableModelListener(behaviorOnClick);
					aColumn.setHeaderRenderer(header);
				}
				i++;
			}
		}
		JScrollPane scrollPane = IloTableHelper.makeScrollableTable(_table);
		add(scrollPane, BorderLayout.CENTER);
		JPanel np = new JPanel(new BorderLayout());
		JLabel label = new JLabel("<html><font size=+1>"
				+ getDiffTableModel().getTableName() + "</html></font>");
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setOpaque(false);
		np.add(label, BorderLayout.CENTER);
		np.setBackground(UIManager.getColor("Table.background"));
		add(np, BorderLayout.NORTH);
		// _app is read only later, at paint, edit and menu time; makePopupMenu must stay after
		// this assignment because it reads the resource provider.
		_app = app;
		{
			_table.setDefaultRenderer(String.class, new ColorRenderer());
			_table.setDefaultRenderer(Date.class,
					new HourInParenthesisRenderer());
			_table.setDefaultRenderer(Boolean.class, new BooleanRenderer());
		}

		int columnCount = model.getColumnCount();
		for (int ix = 0; ix < columnCount; ix++) {
			// Show-data columns get a button renderer and a button editor so that a click in the
			// cell can open the row's data location.
			if (model.isShowDataColumn(ix)) {
				TableColumn column = _table.getColumnModel().getColumn(ix);
				_table.getDefaultRenderer(JButton.class);
				column.setCellRenderer(new ButtonRenderer());
				column.setCellEditor(new ButtonEditor(new JCheckBox()));
				column.setWidth(40);
			}
		}

		makePopupMenu();
		_table.addMouseListener(new PopupListener());
	}

	IloDiffTableModel getDiffTableModel() {
		return (IloDiffTableModel) _table.getModel();
	}

	/**
	 * Renders String cells as styled text and chooses the legend style from the row's resolution
	 * and the cell's conflict state.
	 */
	private class ColorRenderer extends StyledLabel implements
	TableCellRenderer {

		private static final long serialVersionUID = 1L;

		public ColorRenderer() {
			setOpaque(true);
			setHorizontalAlignment(SwingConstants.CENTER);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object v,
				boolean isSelected, boolean hasFocus, int row, int column) {
			Color color = UIManager.getColor("Table.background");
			this.clearStyleRanges();
			if (v != null) {
				StyledLabelBuilder.setStyledText(this, v.toString());
			} else {
				setText("");
			}
			// Resolved rows and the first two columns get legend style 0, and unresolved
			// conflicting cells get style 3; for example, an unresolved row's column 3 gets style
			// 3 if in conflict and the plain table background otherwise.
			if (getDiffTableModel().isResolved(row) || column < 2) {
				((IloAbstractLegendManager) _app.getLegendManager())
						.formatComponent(this, 0);
				// Leaving color null keeps the legend manager's formatting instead of overwriting
				// the background.
				color = null;
			} else {
				if (getDiffTableModel().isInConflict(row, column)) {
					color = null;
					((IloAbstractLegendManager) _app.getLegendManager())
							.formatComponent(this, 3);

				}

			}
			if (color != null) {
				setBackground(color);
			}
			return this;
		}
	}

	private class ButtonRenderer extends JButton implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			setText((value == null) ? "" : value.toString());
			return this;
		}
	}

	/**
	 * Edits a cell with a button instead of the checkbox passed to the superclass; a click stops
	 * editing, which makes the table read getCellEditorValue and thereby show the data location.
	 */
	private class ButtonEditor extends DefaultCellEditor {

		private static final long serialVersionUID = 1L;

		protected JButton button;

		private String label;

		private boolean isPushed;

		private int row;

		public ButtonEditor(JCheckBox checkBox) {
			super(checkBox);
			button = new JButton();
			button.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					fireEditingStopped();
				}
			});
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			this.row = row;
			this.label = (value == null) ? "" : value.toString();
			button.setText(label);
			// Arms the editor so the next getCellEditorValue call shows the location once; the
			// flag is cleared there and in stopCellEditing so later reads do not repeat it.
			isPushed = true;
			return button;
		}

		public Object getCellEditorValue() {
			if (isPushed) {
				IloDataLocation dataLocation = getDiffTableModel()
						.getDataLocation(row);
				// A null location is skipped here, unlike the popup menu path, which passes it on
				// unchecked.
				if (dataLocation != null) {
					_app.getLocationDisplayer().showDataLocation(dataLocation);
				}
			}
			isPushed = false;
			return new String(label);
		}

		public boolean stopCellEditing() {
			isPushed = false;
			return super.stopCellEditing();
		}

		protected void fireEditingStopped() {
			super.fireEditingStopped();
		}
	}

	/**
	 * Links one Boolean column's header checkbox to the model in both directions.
	 */
	private class ValidateColumn implements ItemListener, TableModelListener {
		private final int _col;

		private final JCheckBox _checkbox;

		private boolean _ignoreEvent;

		ValidateColumn(JCheckBox checkbox, int col) {
			_col = col;
			_checkbox = checkbox;
			updateCheckbox();
		}

		public void itemStateChanged(ItemEvent e) {
			// Set while updateCheckbox changes the selection itself, so that programmatic change
			// does not submit a task and rewrite the column.
			if (_ignoreEvent) {
				return;
			}
			final boolean state = _checkbox.isSelected();
			final int column = _col;
			// The model update runs on the task service rather than in the event handler; state
			// and column are copied to finals for the anonymous task.
			IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
				public void run(IloProgressMonitor monitor) {
					getDiffTableModel().setValueAt(state, column);
				}
			});
		}

		public void tableChanged(TableModelEvent e) {
			updateCheckbox();
		}

		private void updateCheckbox() {
			IloRowConcurrentChangeConflict.Resolution resolution = getDiffTableModel()
					.getConflictResolutionSummary();
			IloRowConcurrentChangeConflict.Resolution expected = getDiffTableModel().getResolutionTypeForColumn(
					_col);
			try {
				_ignoreEvent = true;
				// Checked only when the model's overall resolution summary equals the resolution
				// type this column stands for.
				_checkbox.setSelected(expected == resolution);
				// The header checkbox is only a renderer, so the header must be repainted to show
				// the new state.
				_table.getTableHeader().repaint();
			} finally {
				_ignoreEvent = false;
			}
		}

	}

	private class HourInParenthesisRenderer implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		JLabel m_txtText;

		private final DateFormat _hourFormat = DateFormat
				.getTimeInstance(DateFormat.SHORT);

		public HourInParenthesisRenderer() {
			m_txtText = new JLabel();
			m_txtText.setHorizontalAlignment(SwingConstants.CENTER);
			m_txtText.setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			if (value != null) {
				// Short locale time style wrapped in parentheses, for example "(3:45 PM)" in a US
				// locale; null shows an empty cell.
				String format = _hourFormat.format(value);
				m_txtText.setText(MessageFormat.format("({0})",
						new Object[] { format }));
			} else {
				m_txtText.setText("");
			}
			((IloAbstractLegendManager) _app.getLegendManager())
					.formatComponent(m_txtText, 0);
			return m_txtText;
		}
	}

	private class BooleanRenderer extends JCheckBox implements TableCellRenderer {

		private Border noFocusBorder;

		private Border focusBorder;

		public BooleanRenderer() {
			super();
			setHorizontalAlignment(SwingConstants.CENTER);
			setBorderPainted(true);
			setForeground(UIManager.getColor("IloTableExt.editableForeground"));
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see javax.swing.JComponent#updateUI()
		 */
		public void updateUI() {
			super.updateUI();
			// Borders are rebuilt whenever the look and feel changes; the empty border copies the
			// focus border's insets so the checkbox does not shift when focus moves.
			focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
			Insets i = focusBorder.getBorderInsets(this);
			noFocusBorder = BorderFactory.createEmptyBorder(i.top, i.left,
					i.bottom, i.right);

		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			if (hasFocus) {
				this.setBorder(focusBorder);
			} else {
				this.setBorder(noFocusBorder);
			}
			((IloAbstractLegendManager) _app.getLegendManager())
					.formatComponent(this, 0);
			// A null value is drawn unchecked.
			setSelected((value != null && ((Boolean) value).booleanValue()));
			return this;
		}
	}

	private void makePopupMenu() {
		_popupMenu = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem(_app.getResourceProvider().getFormattedString("Menu.jumpToData", null));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Does nothing when the popup opened outside any row.
				if (_selectedRow >= 0) {
					TableModel model = _table.getModel();
					IloDiffTableModel diffModel = (IloDiffTableModel) model;
					IloDataLocation dl = diffModel.getDataLocation(_selectedRow);
					_app.getLocationDisplayer().showDataLocation(dl);
				}
			}
		});
		_popupMenu.add(menuItem);
	}

	private class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}

		private void showPopup(MouseEvent e) {
			// Press and release are both checked because platforms differ on which one is the
			// popup trigger.
			if (e.isPopupTrigger()) {
				_selectedRow = _table.rowAtPoint(new Point(e.getX(), e.getY()));
				_popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
}
