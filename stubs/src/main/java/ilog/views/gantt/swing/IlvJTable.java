/*
 * Stand-in for the views gantt library (ilog.views.gantt): the table part of a gantt chart, a plain Swing table.
 */
package ilog.views.gantt.swing;

import javax.swing.JTable;

public class IlvJTable extends JTable {
}
