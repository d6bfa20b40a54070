package ilog.odm.studio.rules.ui.util;

/**
 * The description of an inspected object: a name and the object, shown as one row of an
 * inspector table.
 */
public interface IlrDescription {

	String getName();

	void setName(String name);

	Object getObject();

	void setObject(Object obj);

	/**
	 * The value of the row of the given tree node in a column.
	 */
	Object getValueAt(Object node, int index);

	void setValueAt(Object value, Object node, int index);

	/**
	 * The object of the description of the node's parent, or null.
	 */
	Object getParentObject(Object node);

	String objectToString();

	String nameToString();
}
