/*
 * Stand-in for the maintenance host's streaming writer of object structure messages: records of
 * the structure's primary object as <VerbOS xmlns="http://www.ibm.com/maximo"><OSSet><OBJECT>
 * <ATTRIBUTE>value</ATTRIBUTE>...</OBJECT>...</OSSet></VerbOS>, through the JDK's StAX writer; the
 * attributes are the object's persistent ones, or those of the resource properties (a select
 * clause's names that are attributes). Child objects of the structure are not written.
 */
package psdi.iface.mos;

import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class MOSStAXStructure
{
	private final String osName;
	private final String verb;
	private Map<String, ?> resourceProperties;

	public MOSStAXStructure(String processClassName, String userExitClassName, String osName, boolean skipBidi, String verb,
			boolean addSchemaInfo)
	{
		this.osName = osName;
		this.verb = verb;
	}

	public MOSStAXStructure(String processClassName, String userExitClassName, String osName, boolean skipBidi,
			boolean retainMbos, String verb, boolean addSchemaInfo, boolean stable)
	{
		this(processClassName, userExitClassName, osName, skipBidi, verb, addSchemaInfo);
	}

	/** The properties to write (by name), or null for all attributes. */
	public void setResourceProperties(Map<String, ?> resourceProperties)
	{
		this.resourceProperties = resourceProperties;
	}

	public byte[] serializeMboAsSet(MboRemote mbo) throws MXException, RemoteException
	{
		List<MboRemote> mbos = new ArrayList<MboRemote>();
		mbos.add(mbo);
		return write(mbos);
	}

	/** From the record at rsStart, at most maxItems records (all for a negative number). */
	public byte[] serializeMboSet(MboSetRemote mboSet, int rsStart, int maxItems) throws MXException, RemoteException
	{
		List<MboRemote> mbos = new ArrayList<MboRemote>();
		for (int i = rsStart; (maxItems < 0 || mbos.size() < maxItems) && mboSet.getMbo(i) != null; i++)
			mbos.add(mboSet.getMbo(i));
		return write(mbos);
	}

	private byte[] write(List<MboRemote> mbos) throws MXException, RemoteException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			w.writeStartDocument("UTF-8", "1.0");
			w.writeStartElement(verb + osName);
			w.writeDefaultNamespace("http://www.ibm.com/maximo");
			w.writeStartElement(osName + "Set");
			for (MboRemote mbo : mbos)
			{
				w.writeStartElement(mbo.getName());
				for (Iterator<MboValueInfo> i = MXServer.getMXServer().getMaximoDD().getMboSetInfo(mbo.getName()).getAttributes(); i.hasNext();)
				{
					MboValueInfo info = i.next();
					String name = info.getAttributeName();
					if (!info.isPersistent() || resourceProperties != null && !resourceProperties.containsKey(name.toLowerCase())
							&& !resourceProperties.containsKey("*") || mbo.isNull(name))
						continue;
					w.writeStartElement(name);
					w.writeCharacters(mbo.getString(name));
					w.writeEndElement();
				}
				w.writeEndElement();
			}
			w.writeEndDocument();
			w.close();
		}
		catch (XMLStreamException e)
		{
			throw new MXSystemException("iface", "xmlwrite", new Object[] { e.getMessage() }, e);
		}
		return out.toByteArray();
	}
}
