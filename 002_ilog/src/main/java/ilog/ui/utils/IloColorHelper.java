package ilog.ui.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * This class is a helper for color operations.
 */
public class IloColorHelper {
    static public final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

    /**
     * Return an array of colors for line series.
     * @param size number of colors to be returned.
     * @return colors coordinated for line series.
     */
    public static Color[] getLineSeriesColors(int size) {
        // A size of 0 gives an empty array and a negative size throws. Colors repeat after 32
        // entries.
        Color[] colors = new Color[size];
        for (int i = 0; i < size; i++) {
            colors[i] = getLineSeriesColor(i);
        }
        return colors;
    }
    /**
     * Return an array of colors for fill series.
     * @param size number of colors to be returned.
     * @return colors coordinated for fill series.
     * */
    public static Color[] getFillSeriesColors(int size) {
        Color[] colors = new Color[size];
        for (int i = 0; i < size; i++) {
            colors[i] = getFillSeriesColor(i);
        }
        return colors;
    }

    /**
     * Returns a color for line series.
     * @param index the index of the color to return.
     * @return the color for line series.
     * */
    public static String getLineSeriesColorAsString(int index) {
        // With 32 entries, index 0 maps to entry 8 and index 24 wraps to entry 0. Indexes below -8
        // give a negative position and throw.
        return SERIES_LINE[(index + SERIES_OFFSET) % SERIES_LINE.length];
    }

    /**
     * Returns a color for line series.
     * @param index the index of the color to return.
     * @return the color for line series.
     */
    public static Color getLineSeriesColor(int index) {
        // The table is decoded on first use; a null first entry means it is not yet filled.
        if (SERIES_LINE_COLORS[0] == null) {
            synchronized (SERIES_LINE_COLORS) {
                for (int i = 0; i < SERIES_LINE.length; i++)
                    SERIES_LINE_COLORS[i] = Color.decode(SERIES_LINE[i]);
            }
        }
        return SERIES_LINE_COLORS[(index + SERIES_OFFSET) %
                                  SERIES_LINE_COLORS.length];
    }

    /**
     * Returns a color for fill series.
     * @param index the index of the color to return.
     * @return the color for fill series.
     */
    public static String getFillSeriesColorAsString(int index) {
        return SERIES_FILL[(index + SERIES_OFFSET) % SERIES_FILL.length];
    }

    /**
     * Returns a color for fill series.
     * @param index the index of the color to return.
     * @return the color for fill series.
     */
    public static Color getFillSeriesColor(int index) {
        if (SERIES_FILL_COLORS[0] == null) {
            synchronized (SERIES_FILL_COLORS) {
                for (int i = 0; i < SERIES_FILL.length; i++)
                    SERIES_FILL_COLORS[i] = Color.decode(SERIES_FILL[i]);
            }
        }
        return SERIES_FILL_COLORS[(index + SERIES_OFFSET) %
                                  SERIES_FILL_COLORS.length];
    }
    /**
     * Both tables use the same offset and have the same length, so the same index picks the same
     * position in each.
     */
    private static int SERIES_OFFSET = 8;
    private static final String SERIES_FILL[]        =
        new String[] {
            "#497c91", "#ada9d6", "#768b4e", "#eeea99", "#b39c53", "#c28b69",
            "#815454", "#bebebe", "#59a0bd", "#c9c6e4", "#677e13", "#f0eebb",
            "#e9c756", "#cfb09b", "#a05a5a", "#d8d8d8", "#9dc7d9", "#7b78a4",
            "#a8c179", "#b7b35c", "#ebcf81", "#956649", "#c99999", "#868686",
            "#c7e0e9", "#8d88c7", "#c0d0a0", "#e8e667", "#efdeb0", "#b17044",
            "#ddc0c0", "#a5a5a5"};
    private static final String SERIES_LINE[]        =
        new String[] {
            "#22627d", "#8a84c5", "#5b6b1f", "#d4cf76", "#947b30", "#a96e47",
            "#572828", "#a2a2a2", "#1a80a8", "#b1add8", "#85a54a", "#dddb9d",
            "#cfab39", "#b7927a", "#7f3333", "#c7c7c7", "#71b2cb", "#5e5996",
            "#88aa47", "#918e38", "#cdb360", "#74482e", "#ab6d6d", "#535353",
            "#a6cedd", "#6d66b9", "#a2bb6b", "#c8c548", "#d2c086", "#8c4f29",
            "#cca0a0", "#7f7f7f"};
    private static final Color[]     SERIES_FILL_COLORS =
        new Color[SERIES_FILL.length];
    private static final Color[]     SERIES_LINE_COLORS =
        new Color[SERIES_LINE.length];

    private static JPanel createColorDisplayPanel(String title, String[] colors) {
        JPanel p = new JPanel(new BorderLayout(6, 2));
        p.add(new JLabel(title), BorderLayout.NORTH);

        // Square grid large enough to hold all colors
        int rows = (int) Math.sqrt(colors.length);
        if (rows * rows < colors.length) {
            rows++;
        }
        final int cols = rows;

        DefaultTableModel model = new DefaultTableModel(rows, cols) {
            // Declaring every column as Color makes the renderer below apply to all cells.
            public Class<?> getColumnClass(int columnIndex) {
                return Color.class;
            }
        };

        for (int i = 0; i < colors.length; i++) {
            Color col = Color.decode(colors[i]);
            model.setValueAt(col, i / cols, i % cols);
        }
        JTable table = new JTable(model);
        table.setShowGrid(false);

        table.setDefaultRenderer(Color.class, new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table,
                                                           Object  value,
                                                           boolean isSelected,
                                                           boolean hasFocus,
                                                           int row, int column) {
                // The default state is set first and then overridden for this cell.
                super.getTableCellRendererComponent(table, value, isSelected,
                                                    hasFocus, row, column);
                int index = row * cols + column;
                // Cells past the last color are left transparent and blank; their value is null.
                setOpaque(index < colors.length);
                if (index < colors.length) {
                    // The label is the position in the table, not the series index, which adds the
                    // offset.
                    setText(Integer.toString(index));
                    setBackground((Color) value);
                    setBorder(new CompoundBorder(new EmptyBorder(1, 1, 1, 1),
                                                 new LineBorder(Color.black)));
                    setToolTipText(value.toString());
                } else {
                    setBorder(null);
                    setText("");
                }
                return this;
            }
        });
        p.add(table, BorderLayout.CENTER);
        // With the table transparent, empty cells show the panel behind them.
        table.setOpaque(false);
        p.setBorder(new EmptyBorder(6, 6, 6, 3));
        return p;
    }

    /**
     * The dialog is modal, so setVisible blocks until it is closed.
     */
    public static void main(String[] args) {
        JDialog d = new JDialog((Frame) null, "Show color bling colors");
        d.setModal(true);
        Container cp = d.getContentPane();
        cp.setLayout(new GridLayout(1, 2));
        cp.add(createColorDisplayPanel("Fill colors", SERIES_FILL));
        cp.add(createColorDisplayPanel("Line colors", SERIES_LINE));
        d.setBounds(100, 100, 600, 400);
        d.setVisible(true);

    }
}
