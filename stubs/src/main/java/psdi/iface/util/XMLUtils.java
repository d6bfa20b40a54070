/*
 * Stand-in for the maintenance host's integration XML helper.
 */
package psdi.iface.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class XMLUtils
{
	/** All the bytes of the stream, which is then closed. */
	public static byte[] readBinaryData(InputStream in) throws IOException
	{
		try (InputStream stream = in)
		{
			return stream.readAllBytes();
		}
	}

	/** Writes the bytes to the file, making its folders. */
	public static void writeBytesToXMLFile(byte[] data, String fileName) throws psdi.util.MXException
	{
		File file = new File(fileName);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try
		{
			Files.write(file.toPath(), data);
		}
		catch (IOException e)
		{
			throw new psdi.util.MXSystemException("iface", "filewrite", new Object[] { fileName, e.getMessage() }, e);
		}
	}

	/** The document as UTF-8 XML. */
	public static byte[] convertDocumentToBytes(org.jdom.Document document) throws psdi.util.MXException
	{
		try
		{
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			new org.jdom.output.XMLOutputter().output(document, out);
			return out.toByteArray();
		}
		catch (IOException e)
		{
			throw new psdi.util.MXSystemException("iface", "xmlwrite", new Object[] { e.getMessage() }, e);
		}
	}

	/** The bytes of the file. */
	public static byte[] readXMLFileToBytes(String fileName) throws psdi.util.MXException
	{
		try
		{
			return Files.readAllBytes(new File(fileName).toPath());
		}
		catch (IOException e)
		{
			throw new psdi.util.MXSystemException("iface", "fileread", new Object[] { fileName, e.getMessage() }, e);
		}
	}
}
