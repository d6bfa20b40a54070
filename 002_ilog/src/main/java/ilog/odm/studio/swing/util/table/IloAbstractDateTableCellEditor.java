package ilog.odm.studio.swing.util.table;

import com.ibm.icu.text.MessageFormat;
import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.combobox.DateSpinnerComboBox;
import com.jidesoft.spinner.DateSpinner;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.filter.adapter.IloModelAdapterFactory;
import ilog.odm.studio.swing.legend.IloFormattedModel;
import ilog.odm.studio.swing.util.IloDateChooserPanel;
import ilog.odm.studio.swing.util.IloDateSpinnerComboBox;
import ilog.odm.utils.IloDateUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.TimeZone;

import javax.swing.AbstractCellEditor;
import javax.swing.ComboBoxEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.InternationalFormatter;
import javax.swing.tree.TreeCellEditor;

/**
 * This class is the base class for all cell editor behaviour for Java Dates of
 * various forms e.g. Date, Time, Timestamp etc.
 */
public abstract class IloAbstractDateTableCellEditor<T> extends AbstractCellEditor implements TableCellEditor,
		TreeCellEditor {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Wraps the combo; it is the component returned to tables and trees.
	 */
	private final PanelExtraClickFix _panelExtraClickFix;

	protected final DateSpinnerComboBox _dateComboBox;

	private int _clickCountToStart = 1;

	public IloAbstractDateTableCellEditor() {
		_dateComboBox = createDateCombo();

		_dateComboBox.addPopupMenuListener(new PopupMenuListener() {

			private Component _prevFocusedComponent;

			/**
			 * Record the original focus owner.
			 */
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// Uses the permanent owner, so the temporary focus held by the popup is not
				// recorded.
				_prevFocusedComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager()
						.getPermanentFocusOwner();
			}

			/**
			 * Restore the recorded focus owner and, unless the popup was cancelled,
			 * stop editing later on the event thread.
			 */
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				if (_prevFocusedComponent != null) {
					// try to restore focus to the table cell.
					_prevFocusedComponent.requestFocus();
					_prevFocusedComponent = null;
				}

				// Only this combo type reports cancellation, so other combos never stop editing
				// when the popup closes.
				if (_dateComboBox instanceof IloDateSpinnerComboBox) {
					IloDateSpinnerComboBox combo = (IloDateSpinnerComboBox) _dateComboBox;
					if (!combo.isCancelled()) {
						// Deferred so that editing stops only after the popup hide in progress has
						// completed.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								fireEditingStopped();
							}
						});
					}
				}
			}

			/**
			 * If the popup is cancelled, schedule a fireEditingCanceled() on the event
			 * thread.
			 */
			public void popupMenuCanceled(PopupMenuEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						IloAbstractDateTableCellEditor.this.fireEditingCanceled();
					}
				});
			}

		});

		// The delegate editor's container for use in the table.
		_panelExtraClickFix = new PanelExtraClickFix(_dateComboBox);
		// Overrides the field's initial value, so mouse editing needs a double click.
		_clickCountToStart = 2;
	}

	protected DateSpinnerComboBox createDateCombo() {
		return new IloDateSpinnerComboBox();
	}

	protected abstract T convertFromDate(Date date);

	protected abstract Date convertToDate(T value);

	/**
	 * Set the 2 digit year start of the combo box format from the given value.
	 */
	protected abstract void set2DigitYearStart(T value);

	/**
	 * Set the DateComboBox properties and The DateFormat associated with this cell.
	 */
	protected void prepareDateComboBox(DateComboBox dateComboBox, JTable table, int row, int column) {
		// The calendar is reset to the edit time zone each time the editor is prepared.
		dateComboBox.setCalendar(Calendar.getInstance(getEditTimeZone()));

		// Obtain a format string associated with the connection to the
		// cell and its view context.
		StringBuffer formatPattern = new StringBuffer();
		StringBuffer timePattern = new StringBuffer();
		// Trees pass no table, so they always get the default format.
		DateFormat modelFormat = (table == null) ? null : getModelDateFormat(table, row, column, formatPattern,
				timePattern);

		// An empty time pattern is passed as null.
		setComboFormat(dateComboBox, modelFormat, formatPattern.toString(), (timePattern.length() == 0) ? null
				: timePattern.toString(), getDefaultDateFormat());
	}

	protected TimeZone getEditTimeZone() {
		return IloOdmResourceProvider.getResourceProvider().getTimeZone();
	}

	protected void setComboFormat(DateComboBox dateComboBox, DateFormat modelDateFormat, String modelFormatPattern,
			String modelTimePattern, DateFormat defaultDateFormat) {
		modelDateFormat = (modelDateFormat == null) ? defaultDateFormat : modelDateFormat;
		dateComboBox.setFormat(modelDateFormat);
		if (dateComboBox instanceof IloDateSpinnerComboBox) {
			((IloDateSpinnerComboBox) dateComboBox).setTimeZone(getEditTimeZone());
		}
	}

	public Object getCellEditorValue() {
		Date date = _dateComboBox.getDate();
		// A cleared combo yields null without calling convertFromDate.
		return date == null ? null : convertFromDate(date);
	}

	/**
	 * Events other than mouse events always start editing. Mouse events need at
	 * least _clickCountToStart clicks, and then activate the glass pane.
	 */
	public boolean isCellEditable(EventObject anEvent) {
		if (!(anEvent instanceof MouseEvent))
			return true;
		if (((MouseEvent) anEvent).getClickCount() >= _clickCountToStart) {
			// Shows the glass pane so the next mouse event over the editor is swallowed and moves
			// focus to the text field.
			_panelExtraClickFix.activateGlassPane(true);
			return true;
		}
		return false;
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		if (anEvent instanceof MouseEvent) {
			MouseEvent e = (MouseEvent) anEvent;
			// a mouse drag does not select the cell
			return e.getID() != MouseEvent.MOUSE_DRAGGED;
		}
		return true;
	}

	public boolean stopCellEditing() {
		ComboBoxEditor editor = _dateComboBox.getEditor();
		Component c = editor == null ? null : editor.getEditorComponent();
		// The text field is either the DateSpinner's editor field or the editor component itself;
		// with neither, nothing is committed.
		JFormattedTextField field = c instanceof DateSpinner ? ((JSpinner.DateEditor) ((DateSpinner) c)
				.getEditor()).getTextField() : c instanceof JFormattedTextField ? (JFormattedTextField) c : null;

		if (field != null) {
			try {
				DateFormat df = _dateComboBox.getFormat();
				if (field.getFormatter() instanceof InternationalFormatter) {
					Format format = ((InternationalFormatter) field.getFormatter()).getFormat();
					// Copies the combo format's two-digit year pivot so typed short years resolve
					// to the same century as in the combo; the combo format must be a
					// SimpleDateFormat.
					if (format instanceof SimpleDateFormat) {
						((SimpleDateFormat) format).set2DigitYearStart(((SimpleDateFormat) df).get2DigitYearStart());
					}
				}

				// An unparsable text is ignored; the field keeps its last valid value and editing
				// still stops.
				field.commitEdit();
			} catch (ParseException e) {
			}
		}
		fireEditingStopped();
		return true;
	}

	public void cancelCellEditing() {
		fireEditingCanceled();
	}

	/** For tree */
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
			boolean leaf, int row) {
		prepareDateComboBox(_dateComboBox, null, row, -1);
		// The pivot is set before the date is applied; the value must be of type T or the cast
		// fails.
		set2DigitYearStart((T) value);
		_dateComboBox.setDate(convertToDate((T) value));
		return _panelExtraClickFix;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		prepareDateComboBox(_dateComboBox, table, row, column);
		set2DigitYearStart((T) value);
		_dateComboBox.setDate(convertToDate((T) value));
		return _panelExtraClickFix;
	}

	protected DateFormat getModelDateFormat(JTable table, int row, int column, StringBuffer formatPattern,
			StringBuffer timePattern) {
		IloModelAdapterFactory factory = new IloModelAdapterFactory(table.getModel());
		IloFormattedModel _formattedModel = factory.makeFormattedModel();

		// Without a formatted model the default format of this class is used
		// instead.
		if (_formattedModel == null)
			return null;

		// The message format is looked up by model column and by model row.
		column = table.convertColumnIndexToModel(column);
		row = table.convertRowIndexToModel(row);
		MessageFormat msgFormat = _formattedModel.getMessageFormat(row, column);
		boolean timeFormatSeen = false;

		if (msgFormat == null)
			return null;
		// Patterns are joined with spaces, e.g. "yyyy-MM-dd" and "HH:mm" give "yyyy-MM-dd HH:mm"
		// with time pattern "HH:mm"; a second time pattern empties the time pattern.
		for (Format fmt : msgFormat.getFormats()) {
			if (fmt instanceof com.ibm.icu.text.SimpleDateFormat) {
				com.ibm.icu.text.SimpleDateFormat dateFmt = (com.ibm.icu.text.SimpleDateFormat) fmt;
				String pattern = dateFmt.toPattern();

				// Check that java can parse the format too.
				try {
					// A pattern that Java's SimpleDateFormat rejects drops the whole model format.
					new SimpleDateFormat(pattern);

					if (formatPattern.length() != 0)
						formatPattern.append(' ');
					formatPattern.append(pattern);
					if (IloDateUtils.isTimeFormat(pattern)) {
						if (!timeFormatSeen) {
							timePattern.append(pattern);
							timeFormatSeen = true;
						} else {
							// there is more than one time pattern so ignore
							timePattern.setLength(0);
						}
					}
				} catch (Exception e) {
					return null;
				}
			}
		}
		if (formatPattern.length() != 0) {
			DateFormat dateFormat = null;
			try {
				dateFormat = new SimpleDateFormat(formatPattern.toString());
				dateFormat.getCalendar().setTimeZone(getEditTimeZone());
				return dateFormat;
			} catch (Exception e) {
				// Cleared so the caller sees no pattern when no format is returned.
				formatPattern.setLength(0);
			}
		}

		return null;
	}

	protected abstract DateFormat getDefaultDateFormat();

	protected static String getFormatPattern(DateFormat dateFormat) {
		return (dateFormat instanceof SimpleDateFormat) ? ((SimpleDateFormat) dateFormat).toPattern() : null;
	}

	/**
	 * Wraps the date combo box with a glass panel. Once activated, the glass
	 * panel catches the next mouse event, hides itself and gives focus to the
	 * editor's text field.
	 */
	private static class PanelExtraClickFix extends JPanel implements LayoutManager, MouseListener {

		private final Component _editor;
		private final Component _glassPanel;

		/**
		 * The glass panel is added first, so it is on top of the editor and receives mouse events
		 * while visible.
		 */
		private PanelExtraClickFix(Component editor) {
			_editor = editor;
			_glassPanel = new JPanel();
			setLayout(this);
			add(_glassPanel);
			add(_editor);
			_glassPanel.setVisible(false);
			_glassPanel.addMouseListener(this);
		}

		public void activateGlassPane(boolean activate) {
			_glassPanel.setVisible(activate);
			if (!activate) {
				IloDateChooserPanel.setTextFieldFocus(_editor);
			}
		}

		public void requestFocus() {
			// While the glass panel is shown, focus stays on this panel; otherwise it goes
			// straight to the editor's text field.
			if (_glassPanel.isVisible())
				super.requestFocus();
			else {
				IloDateChooserPanel.setTextFieldFocus(_editor);
			}
		}

		public void addLayoutComponent(String name, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
		}

		public Dimension preferredLayoutSize(Container parent) {
			return _editor.getPreferredSize();
		}

		public Dimension minimumLayoutSize(Container parent) {
			return _editor.getMinimumSize();
		}

		public void layoutContainer(Container parent) {
			Dimension size = parent.getSize();
			_editor.setBounds(0, 0, size.width, size.height);
			_glassPanel.setBounds(0, 0, size.width, size.height);
		}

		public void mouseClicked(MouseEvent e) {
			processEvent(e);
		}

		public void mousePressed(MouseEvent e) {
			processEvent(e);
		}

		public void mouseReleased(MouseEvent e) {
			processEvent(e);
		}

		public void mouseEntered(MouseEvent e) {
			processEvent(e);
		}

		public void mouseExited(MouseEvent e) {
			processEvent(e);
		}

		private void processEvent(MouseEvent e) {
			// The event is not forwarded, so the click that hid the glass panel never reaches the
			// editor.
			activateGlassPane(false);
			// don't pass the event on!
		}

	}

}
