/*
 * Stand-in for the maintenance host's integration XML helper.
 */
package psdi.iface.util;

import java.io.IOException;
import java.io.InputStream;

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
}
