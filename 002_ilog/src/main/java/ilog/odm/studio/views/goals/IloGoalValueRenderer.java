package ilog.odm.studio.views.goals;

import com.ibm.icu.text.MessageFormat;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer used for displaying goal values. It formats the value
 * before displaying and right aligns it.
 */
public class IloGoalValueRenderer extends DefaultTableCellRenderer {
    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";
    
    private static final long serialVersionUID = 7208611879955914158L;

    private final String _messageFormat;
    
    /**
     * messageFormat is a MessageFormat pattern in which the cell value is argument {0}.
     */
    public IloGoalValueRenderer(String messageFormat) {
        super();
        _messageFormat = messageFormat;
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    /** Formats the value with the message format of this renderer.
     * @see javax.swing.table.TableCellRenderer
     * @return the renderer component for this cell.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        // The cell always displays the formatted string, never the raw value.
        String message = MessageFormat.format(_messageFormat, new Object[]{value});
        return super.getTableCellRendererComponent(table, message, isSelected, hasFocus, row, column);
	}
}
