package psdi.app.bim.parser.cobie;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A classification of a tree read by a classification parser: its number (name), title and
 * definition, and its sub-classifications in file order.
 */
public class ClassificationNode<T extends ClassificationNode<T>> implements BIMClassification
{
	private final String _name;
	private final String _title;
	private final String _definition;
	private final Vector<T> _children = new Vector<T>();

	public ClassificationNode(String name, String title, String definition)
	{
		_name = name;
		_title = title;
		_definition = definition;
	}

	public String getName()
	{
		return _name;
	}

	public String getTitle()
	{
		return _title;
	}

	public String getDefinition()
	{
		return _definition;
	}

	public void addChild(T child)
	{
		_children.add(child);
	}

	public Enumeration<T> getChildern()
	{
		return _children.elements();
	}

	/** This classification and all below it. */
	public int getMemberCount()
	{
		int count = 1;
		for (T child : _children)
			count += child.getMemberCount();
		return count;
	}
}
