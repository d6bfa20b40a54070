/*
 * Wraps another TableCellEditor and passes every call straight to it. The one exception is
 * stopCellEditing, where an exception thrown by the wrapped editor is turned into a cancel and a
 * false result instead of reaching the table.
 */
package ilog.odm.studio.views.pivottable;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class IloTableCellEditorWrapper
implements TableCellEditor {
/**
 * The copyright notice.
 */
public static final String COPYRIGHT_NOTICE = 

    "Copyright Example Software 2005,2012";

    /**
     * Fixed at construction and never checked for null, so a null editor makes every call throw
     * NullPointerException.
     */
    private final TableCellEditor _tcEditor;

    public IloTableCellEditorWrapper(TableCellEditor tcEditor) {
        _tcEditor = tcEditor;
    }

    public Object getCellEditorValue() {
        return _tcEditor.getCellEditorValue();
    }

    public boolean isCellEditable(EventObject anEvent) {
        return _tcEditor.isCellEditable(anEvent);
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return _tcEditor.shouldSelectCell(anEvent);
    }

    /**
     * Any Exception from the wrapped editor makes it cancel, discarding the edit, and false is
     * returned to the caller.
     */
    public boolean stopCellEditing() {
        try {
            return _tcEditor.stopCellEditing();
        } catch (Exception e) {
            // catch exception extending RuntimeException
            _tcEditor.cancelCellEditing();
            return false;
        }
    }

    public void cancelCellEditing() {
        _tcEditor.cancelCellEditing();
    }

    public void addCellEditorListener(CellEditorListener l) {
        _tcEditor.addCellEditorListener(l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
        _tcEditor.removeCellEditorListener(l);
    }

    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column) {
        return _tcEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
}
