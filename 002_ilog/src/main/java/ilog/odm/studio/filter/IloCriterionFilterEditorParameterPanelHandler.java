/*
 * Hosts one swappable value editor inside a panel and relays its edits to property-change
 * listeners as a filter criterion's parameter. The panel shows a text field by default and
 * switches to an editable combo list when the operator is equals or not-equals and the value-list
 * accessor has a non-empty list for the criterion. Typing in an editor calls criterionUpdated,
 * which recolours every editor by the current editor's validity and fires PARAMETER_CHANGE.
 * Committing an editor fires PARAMETER_VALIDATED instead. setCriterionOperator should run before
 * validity matters, because the text editor reports invalid until a criterion class is known. The
 * public date editors keep one date, or two as "from;to", as formatted text.
 */
package ilog.odm.studio.filter;

import com.ibm.icu.util.StringTokenizer;
import com.jidesoft.combobox.DateSpinnerComboBox;
import com.jidesoft.swing.AutoCompletion;

import ilog.odm.filtering.IloFilterableModel;
import ilog.odm.filtering.model.IloFilterOperator;
import ilog.odm.filtering.model.IloFilterOperatorBasic;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.swing.IloRowFieldsPanel;
import ilog.odm.studio.swing.util.IloDateSpinnerComboBox;
import ilog.odm.utils.IloResourceProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Handler for the criterion filter panel parameter.
 * 
 */
public class IloCriterionFilterEditorParameterPanelHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	public static final String EDITOR_NAME = "editor";

	/**
	 * Property names of the events sent to listeners; both events carry null old and new values,
	 * so listeners must read the value back through getText.
	 */
	public static final String PARAMETER_VALIDATED = "PARAMETER_VALIDATED";
	public static final String PARAMETER_CHANGE = "PARAMETER_CHANGE";
	
	/**
	 * Separates the dates in a range text: "a;b" holds the from date a and the to date b.
	 */
	private static final String DATE_SEPARATOR = ";";

	private static final Color ERROR_COLOR = UIManager.getColor("IloTableExt.errorForeground");

	private final IloFilterableModel _filterableModel;
	private final JPanel _panel;
	private final Collection<PropertyChangeListener> _listeners;
	/**
	 * Every registered editor, not only the shown one; setEnabled, setValid and modelChanged reach
	 * all of them.
	 */
	private final List<Editor> _editors;
	private final TextEditor _textEditor;
	private final ListEditor _listEditor;

	private String _criterion;
	private Class<?> _criterionClass;
	/**
	 * Null only during construction, until setListMode(false) installs the text editor.
	 */
	private Editor _currentEditor;

	/**
	 * The panel must exist before setListMode, since setEditor adds the editor's component to it.
	 */
	public IloCriterionFilterEditorParameterPanelHandler(IloFilterableModel filterableModel) {
		_filterableModel = filterableModel;
		_editors = new ArrayList<Editor>();

		_listeners = new ArrayList<PropertyChangeListener>(1);
		_currentEditor = null;
		_panel = createPanel();

		addEditor(_textEditor = new TextEditor());
		addEditor(_listEditor = new ListEditor(filterableModel));
		setListMode(false);
	}
	
	protected JPanel createPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		return panel;
	}

	public JPanel getParameterPanel() {
		return _panel;
	}

	public void setEnabled(boolean enabled) {
		for (Editor editor : _editors)
			editor.setEditorEnabled(enabled);
	}

	public JComponent getCurrentEditor() {
		return (JComponent) _currentEditor.getComponent();
	}

	public String getText() {
		return _currentEditor.getText();
	}

	/**
	 * Marks every editor's list as stale first, so the combo reloads on its next focus or popup.
	 * It then looks up the criterion class and picks the editor. Validity colours are refreshed,
	 * but no PARAMETER_CHANGE is fired here.
	 */
	public void setCriterionOperator(String criterion, IloFilterOperator operator) {
		for (Editor editor : _editors)
			editor.modelChanged();
		_criterion = criterion;
		_criterionClass = _filterableModel.getCriterionClass(criterion);

		IloValueListAccessor valueListAccessor = getValueListAccessor();

		boolean listMode = false;
		// Only EQUALS and NOT_EQUALS can give list mode. Example: EQUALS with a three-value list
		// shows the combo, while EQUALS with an empty or null list keeps the text field.
		if (valueListAccessor != null && isListOperator(operator)) {
			Object[] list = valueListAccessor.getList(criterion);
			listMode = list != null && list.length > 0;
		}

		setListMode(listMode);
		setValid(isCurrentValueValid());
	}

	protected boolean isListOperator(IloFilterOperator operator) {
		return operator == IloFilterOperatorBasic.EQUALS || operator == IloFilterOperatorBasic.NOT_EQUALS;
	}

	public void setListMode(boolean isListMode) {
		setEditor(isListMode ? (Editor) _listEditor : (Editor) _textEditor);
	}

	public void addEditor(Editor editor) {
		_editors.add(editor);
		editor.setParameterPanelHandler(this);
	}

	/**
	 * Switching editors carries the old editor's text over, so what the user typed survives a mode
	 * change. The new editor's setText can raise document events and therefore a PARAMETER_CHANGE.
	 */
	public void setEditor(Editor editor) {
		if (_currentEditor != editor) {
			String text = null;
			if (_currentEditor != null) {
				text = _currentEditor.getText();
				// The panel holds only the current editor's component, so the old one is removed
				// before the new one is added.
				_panel.removeAll();
			}
			// Assigned before registration and setText, so a notification raised by setText is
			// validated against the new editor rather than the old one.
			_currentEditor = editor;
			// Register editors that were not added beforehand
			if (!_editors.contains(editor))
				addEditor(editor);
			// Text is null only when no editor was shown before, as on the constructor's first
			// call.
			if (text != null)
				editor.setText(text);
			_panel.add(editor.getComponent());
			_panel.revalidate();
			_panel.repaint();
		}
	}

	public void addPropertyListener(PropertyChangeListener l) {
		_listeners.add(l);
	}

	/**
	 * Called by editors on every edit; validity is recomputed before listeners run, so they see
	 * the up-to-date colours.
	 */
	protected void criterionUpdated() {
		setValid(isCurrentValueValid());

		PropertyChangeEvent event = new PropertyChangeEvent(this, PARAMETER_CHANGE, null, null);
		fireEvent(event);
	}

	/**
	 * Listeners run synchronously, in registration order, on the caller's thread.
	 */
	private void fireEvent(PropertyChangeEvent event) {
		for (PropertyChangeListener l : _listeners)
			l.propertyChange(event);
	}

	private void criterionValidated() {
		PropertyChangeEvent event = new PropertyChangeEvent(this, PARAMETER_VALIDATED, null, null);
		fireEvent(event);
	}

	public void setText(String text) {
		_currentEditor.setText(text);
	}

	/**
	 * The accessor belongs to the list editor; the handler reuses it to decide list mode, so both
	 * see the same lists.
	 */
	protected IloValueListAccessor getValueListAccessor() {
		return _listEditor._valueListAccessor;
	}

	public void setValid(boolean isValid) {
		for (Editor editor : _editors)
			editor.setValid(isValid);
	}

	/**
	 * False before any editor is set.
	 */
	public boolean isCurrentValueValid() {
		return _currentEditor != null && _currentEditor.isValid();
	}

	/**
	 * Base for the value editors. The notify and getCriterion helpers dereference the handler set
	 * by addEditor, so an editor must be registered through addEditor or setEditor before it fires
	 * events or reads the criterion.
	 */
	public static abstract class Editor {
		private IloCriterionFilterEditorParameterPanelHandler _parameterPanelHandler;

		private void setParameterPanelHandler(IloCriterionFilterEditorParameterPanelHandler parameterPanelHandler) {
			_parameterPanelHandler = parameterPanelHandler;
		}

		public abstract String getText();

		public abstract void setText(String text);

		public abstract Component getComponent();

		public abstract void setValid(boolean valid);

		public void setEditorEnabled(boolean enabled) {
			getComponent().setEnabled(enabled);
		}

		/**
		 * No-op by default; setCriterionOperator calls it on each criterion or operator change.
		 */
		public void modelChanged() {
		}

		public abstract boolean isValid();

		protected void notifyChanged() {
			_parameterPanelHandler.criterionUpdated();
		}

		protected void notifyValidated() {
			_parameterPanelHandler.criterionValidated();
		}

		protected String getCriterion() {
			return _parameterPanelHandler._criterion;
		}

		protected Class<?> getCriterionClass() {
			return _parameterPanelHandler._criterionClass;
		}
	}

	/**
	 * Editable combo box whose items come from the value-list accessor, reloaded lazily when
	 * focused or opened.
	 */
	private static class ListEditor extends Editor {
		private final JComboBox _comboBox;
		/**
		 * True while the user browses the popup; document-driven notifications are suppressed
		 * then, and a single notification is sent when the popup closes.
		 */
		private boolean _isUpdatingCombo;
		/**
		 * Editor text captured when the popup opens; restored on cancel and used to reselect the
		 * item after a reload.
		 */
		private String _previousItem;
		/**
		 * Set by modelChanged so the next focus or popup reloads the list even if the accessor
		 * reports no change.
		 */
		private boolean _mustUpdateCombo;
		private IloValueListAccessor _valueListAccessor;

		private ListEditor(IloFilterableModel filterableModel) {
			super();
			_valueListAccessor = new IloValueListAccessor(filterableModel);
			_comboBox = new IloCriterionFilterEditorPanel.ComboBoxFix("BooleanComboBox");
			_comboBox.setEditable(true);
			_comboBox.setModel(new DefaultComboBoxModel<Object>());
			// Gives the combo's text field the same name as the plain text field.
			_comboBox.getEditor().getEditorComponent().setName(EDITOR_NAME);

			// Use a renderer to format the boolean values
			_comboBox.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
							cellHasFocus);
					if (value instanceof Boolean) {
						String key = ((Boolean) value).booleanValue() ? "FilterDialog.True" : "FilterDialog.False";
						label.setText(IloOdmResourceProvider.getResourceProvider().getFormattedString(key, null));
					}
					return label;
				}
			});
			// Non-strict completion lets the user type values that are not in the list.
			AutoCompletion autoCompletion = new AutoCompletion(_comboBox);
			autoCompletion.setStrict(false);

			// Update internal _previousItem when the popup is visible or when
			// text changes. If _previousItem is null, it will not have a new
			// value if the used has to set e.g. by pressing the down arrow key
			_comboBox.addPopupMenuListener(new PopupMenuListener() {
				private boolean _willBecomeVisible;

				// The text is restored while the flag is still true, so the restore itself does
				// not notify a change.
				public void popupMenuCanceled(PopupMenuEvent e) {
					getComboEditor().setText(_previousItem);
					_isUpdatingCombo = false;
				}

				// The close after user browsing sends one notification for the final choice.
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					// Update criterion only when combo is managed by the user
					if (_isUpdatingCombo)
						notifyChanged();
					_isUpdatingCombo = false;

				}

				// Only the first opening of a browsing session records _previousItem; a re-entrant
				// opening keeps it.
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					if (!_isUpdatingCombo)
						_previousItem = getComboEditor().getText();
					_isUpdatingCombo = true;

					// The list may be replaced just before showing, so the popup is shown again
					// through the UI. The nested call sees _willBecomeVisible set and skips this
					// block, which stops recursion.
					if (!_willBecomeVisible) {
						maybeUpdateComboList();
						_willBecomeVisible = true;
						try {
							_comboBox.getUI().setPopupVisible(_comboBox, true);
						} finally {
							_willBecomeVisible = false;
						}
					}
				}
			});

			// Gaining focus on either the combo or its text field also refreshes a stale list.
			FocusListener l = new FocusListener() {

				public void focusGained(FocusEvent e) {
					maybeUpdateComboList();
				}

				public void focusLost(FocusEvent e) {
				}
			};
			_comboBox.addFocusListener(l);
			getComboEditor().addFocusListener(l);
			DocumentListener documentListener = new DocumentListener() {
				void requestUpdateFilter() {
					if (!_isUpdatingCombo) {
						notifyChanged(); // Do really update the filter
					}
				}

				public void changedUpdate(DocumentEvent e) {
					requestUpdateFilter();
				}

				public void insertUpdate(DocumentEvent e) {
					requestUpdateFilter();
				}

				public void removeUpdate(DocumentEvent e) {
					requestUpdateFilter();
				}
			};
			getComboEditor().getDocument().addDocumentListener(documentListener);
			// Validate the value on an editor action unless the popup is open
			getComboEditor().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!_comboBox.isPopupVisible())
						notifyValidated();
				}
			});
		}

		public void modelChanged() {
			_mustUpdateCombo = true;
		}

		public String getText() {
			// The editor text is read, so typed values count before they are committed.
			String text = getComboEditor().getText();
			// A null editor text is reported as the empty string.
			return text == null ? "" : text;
		}

		private JTextField getComboEditor() {
			return (JTextField) _comboBox.getEditor().getEditorComponent();
		}

		/**
		 * Selecting the item also shows its text in the editor field, which can raise document
		 * events.
		 */
		public void setText(String text) {
			_comboBox.setSelectedItem(text);
		}

		public Component getComponent() {
			return _comboBox;
		}

		public void setValid(boolean valid) {
		}

		public void setEditorEnabled(boolean enabled) {
			_comboBox.setEnabled(enabled);
		}

		/**
		 * Any typed text is accepted, and setValid is ignored, so this editor never shows the
		 * error colour.
		 */
		public boolean isValid() {
			return true;
		}

		/**
		 * Reloads only when flagged by modelChanged or when the accessor reports a changed list
		 * for the criterion. A new model drops the selection, so the loop reselects the entry
		 * equal to the earlier text. Matching uses String.equals, so only String entries can be
		 * reselected, not Boolean ones.
		 */
		private void maybeUpdateComboList() {
			if (!(_mustUpdateCombo || _valueListAccessor.hasListChanged(getCriterion())))
				return;
			_mustUpdateCombo = false;

			if (_valueListAccessor != null && getCriterion() != null) {
				Object[] list = _valueListAccessor.getList(getCriterion());
				_comboBox.setModel(new DefaultComboBoxModel<Object>(list));
				if (_previousItem != null) {
					for (int i = 0; i < list.length; i++) {
						if (_previousItem.equals(list[i])) {
							_comboBox.setSelectedIndex(i);
							break;
						}
					}
				}
			} else
				_comboBox.setModel(new DefaultComboBoxModel<Object>());
		}

	}

	/**
	 * Plain text field whose validity depends on the criterion class.
	 */
	private static class TextEditor extends Editor {
		private final JTextField _field = new JTextField(8);
		private final Color _normalColor;

		private TextEditor() {
			super();
			_field.setName(EDITOR_NAME);
			// Default foreground kept so setValid(true) can undo the error colour.
			_normalColor = _field.getForeground();
			DocumentListener documentListener = new DocumentListener() {
				void requestUpdateFilter() {
					notifyChanged();
				}

				public void changedUpdate(DocumentEvent e) {
					requestUpdateFilter();
				}

				public void insertUpdate(DocumentEvent e) {
					requestUpdateFilter();
				}

				public void removeUpdate(DocumentEvent e) {
					requestUpdateFilter();
				}
			};
			_field.getDocument().addDocumentListener(documentListener);
			// Enter in the field commits the value.
			_field.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					notifyValidated();
				}
			});
		}

		public String getText() {
			return _field.getText();
		}

		public void setText(String text) {
			_field.setText(text);
		}

		public Component getComponent() {
			return _field;
		}

		public void setValid(boolean valid) {
			_field.setForeground(valid ? _normalColor : ERROR_COLOR);
		}

		public void setEditorEnabled(boolean enabled) {
			_field.setEnabled(enabled);
		}

		/**
		 * Invalid with no criterion class. Number subclasses only need text that the resource
		 * provider parses as a double, so "12.5" counts as valid even for an integer class. Any
		 * other class needs a public constructor taking a String that accepts the text. For
		 * example, with a Date criterion, "abc" makes Date(String) throw, so the text is invalid.
		 * The catch of Throwable also covers a class without such a constructor.
		 */
		public boolean isValid() {
			if (getCriterionClass() == null)
				return false;
			String text = getText();
			if (Number.class.isAssignableFrom(getCriterionClass())) {
				try {
					IloOdmResourceProvider.getResourceProvider().parseDouble(text);
					return true;
				} catch (ParseException e) {
					return false;
				}
			} else {
				try {
					Constructor<?> constructor = getCriterionClass().getConstructor(new Class<?>[] { String.class });
					constructor.newInstance(new Object[] { text });
					return true;
				} catch (Throwable e) {
					return false;
				}
			}
		}

	}

	/**
	 * Date picker editor that keeps its value as formatted text. setDateFormat must be called
	 * before setText with real text, because initializeFromText parses with _dateFormat.
	 */
	public static class DateEditor extends Editor {
		DateFormat _dateFormat;
		final IloDateSpinnerComboBox _dateComboBox;
		/**
		 * Last generated or accepted text; getText returns this, not a live read of the combo.
		 */
		private String _text;
		final Color _normalColor;
		/**
		 * True while dates are set from code, so the listener does not treat those changes as user
		 * selections.
		 */
		boolean _initializing = false;

		private final PropertyChangeListener _changeListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// Ignore changes made while the dates are set programmatically
				if (!_initializing) {
					dateSelectionChanged((DateSpinnerComboBox) event.getSource());
				}
			}
		};

		/**
		 * The field initializer for _changeListener has already run here, so
		 * createDateSpinnerComboBox can register it.
		 */
		public DateEditor() {
			_dateComboBox = createDateSpinnerComboBox();
			_normalColor = _dateComboBox.getForeground();
		}

		/**
		 * There's been a selection to change the filter criterion.
		 * This generates a selection event, not a change event,
		 * because it includes an implicit commit of the new
		 * selection.
		 */
		protected void dateSelectionChanged(DateSpinnerComboBox combo) {
			// A pick commits at once: only PARAMETER_VALIDATED is fired, with no PARAMETER_CHANGE
			// and no validity recolouring.
			_text = generateText();
			notifyValidated();
		}

		/**
		 * Generate _text from the date selection.
		 * @return If there is no date selection, returns null.
		 */
		protected String generateText() {
			return generateText(_dateComboBox);
		}

		/**
		 * Null when no date is chosen; without a format the raw Date.toString is used.
		 */
		protected String generateText(DateSpinnerComboBox combo) {
			Date date = combo.getDate();
			return date == null ? null
				: _dateFormat == null ? date.toString() 
						: _dateFormat.format(date);
		}

		protected IloDateSpinnerComboBox createDateSpinnerComboBox() {
			IloDateSpinnerComboBox comboBox = new IloDateSpinnerComboBox();
			// Hiding the none button keeps the user from clearing the date.
			comboBox.setShowNoneButton(false);
			comboBox.addPropertyChangeListener("selectedItem", _changeListener);
			return comboBox;
		}

		public String getText() {
			return _text;
		}

		public void setText(String text) {
			// Empty text falls back to the current selection's text. The text is then parsed into
			// the combo with _initializing set. If parsing fails, as it does for "", the previous
			// date is restored, or the current time if there was none, and the text is regenerated
			// from it. Exceptions from that recovery are swallowed.
			_text = text == null || text.length() == 0 ? generateText() : text;
			Date previousValue = _dateComboBox.getDate();
			try {
				_initializing = true;
				// initializeFromText will set the date selection to match the
				// string.
				_text = initializeFromText(text == null ? "" : text);
				_initializing = false;
			} catch (ParseException e) {
				// if text does not start with a date or is empty,
				// then parse and the following setDate will fail.
				// We revert to the previous date *selection*, when there was
				// one, or initialize to "right now" so that the user does not
				// need to pick a date right away.
				try {
					// previousValue was read before parsing; initializeFromText only changes the
					// date after a successful parse, so this is the date before the call.
					if (previousValue == null) {
						TimeZone timeZone = _dateComboBox.getTimeZone();
						Calendar cal = (timeZone == null) ? Calendar
								.getInstance() : Calendar.getInstance(timeZone);
						_dateComboBox.setDate(cal.getTime());
					} else
						_dateComboBox.setDate(previousValue);
					_text = generateText();
				} catch (Exception e1) {
				}
				_initializing = false;
			}
		}

		/**
		 * @throws ParseException if the first date cannot be parsed.
		 * @return The text that was actually used for initialization, possibly
		 * reformatted and with superfluous tokens stripped. The value returned
		 * must be used by setText() to initialize _text.
		 */
		protected String initializeFromText(String text) throws ParseException {
			// _text may contain more than one date.
			// We're only interested in the first one, so cut the string at
			// the first separator
			int index = text.indexOf(DATE_SEPARATOR);
			// A separator at index 0 is not cut, so ";a" reaches parse unchanged and fails.
			if (index > 0)
				text = text.substring(0, index);
			// DateFormat.parse reads a date from the start and ignores trailing characters.
			_dateComboBox.setDate(_dateFormat.parse(text));
			return text;
		}

		public Component getComponent() {
			return _dateComboBox;
		}

		/**
		 * The time zone is applied only when non-null, and time display can be switched on here
		 * but never off.
		 */
		public void setDateFormat(DateFormat dateFormat, boolean displayTime, String timeFormat, TimeZone timeZone) {
			_dateFormat = dateFormat;
			_dateComboBox.setFormat(dateFormat);
			if (timeZone != null)
				_dateComboBox.setTimeZone(timeZone);
			if (displayTime) {
				_dateComboBox.setTimeDisplayed(displayTime);
				if (timeFormat != null)
					_dateComboBox.setTimeFormat(timeFormat);
			}
		}

		public void setValid(boolean valid) {
			_dateComboBox.setForeground(valid ? _normalColor : ERROR_COLOR);
		}

		public void setEditorEnabled(boolean enabled) {
			_dateComboBox.setEnabled(enabled);
		}

		/**
		 * Also invalid until a date format is set.
		 */
		public boolean isValid() {
			return _text != null && _dateFormat != null && isValid(_text);
		}

		protected boolean isValid(String text) {
			return isDateTextValid(text);
		}

		/**
		 * @param text the format text has to match the date format expected.
		 * @return true if the text starts with a date matching _dateFormat.
		 */
		protected boolean isDateTextValid(String text) {
			// Text with characters after a leading date still counts as valid.
			try {
				_dateFormat.parse(text);
				return true;
			} catch (ParseException e) {
				return false;
			}
		}
	}
	
	/**
	 * Two date pickers for a range, with text "from;to"; isValid requires exactly two parsable
	 * dates.
	 */
	public static class DateRangeEditor extends DateEditor {
		private final IloRowFieldsPanel _rowFieldsPanel = new IloRowFieldsPanel();
		private final IloDateSpinnerComboBox _maxDateComboBox;

		public DateRangeEditor(IloResourceProvider rp) {
			super();
			_rowFieldsPanel.setAlignment(IloRowFieldsPanel.Alignment.JUSTIFIED);
			_rowFieldsPanel.setOpaque(false);
			_rowFieldsPanel.setText(rp.getString("FilterDialog.date.rangeDate.format"));
			// super.getComponent() yields the first date combo, because this class overrides
			// getComponent to return the panel.
			_rowFieldsPanel.add(super.getComponent());
			// The second combo gets the same listener, so both report to dateSelectionChanged,
			// which tells them apart by source.
			_maxDateComboBox = createDateSpinnerComboBox();
			_rowFieldsPanel.add(_maxDateComboBox);
		}

		/**
		 * Empty text leaves both combos as they are and is returned as the new text, which isValid
		 * then rejects.
		 */
		protected String initializeFromText(String text) throws ParseException {
			if (text == null || text.length() <= 0)
				return text;	// Not initialized

			// _text must contain 2 dates separated by ;.
			StringTokenizer tok = new StringTokenizer(text, DATE_SEPARATOR);
			String fromText = tok.nextToken();
			super.initializeFromText(fromText);
			// With two tokens the second is parsed into the to combo without an order check. With
			// one token the to date is raised to the from date when it is missing or earlier, and
			// the text is regenerated as "from;to".
			if (tok.hasMoreTokens()) {
				_maxDateComboBox.setDate(_dateFormat.parse(tok.nextToken()));
			} else {
				// Make sure the end date is not before the start date
				Date maxDate = _maxDateComboBox.getDate();
				Date fromDate = _dateComboBox.getDate();
				if (maxDate == null || maxDate.compareTo(fromDate) < 0) {
					_maxDateComboBox.setDate(fromDate);
				}
				// Just need to regenerate _text
				text = generateText();
			}
			return text;
		}

		/**
		 * Keeps from ≤ to by moving the other combo. For example, if the to date is day 10 and the
		 * user picks day 12 as the from date, the to date becomes day 12. _initializing is set so
		 * that move does not re-enter, and the old value is restored afterwards.
		 */
		protected void dateSelectionChanged(DateSpinnerComboBox combo) {
			Date date = combo.getDate();
			// Validate that the From date is before the To date all the time.
			// When changing the other combo box date,
			// which also calls selectionChanged, don't re-enter.
			boolean wasInitializing = _initializing;
			_initializing = true;
			if (combo != _maxDateComboBox) {
				Date maxDate = _maxDateComboBox.getDate();
				if (date != null) {
					if (maxDate != null) {
						if (date.compareTo(maxDate) > 0)
							_maxDateComboBox.setDate(date);
					} else {
						_maxDateComboBox.setDate(date);
					}
				}
			} else {
				Date minDate = _dateComboBox.getDate();
				if (date != null) {
					if (minDate != null) {
						if (date.compareTo(minDate) < 0)
							_dateComboBox.setDate(date);
					} else {
						_dateComboBox.setDate(date);
					}
				}
			}
			_initializing = wasInitializing;
			super.dateSelectionChanged(combo);
		}

		/**
		 * {@inheritDoc}
		 */
		protected String generateText() {
			// Joins both dates as from;to, the form that isValid and initializeFromText expect.
			return super.generateText() + DATE_SEPARATOR + generateText(_maxDateComboBox);
		}

		/**
		 * {@inheritDoc}
		 */
		public Component getComponent() {
			return _rowFieldsPanel;
		}

		/**
		 * {@inheritDoc}
		 */
		public void setDateFormat(DateFormat dateFormat, boolean displayTime, String timeFormat, TimeZone timeZone) {
			super.setDateFormat(dateFormat, displayTime, timeFormat,
					timeZone);
			_maxDateComboBox.setFormat(dateFormat);
			if (timeZone != null)
				_maxDateComboBox.setTimeZone(timeZone);
			if (displayTime) {
				_maxDateComboBox.setTimeDisplayed(displayTime);
				if (timeFormat != null)
					_maxDateComboBox.setTimeFormat(timeFormat);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public void setValid(boolean valid) {
			super.setValid(valid);
			_maxDateComboBox.setForeground(valid ? _normalColor : ERROR_COLOR);
		}

		/**
		 * {@inheritDoc}
		 */
		public void setEditorEnabled(boolean enabled) {
			super.setEditorEnabled(enabled);
			_maxDateComboBox.setEnabled(enabled);
		}

		/**
		 * {@inheritDoc}
		 */
		public boolean isValid(String text) {
			// Each token must parse, and the count must be exactly two, so "a;b;c" fails.
			StringTokenizer tok = new StringTokenizer(text, DATE_SEPARATOR);
			int count = 0;
			while (tok.hasMoreTokens()) {
				String token = tok.nextToken();
				if (!isDateTextValid(token))
					return false;
				count++;
			}
			return count == 2;
		}

	}
}
