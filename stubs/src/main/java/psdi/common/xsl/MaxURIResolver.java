/*
 * Stand-in for the maintenance host's XSL resolver: xsl:include and xsl:import of a classpath
 * stylesheet are read from its classpath folder.
 */
package psdi.common.xsl;

import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

public class MaxURIResolver implements URIResolver
{
	private final String path;

	public MaxURIResolver(String path)
	{
		this.path = path;
	}

	public Source resolve(String href, String base) throws TransformerException
	{
		InputStream in = MaxURIResolver.class.getResourceAsStream(path + "/" + href);
		if (in == null)
			throw new TransformerException("no stylesheet " + path + "/" + href);
		return new StreamSource(in);
	}
}
