/*
 * Stand-in for the maintenance host's conversion of flat records into an object structure message:
 * <TypeOS xmlns="http://www.ibm.com/maximo"><OSSet><OBJECT action="..."><COLUMN>value</COLUMN>...
 * for each row, the object being the structure's primary one; empty values are left out.
 */
package psdi.iface.intertables;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;

import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class FlatToXMLConverter
{
	private final List<FlatRowSet> rowSets;
	private final String osName;
	private final String action;
	private final String messageType;

	public FlatToXMLConverter(List<FlatRowSet> rowSets, String osName, String action, String transLanguage, String messageType)
	{
		this.rowSets = rowSets;
		this.osName = osName;
		this.action = action;
		this.messageType = messageType;
	}

	public byte[] convert() throws MXException
	{
		MosInfo mos = ObjectStructureCache.getInstance().getMosInfo(osName);
		if (mos == null)
			throw new MXApplicationException("iface", "invalidobject", new Object[] { osName });
		Namespace ns = Namespace.getNamespace("http://www.ibm.com/maximo");
		Element set = new Element(osName + "Set", ns);
		for (FlatRowSet rows : rowSets)
			for (Map<String, String> row = rows.nextRow(); row != null; row = rows.nextRow())
			{
				Element object = new Element(mos.getPrimaryMosDetailInfo().getObjectName(), ns);
				if (action != null)
					object.setAttribute("action", action);
				for (Map.Entry<String, String> column : row.entrySet())
					if (!column.getValue().isEmpty())
						object.addContent(new Element(column.getKey().toUpperCase(), ns).setText(column.getValue()));
				set.addContent(object);
			}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			new XMLOutputter().output(new Document(new Element(messageType + osName, ns).addContent(set)), out);
		}
		catch (IOException e)
		{
			throw new MXSystemException("iface", "xmlwrite", new Object[] { e.getMessage() }, e);
		}
		return out.toByteArray();
	}
}
