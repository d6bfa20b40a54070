/*
 * Stand-in for the maintenance host's integration message: a JDOM document
 * <Verb><ObjectStructureSet><OBJECT><COLUMN>value</COLUMN>...</OBJECT>...</ObjectStructureSet></Verb>
 * with a current record (the first object of the set) whose columns are read and written by name,
 * in any case. A column that is absent or empty is null.
 */
package psdi.iface.mic;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class StructureData
{
	private final Document document;
	private Element current;

	public StructureData(Document document)
	{
		this.document = document;
		Element root = document.getRootElement();
		List<?> sets = root.getChildren();
		Element set = sets.isEmpty() ? root : (Element) sets.get(0);
		List<?> objects = set.getChildren();
		current = objects.isEmpty() ? set : (Element) objects.get(0);
	}

	public Document getData()
	{
		return document;
	}

	private Element column(String name)
	{
		for (Object child : current.getChildren())
			if (((Element) child).getName().equalsIgnoreCase(name))
				return (Element) child;
		return null;
	}

	/** The columns of the current record. */
	public List<?> getCurrentDataColumns()
	{
		return current.getChildren();
	}

	public boolean isInCurrentData(String name)
	{
		return column(name) != null;
	}

	public boolean isCurrentDataNull(String name)
	{
		Element column = column(name);
		return column == null || column.getTextTrim().isEmpty();
	}

	/** A GL column is null when it is absent or holds no account. */
	public boolean isGLDataNull(String name)
	{
		return isCurrentDataNull(name);
	}

	public String getCurrentData(String name)
	{
		return isCurrentDataNull(name) ? null : column(name).getTextTrim();
	}

	public void setCurrentData(String name, String value)
	{
		Element column = column(name);
		if (column == null)
		{
			column = new Element(name.toUpperCase(), current.getNamespace());
			current.addContent(column);
		}
		column.setText(value);
	}

	public void setCurrentDataNull(String name)
	{
		setCurrentData(name, "");
	}
}
