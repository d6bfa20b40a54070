/*
 * Stand-in for the maintenance host's string input stream: the string's UTF-8 bytes.
 */
package psdi.util;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class StringStream extends ByteArrayInputStream
{
	public StringStream(String s)
	{
		super(s.getBytes(StandardCharsets.UTF_8));
	}
}
