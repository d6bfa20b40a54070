/*
 * Stand-in for the maintenance host's JMS message content: text, or bytes (gzip-compressed when
 * asked), and the message properties.
 */
package psdi.iface.jms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class JMSData
{
	private final String text;
	private final byte[] bytes;
	private final Map<String, String> properties;

	public JMSData(String text, Map<String, String> properties)
	{
		this.text = text;
		this.bytes = null;
		this.properties = properties;
	}

	public JMSData(byte[] data, Map<String, String> properties, boolean compress) throws IOException
	{
		this.text = null;
		this.properties = properties;
		if (compress)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (GZIPOutputStream zip = new GZIPOutputStream(out))
			{
				zip.write(data);
			}
			data = out.toByteArray();
		}
		this.bytes = data;
	}

	/** Null for a bytes message. */
	public String getText()
	{
		return text;
	}

	public byte[] getBytes()
	{
		return bytes;
	}

	/** The message's content: the text as UTF-8, or the bytes. */
	public byte[] getMessageBody()
	{
		return text != null ? text.getBytes(java.nio.charset.StandardCharsets.UTF_8) : bytes;
	}

	public Map<String, String> getMessageProperties()
	{
		return properties;
	}
}
