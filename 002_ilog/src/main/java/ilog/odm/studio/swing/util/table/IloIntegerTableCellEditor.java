/*
 * Edits integer cells by reusing the number editor's parsing and formatting and truncating to
 * whole values; for example, typed 3.7 is stored as Integer 3, and 12.9 is shown as 12.
 */
package ilog.odm.studio.swing.util.table;

import java.text.ParseException;

public class IloIntegerTableCellEditor extends IloNumberTableCellEditor {

	protected Number parseEditorValue(String text) throws ParseException {
		Number number = super.parseEditorValue(text);
		return number == null ? null : new Integer(number.intValue());
	}

	protected String formatEditorValue(Number number) {
		if (number == null) 
			return null;		
		if (msgFormatter != null) {
			return msgFormatter.format(new Object[]{number});
		}

		return number == null ? null : 
			Integer.valueOf(number.intValue()).toString();
	}
}
