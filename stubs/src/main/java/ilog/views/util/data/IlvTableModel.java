/*
 * Stand-in for the views UI framework's utilities (ilog.views.util.data): the table model of its
 * data components.
 */
package ilog.views.util.data;

import javax.swing.table.TableModel;

public interface IlvTableModel extends TableModel {
}
