/*
 * Combo box that edits a date and time through a spinner, with a popup panel, a Ctrl+Space
 * shortcut to open it and a flag telling whether the last popup was canceled. When the box is
 * editable, its editor spinner gets a replacement date model whose up and down steps skip every
 * date the combo box's date model rejects and stop at the start and end bounds. An optional time
 * zone is applied to spinners created later and to the current editor spinner. The cancel flag is
 * cleared each time a popup is about to show and set when it is canceled, so it describes only the
 * latest popup. A main method opens a small table of editable dates for manual testing.
 */
package ilog.odm.studio.swing.util;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.DateSpinnerComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.spinner.DateSpinner;

import ilog.odm.studio.swing.util.table.IloTimestampTableCellEditor;
import ilog.odm.studio.swing.util.table.IloTimestampTableCellRenderer;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.table.AbstractTableModel;

/**
 * A combobox to edit timestamp.
 * 
 */
public class IloDateSpinnerComboBox extends DateSpinnerComboBox {
    /**
     * True once the current or most recent popup was canceled; cleared again in
     * firePopupMenuWillBecomeVisible.
     */
    private boolean _cancelled = false;
    /**
     * Null means no zone was set: createSpinner then leaves the spinner's zone as it is, and the
     * stepping model's calendar uses Calendar.getInstance().
     */
    private TimeZone _timeZone = null;

    /**
     * A field on custom parts of the swing framework.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /** The current nano value of the date being edited */
    private int _currentNanos = 0;

    /** Set the current nano value of the date being edited
     * @param currentNanos The nano value as an int
     */
    public void setCurrentNanos(int currentNanos) {
    	// A java.util.Date holds milliseconds at most, so the sub-second nanos are kept here
    	// beside the spinner value; nothing in this class combines the two.
    	_currentNanos = currentNanos;
    }

    /** Get the current nano value of the date being edited
     * @return The nano value as an int
     */
    public int getCurrentNanos() {
    	return _currentNanos;
    }

    /** Standard constructor */
    public IloDateSpinnerComboBox() {
        // Ctrl+Space shows the popup panel
        KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK);
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Ctrl+Space work while focus is inside a child
        // of the box, such as the editor spinner, not only on the box itself.
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keystroke, "popupEditorAction");
        getActionMap().put("popupEditorAction", new AbstractAction() {
            public void actionPerformed(ActionEvent arg0) {
                showPopupPanel();
            }
        });
    }

    /**
     * The popup component.
     */
    public PopupPanel createPopupComponent() {
        return new IloDateChooserPanel(this, true);
    }

    protected JSpinner createSpinner() {
        IloDateSpinner spinner = new IloDateSpinner();
        IloDateSpinner.customizeInputMap(spinner);
        // Without a configured zone the spinner keeps the zone it was built with.
        if (_timeZone != null) {
            spinner.setTimeZone(_timeZone);
        }
        return spinner;
    }

    public TimeZone getTimeZone() {
        return _timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        // The zone is stored first so later createSpinner calls pick it up, then pushed onto the
        // live editor spinner; the cast assumes the current editor component is a DateSpinner. The
        // stepping model's validity calendar keeps the zone it had when createEditorComponent ran.
        _timeZone = timeZone;
        ((DateSpinner) getEditor().getEditorComponent()).setTimeZone(timeZone);
    }

    /**
     * Editor component whose setItem accepts Date or Calendar values and
     * ignores null.
     */
    public class NoBeepDateSpinnerEditorComponent extends DateSpinnerComboBox.DateSpinnerEditorComponent {

        public NoBeepDateSpinnerEditorComponent(Class<?> clazz) {
            super(clazz);
        }

        /**
         * Values that are neither Date nor Calendar are ignored as well, so the spinner keeps its
         * previous value instead of signalling an error.
         */
        public void setItem(Object item) {
            if (item != null) {
                if (item instanceof Date) {
                    _spinner.setValue(item);
                } else if (item instanceof Calendar) {
                    _spinner.setValue(((Calendar) item).getTime());
                }
            }
        }
    }

    public AbstractComboBox.EditorComponent createEditorComponent() {
        if (isEditable()) {
            // Calendar.class is passed as the editor's value type; the spinner inside it then gets
            // a new model below.
            NoBeepDateSpinnerEditorComponent editorComponent = new NoBeepDateSpinnerEditorComponent(Calendar.class);
            DateSpinner spinner = (DateSpinner) editorComponent.getEditorComponent();

            // Only the current date, start, end and calendar field are copied into the
            // replacement; what changes is how it steps.
            final SpinnerDateModel originalModel = (SpinnerDateModel) spinner.getModel();

            SpinnerDateModel newModel = new SpinnerDateModel(originalModel.getDate(),
                    (Comparable) originalModel.getStart(),
                    (Comparable) originalModel.getEnd(),
                    originalModel.getCalendarField()) {
                // Created once when the model is built, so it uses the time zone set at that
                // moment.
                Calendar calendar = _timeZone == null ? Calendar.getInstance() : Calendar.getInstance(_timeZone);

                public Object getNextValue() {
                    // Steps on a separate calendar, so the model's value and its change listeners
                    // are left untouched while rejected dates are skipped. When the end bound is
                    // passed, null is returned.
                    return stepValidDate(1);
                }

                private Date stepValidDate(int amount) {
                    // A fresh calendar in the default zone starts from the current value on each
                    // call, so repeated calls never drift.
                    Calendar step = Calendar.getInstance();
                    step.setTime(getDate());
                    while (true) {
                        // Example: field DAY_OF_MONTH, value on day 10, amount 1; if day 11 is
                        // rejected and day 12 accepted, the loop adds twice and returns day 12.
                        step.add(getCalendarField(), amount);
                        Date value = step.getTime();
                        // Bounds are checked before validity, so a candidate outside start..end
                        // ends the search with null even if a valid date lies further on; a null
                        // bound means no limit on that side.
                        if ((getEnd() != null && getEnd().compareTo(value) < 0)
                                || (getStart() != null && getStart().compareTo(value) > 0)) {
                            return null;
                        }
                        calendar.setTime(value);
                        // getDateModel() resolves to the enclosing combo box, so the box's date
                        // model decides which dates the spinner may land on.
                        if (getDateModel().isValidDate(calendar)) {
                            return value;
                        }
                    }
                }

                // The same walk run backwards; the start bound check in stepValidDate is what ends
                // it.
                public Object getPreviousValue() {
                    return stepValidDate(-1);
                }
            };
            spinner.setModel(newModel);
            return editorComponent;
        }
        // Non-editable boxes keep the superclass editor and its ordinary model.
        return super.createEditorComponent();
    }

    /**
     * Rejected input is signalled through IloSwingHelper.beep().
     */
    protected void notifyUser() {
    	IloSwingHelper.beep();
    }

    /**
     * The flag is set before delegating, so anything the superclass triggers already sees
     * isCancelled() as true.
     */
    public void popupMenuCanceled(PopupMenuEvent e) {
        _cancelled = true;
        super.popupMenuCanceled(e);
    }

    /** If the popup was canceled */
    public boolean isCancelled() {
        return _cancelled;
    }


    /**
     * Cleared before the superclass fires, so a cancel from an earlier popup is never reported for
     * a new one.
     */
    public void firePopupMenuWillBecomeVisible() {
        _cancelled = false;
        super.firePopupMenuWillBecomeVisible();
    }

    /**
     * Manual test: shows a frame with a table of editable dates.
     */
    public static void main(String[] args) {
        final JFrame frame = new JFrame("Test IloDateSpinnerComboBox");
        // Prints the permanent focus owner on each change, to follow focus between table and
        // editor while testing.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
                if (c != null) {
                    System.out.println("Focused component " + c);
                }
            }
        });
        Container content = frame.getContentPane();
        content.setLayout(new BorderLayout());
        int colCount = 2;
        int rowCount = 3;
        final Date[][] dateData = new Date[rowCount][colCount];
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                dateData[i][j] = new Date();
            }
        }
        // Row and column counts are fixed at 3 and 2 to match the dimensions of dateData; changing
        // one requires changing the other.
        AbstractTableModel tableModel = new AbstractTableModel() {

            public int getRowCount() {
                return 3;
            }

            public int getColumnCount() {
                return 2;
            }

            public Object getValueAt(int rowIndex, int columnIndex) {
                return dateData[rowIndex][columnIndex];
            }

            public String getColumnName(int column) {
                return "Column " + (column + 1);
            }

            public Class<?> getColumnClass(int columnIndex) {
                return Date.class;
            }

            public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
                // AbstractTableModel.setValueAt does nothing, so the array write below is what
                // stores the edit; the cast requires the cell editor to return Date values.
                super.setValueAt(aValue, rowIndex, columnIndex);
                dateData[rowIndex][columnIndex] = (Date) aValue;
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return true;
            }
        };
        JTable table = new JTable(tableModel);
        // Every Date column uses the timestamp editor and renderer.
        table.setDefaultEditor(Date.class, new IloTimestampTableCellEditor(false));
        table.setDefaultRenderer(Date.class, new IloTimestampTableCellRenderer());
        content.add(table, BorderLayout.CENTER);

        // The frame is sized and shown on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.setBounds(100, 100, 500, 500);
                frame.setVisible(true);
            }
        });
    }

}
