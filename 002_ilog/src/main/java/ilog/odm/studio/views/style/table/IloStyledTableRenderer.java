/*
 * Wraps a table column's normal cell renderer so that each rendered cell can be restyled by a
 * style model. getTableCellRendererComponent first obtains the base component. It then records the
 * cell's table, value, selection, focus, row, column and column name in fields, opens a style
 * context, seeds it with the cell text and lets the style model apply styles. During that pass the
 * template calls back into the package-level setters, which change the recorded component, and the
 * getters expose the recorded cell state. The fields are overwritten on every styled call, so they
 * describe only the most recent cell.
 */
package ilog.odm.studio.views.style.table;

import ilog.odm.studio.views.style.IloStyleContext;
import ilog.odm.studio.views.style.IloStyleModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

public class IloStyledTableRenderer extends DefaultTableCellRenderer {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private final IloStyleModel _styleModel;
	private final TableColumn _tableColumn;
	/**
	 * Renderer whose output gets restyled; when it is null, the inherited DefaultTableCellRenderer
	 * behaviour is used instead.
	 */
	private TableCellRenderer _defaultRenderer;
	private JTable _table;
	private int _row;
	private int _column;
	private boolean _selected;
	private boolean _hasFocus;
	private Object _value;
	private String _columnName;

	/**
	 * Component for the current cell. It is replaced on every render and may be swapped by
	 * setRendererComponent during styling.
	 */
	private Component _rendererComponent;
	private IloStyleContext _styleContext;

	public IloStyledTableRenderer(JTable table, TableColumn tc,
			IloStyleModel model) {
		// The column's own renderer comes first. Otherwise the column is looked up by identity in
		// the table's column model, and the table's renderer for row 0 of that view column is
		// used, which for a column without its own renderer is the table's default for the column
		// class. If the column is not found, the field stays null.
		_defaultRenderer = tc == null ? null : tc.getCellRenderer();
		if (_defaultRenderer == null && tc != null) {
			for (int i = 0; i < table.getColumnCount(); i++) {
				TableColumn tbCol = table.getColumnModel().getColumn(i);
				if (tbCol == tc) {
					_defaultRenderer = table.getCellRenderer(0, i);
					break;
				}
			}
		}
		_styleModel = model;
		_tableColumn = tc;
		// The identifier's toString becomes the name that a style's column list is matched
		// against.
		_columnName = tc == null ? null : tc.getIdentifier().toString();
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// The base component is fetched even without a style model, so an unstyled table renders
		// exactly as the wrapped renderer does.
		_rendererComponent = getDefaultTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

		IloStyleModel styleModel = getStyleModel();
		// Cell state is recorded only when a style model exists; with none, the fields keep the
		// previous cell's values.
		if (styleModel != null) {
			_table = table;
			_value = value;
			_selected = isSelected;
			_hasFocus = hasFocus;
			_row = row;
			_column = column;
			_columnName = updateColumnName();

			// startApplyStyle receives the raw cell value, while applyStyle and endApplyStyle
			// receive the row object. The two are the same unless getRowObject is overridden.
			Object obj = getRowObject(row, column, value);
			_styleContext = startApplyStyle(styleModel, value);

			String cellText = getDefaultCellText(table, value, isSelected,
					hasFocus, row, column);
			// Falls back to the label's current text, so for a JLabel the style pass starts from
			// the text the base renderer produced; other component types give null.
			if (cellText == null) {
				cellText = _rendererComponent instanceof JLabel ? ((JLabel) _rendererComponent)
						.getText()
						: null;
			}
			Font font = getDefaultFont(table, value, isSelected, hasFocus, row,
					column);
			if (font != null)
				_rendererComponent.setFont(font);
			// Without a context no style is applied. Otherwise the cell text becomes the default
			// value of the cell-text property for this pass.
			if (_styleContext != null) {
				_styleContext.setDefaultValue(
								IloDefaultTableRendererStyle.STYLING_PROPERTY_CELL_TEXT,
								cellText);
				styleModel.applyStyle(this, obj, _styleContext);
				endApplyStyle(styleModel, obj, _styleContext);
				// Cleared after endApplyStyle, so getStyleContext returns null once the pass has
				// finished normally.
				_styleContext = null;
			}

		}
		return _rendererComponent;
	}

	protected String updateColumnName() {
		return _tableColumn == null ? null : _tableColumn
				.getIdentifier().toString();
	}

	protected IloStyleContext startApplyStyle(IloStyleModel styleModel,
			Object value) {
		return styleModel.startApplyStyle(this, value);
	}

	protected void endApplyStyle(IloStyleModel styleModel, Object value,
			IloStyleContext styleContext) {
		styleModel.endApplyStyle(this, value, styleContext);
	}

	protected String getDefaultCellText(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		return null;
	}

	protected Font getDefaultFont(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		return null;
	}

	protected Component getDefaultTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		return _defaultRenderer == null ? super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column)
				: _defaultRenderer.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);

	}

	public IloStyleModel getStyleModel() {
		return _styleModel;
	}

	public Object getRowObject(int row, int column, Object value) {
		return value;
	}

	public JTable getTable() {
		return _table;
	}

	public int getRow() {
		return _row;
	}

	public int getColumn() {
		return _column;
	}

	public boolean isSelected() {
		return _selected;
	}

	public boolean isHasFocus() {
		return _hasFocus;
	}

	public Object getValue() {
		return _value;
	}

	public String getColumnName() {
		return _columnName;
	}
	
	public void setColumnName(String columnName) {
		this._columnName = columnName;
	}

	/**
	 * Components other than a JLabel or a JTextComponent ignore the text.
	 */
	void setRendererText(String cellText) {
		if (_rendererComponent instanceof JLabel) {
			((JLabel) _rendererComponent).setText(cellText);
		} else if (_rendererComponent instanceof JTextComponent) {
			((JTextComponent) _rendererComponent).setText(cellText);
		}
	}

	void setRendererIcon(Icon icon) {
		if (_rendererComponent instanceof JLabel) {
			((JLabel) _rendererComponent).setIcon(icon);
		}
	}

	void setRendererToolTipText(String tooltipText) {
		Component rendererComponent = _rendererComponent;
		if (rendererComponent instanceof JComponent) {
			((JComponent) rendererComponent).setToolTipText(tooltipText);
		}
	}

	/**
	 * Expects a component to have been produced by the current render call; unlike the getters
	 * below, there is no null check.
	 */
	void setRendererForeground(Color fg) {
		_rendererComponent.setForeground(fg);
	}

	protected Color getRendererForeground() {
		return _rendererComponent == null ? null : _rendererComponent
				.getForeground();
	}

	void setRendererBackground(Color bg) {
		_rendererComponent.setBackground(bg);
	}

	protected Color getRendererBackground() {
		return _rendererComponent == null ? null : _rendererComponent
				.getBackground();
	}

	public Component getRendererComponent() {
		return _rendererComponent;
	}

	// Carries the current colors and font over to the replacement component.
	public void setRendererComponent(Component rendererComponent) {
		// A null replacement keeps the current component. When there is no current component, the
		// new one is adopted without copying anything.
		if (_rendererComponent != null && rendererComponent != null) {
			rendererComponent.setBackground(_rendererComponent.getBackground());
			rendererComponent.setForeground(_rendererComponent.getForeground());
			Font font = _rendererComponent.getFont();
			if (font != null) {
				rendererComponent.setFont(_rendererComponent.getFont());
			}
			_rendererComponent = rendererComponent;
		} else {
			_rendererComponent = rendererComponent == null ? _rendererComponent
					: rendererComponent;
		}
	}

	public TableCellRenderer getDefaultRenderer() {
		return _defaultRenderer;
	}

	/**
	 * Uses the row recorded by the last render call and ignores the model object; nothing happens
	 * before the first styled render. JTable.setRowHeight rejects heights below 1 with
	 * IllegalArgumentException.
	 */
	public void setTableRowHeight(Object modelObject, int height) {
		if (_table != null) {
			_table.setRowHeight(_row, height);
		}
	}

	public IloStyleContext getStyleContext() {
		return _styleContext;
	}
}
