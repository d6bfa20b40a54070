/*
 * Stand-in for the maintenance host's integration message: a JDOM document
 * <Verb><ObjectStructureSet><OBJECT><COLUMN>value</COLUMN>...</OBJECT>...</ObjectStructureSet></Verb>
 * with a current record (the first object of the set, then the next one, moveToNextObjectStructure)
 * whose columns are read and written by name, in any case. A column that is absent or empty is
 * null. An outbound message knows the record that each object came from. A message that is not
 * XML (JSON) is kept as its bytes: its text is toString.
 */
package psdi.iface.mic;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class StructureData
{
	private final Document document;
	private Element current;
	private final List<?> objects;
	private int index;
	private final MboRemote[] mbos;
	private byte[] raw;

	public StructureData(Document document)
	{
		this(document, new MboRemote[0]);
	}

	/** A message that is not XML, as it came. */
	public StructureData(byte[] message)
	{
		this(new Document(new Element("message")));
		raw = message;
	}

	public String toString()
	{
		try
		{
			return new String(getDataAsBytes(), "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException | MXException e)
		{
			return super.toString();
		}
	}

	/** An outbound message: the records that its objects come from, in order. */
	public StructureData(Document document, MboRemote... mbos)
	{
		this.document = document;
		this.mbos = mbos;
		Element root = document.getRootElement();
		List<?> sets = root.getChildren();
		Element set = sets.isEmpty() ? root : (Element) sets.get(0);
		objects = set.getChildren();
		current = objects.isEmpty() ? set : (Element) objects.get(0);
	}

	/** The message as UTF-8 XML. */
	public byte[] getDataAsBytes() throws MXException
	{
		if (raw != null)
			return raw;
		try
		{
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			new org.jdom.output.XMLOutputter().output(document, out);
			return out.toByteArray();
		}
		catch (java.io.IOException e)
		{
			throw new MXSystemException("iface", "xmlwrite", new Object[] { e.getMessage() }, e);
		}
	}

	/** The number of objects (records) in the message. */
	public int getSize()
	{
		return objects.size();
	}

	public Element getCurrentData()
	{
		return current;
	}

	/** The record that the current object came from (outbound), or null. */
	public MboRemote getCurrentMbo()
	{
		return index < mbos.length ? mbos[index] : null;
	}

	public void moveToNextObjectStructure()
	{
		index++;
		if (index < objects.size())
			current = (Element) objects.get(index);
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

	/** A yes/no value of the current object: 1 or true. */
	public boolean getCurrentDataAsBoolean(String name)
	{
		String value = getCurrentData(name);
		return "1".equals(value) || "true".equalsIgnoreCase(value);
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

	public void setCurrentData(String name, double value)
	{
		setCurrentData(name, Double.toString(value));
	}

	public void setCurrentData(String name, long value)
	{
		setCurrentData(name, Long.toString(value));
	}

	/** A date as ISO-8601 text with its offset. */
	public void setCurrentData(String name, java.util.Date value)
	{
		setCurrentData(name, psdi.iface.mos.ConversionUtil.dateToString(value));
	}

	/** Adds an object of the named child object under the current one; it becomes the current one. */
	public void createChildrenData(String objectName, boolean asCurrent)
	{
		Element child = new Element(objectName.toUpperCase(), current.getNamespace());
		current.addContent(child);
		if (asCurrent)
			current = child;
	}

	/** The column as a number; 0 when it is null. */
	public double getCurrentDataAsDouble(String name)
	{
		return isCurrentDataNull(name) ? 0 : Double.parseDouble(getCurrentData(name));
	}

	/** Makes the message's records readable one by one: the current record is the first. */
	public void breakData()
	{
		index = 0;
		if (!objects.isEmpty())
			current = (Element) objects.get(0);
	}

	/** The action of the current record (its "action" attribute: Add, Replace, Delete, ...), or null. */
	public String getAction()
	{
		return current.getAttributeValue("action");
	}

	public void setAction(String action)
	{
		current.setAttribute("action", action);
	}

	public void setCurrentDataNull(String name)
	{
		setCurrentData(name, "");
	}
}
