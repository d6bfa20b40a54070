/*
 * Zooms a JTable by rebuilding its fonts from look-and-feel defaults at newZoom, recomputing row
 * height, widening IloTableExt columns by the zoom ratio and scrolling the selected cell back into
 * view.
 */
package ilog.odm.studio.swing.zoom;

import ilog.odm.studio.swing.util.IloTableHelper;
import ilog.odm.studio.swing.util.table.IloColumnFitToContentListener;
import ilog.odm.studio.swing.util.table.IloTableExt;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A zoomer capable of zooming a JTable.
 */
public class IloJTableZoomer implements IloZoomer<JTable> {

    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";

    
    /**
     * Default Constructor.
     */
    public IloJTableZoomer() {
        Icon icon = UIManager.getIcon("CheckBox.icon");
        // One pixel above the check box icon height, or 14 when the look and feel has no such
        // icon.
        _minHeight = icon == null ? 14 : icon.getIconHeight() + 1;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setZoom(JTable table, float oldZoom, float newZoom) {
        if (oldZoom == newZoom) {
            return;
        }
        Font font = UIManager.getFont("Table.font");

        font = IloZoomManager.deriveFont(font, newZoom);
        table.setFont(font);
        int height = UIManager.getInt("IloTableExt.rowHeight");
        // The largest of the minimum, the default row height times newZoom and the font's line
        // height, truncated; minimum 14 and default 16 at zoom 1.5 give 24 unless the font is
        // taller.
        height =
                (int) Math.max(Math.max(_minHeight, height * newZoom), table.getFontMetrics(font).getHeight());
        table.setRowHeight(height);

        font = UIManager.getFont("TableHeader.font");
        font = IloZoomManager.deriveFont(font, newZoom);
        table.getTableHeader().setFont(font);

        if (table instanceof IloTableExt) {
            // A ratio is used because widths start from the current preferred widths: 100 going
            // from zoom 1.0 to 1.25 becomes 125.
            double factor = newZoom / oldZoom;
            IloColumnFitToContentListener cftc =
                new IloColumnFitToContentListener(table.getTableHeader());

            TableColumnModel columnModel = table.getColumnModel();
            int count = columnModel.getColumnCount();
            for (int i = 0; i < count; i++) {
                TableColumn column = columnModel.getColumn(i);
                cftc.setColumnWidth(column,
                                    (int) (column.getPreferredWidth() * factor),
                                    column.getWidth());
            }
        }

        int column = table.getSelectedColumn();
        int row = table.getSelectedRow();
        // Both indexes are -1 without a selection, so only a selected cell is scrolled to.
        if (row >= 0 && column >= 0) {
            IloTableHelper.scrollToVisible(table, row, column);
        }

        table.repaint();
    }


    protected int _minHeight;
}
