/*
 * Edits numeric table cells in a right-aligned text field. The cell's Number is turned into text
 * when editing starts, and the typed text is parsed back into a Number when editing stops. When
 * the table's model adapts to a formatted model, a per-cell MessageFormat drives both directions;
 * otherwise a plain NumberFormat formats and the resource provider parses. The parsed result, not
 * the typed text, is what getCellEditorValue hands to the table.
 */
package ilog.odm.studio.swing.util.table;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.filter.adapter.IloModelAdapterFactory;
import ilog.odm.studio.swing.legend.IloFormattedModel;
import ilog.odm.studio.views.lineediting.IloLineEditingSwingHelper;

import java.awt.Component;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

/**
 * An editor for tables cells that contain Integers, Doubles or Floats. 
 * <p>
 * The editor formats the cells content before editing, and parses the typed 
 * values back into numbers when the editing is stopped.
 */
public class IloNumberTableCellEditor extends DefaultCellEditor {

	/**
	 * The parsed result of the last stopCellEditing, or null for a blank entry.
	 */
	private Object value;
	private final NumberFormat formatter;
	/**
	 * The per-cell message format, reset on every getTableCellEditorComponent call and read by the
	 * format and parse methods, so it applies to the current edit only.
	 */
	protected MessageFormat msgFormatter;

	public IloNumberTableCellEditor() {
		super(new JTextField());
		((JTextField) getComponent()).setHorizontalAlignment(JTextField.RIGHT);

		formatter = NumberFormat.getNumberInstance();
		// Grouping is off so the text shows digits without thousands separators, for example
		// 12345.5 rather than 12,345.5 in an English locale.
		formatter.setGroupingUsed(false);
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		msgFormatter = null;
		IloModelAdapterFactory factory = new IloModelAdapterFactory(table.getModel());
		IloFormattedModel formattedModel = factory.makeFormattedModel();
		if (formattedModel != null) {
			msgFormatter = formattedModel.getMessageFormat(row, column);
		}
		// clears the error border that may have been set during the last
		// edit.
		this.value = null;
		((JComponent) getComponent()).setBorder(new LineBorder(UIManager
				.getColor("controlText")));
		// The cell value must be a Number or null; it is replaced by its formatted text before the
		// field is filled.
		Component component = super.getTableCellEditorComponent(table,
				formatEditorValue((Number) value), isSelected, row, column);
		component.setFont(table.getFont());
		return component;
	}

	public boolean stopCellEditing() {
		Object cellEditorValue = super.getCellEditorValue();
		// Blank or whitespace-only text clears the cell to null instead of failing to parse.
		if (cellEditorValue == null
				|| "".equals(cellEditorValue.toString().trim())) {
			this.value = null;
		} else {
			try {
				this.value = parseEditorValue(cellEditorValue.toString());
			} catch (ParseException e) {
				((JComponent) getComponent())
						.setBorder(IloLineEditingSwingHelper.getErrorCellEditorBorder());
				// Returning false keeps the editor open with an error border until the user enters
				// parsable text.
				return false;
			}
		}
		return super.stopCellEditing();
	}

	protected String formatEditorValue(Number number) {
		if (number == null)
			return null;		
		if (msgFormatter != null) {
			return msgFormatter.format(new Object[]{number});
		}

		return number == null ? null : formatter.format(number);
	}

	protected Number parseEditorValue(String text) throws ParseException {
		String nbspText = text;
		// Spaces become non-breaking spaces, but only the resource-provider parse at the end uses
		// this copy; the message-format path parses the original text.
		if (nbspText.lastIndexOf(' ') != -1) {
			nbspText = nbspText.replace(' ', '\u00A0');
		}
		if (msgFormatter != null) {
			// Only the first argument extracted by the message pattern is used. It goes through
			// the resource provider first and Double.parseDouble second, and any remaining failure
			// becomes a ParseException.
			Object[] numbers = msgFormatter.parse(text);
			if (numbers != null && numbers.length > 0) {
				try {
					return IloOdmResourceProvider.getResourceProvider().parseDouble(numbers[0].toString());
				} catch (Exception e) {
					try {
						return Double.parseDouble(numbers[0].toString());
					} catch (NumberFormatException nfe) {
						throw new ParseException("Error when parsing text: " + text, 0);
					}
				}
			}
			throw new ParseException("Error when parsing text: " + text,0);

		}

		return IloOdmResourceProvider.getResourceProvider().parseDouble(nbspText);
	}

	public Object getCellEditorValue() {
		return value;
	}
}
