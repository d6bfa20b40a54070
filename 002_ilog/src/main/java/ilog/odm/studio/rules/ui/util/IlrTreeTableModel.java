/*
 * A TreeModel whose nodes are also table rows: it adds column names and classes and reads, tests
 * and writes cells by node and column. IlrTreeTable draws the column whose class is
 * IlrTreeTableModel as the tree.
 */
package ilog.odm.studio.rules.ui.util;

import javax.swing.tree.TreeModel;

public interface IlrTreeTableModel extends TreeModel
{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$
	
	public int getColumnCount();

	public String getColumnName(int column);

	public Class getColumnClass(int column);

	public Object getValueAt(Object node, int column);

	public boolean isCellEditable(Object node, int column);

	public void setValueAt(Object aValue, Object node, int column);

	void addTreeTableModelListener(IlrTreeTableModelListener l);

	void removeTreeTableModelListener(IlrTreeTableModelListener l);

}
