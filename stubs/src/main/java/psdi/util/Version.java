/*
 * Stand-in for the maintenance host's product-version helper: the .json files of a product
 * features folder, read from a directory or from the jar the path points into.
 */
package psdi.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class Version
{
	/** The .json files of the directory, by file name. */
	public HashMap<String, InputStream> getStreamfromDirectory(String dir) throws IOException
	{
		HashMap<String, InputStream> streams = new HashMap<String, InputStream>();
		File[] files = dir == null ? null : new File(dir).listFiles();
		if (files != null)
			for (File f : files)
				if (f.isFile() && f.getName().toLowerCase().endsWith(".json"))
					streams.put(f.getName(), new FileInputStream(f));
		return streams;
	}

	/** Bundles are not modelled: the path is read as a directory. */
	public HashMap<String, InputStream> getStreamFromBundle(String dir) throws IOException
	{
		return getStreamfromDirectory(dir);
	}

	/** "path/of.jar!/folder": the .json entries of that folder of the jar, by entry name. */
	public HashMap<String, InputStream> getStreamFromJar(String dir) throws IOException
	{
		HashMap<String, InputStream> streams = new HashMap<String, InputStream>();
		int bang = dir == null ? -1 : dir.indexOf('!');
		if (bang < 0)
			return streams;
		String folder = dir.substring(bang + 1).replace(File.separatorChar, '/').replaceFirst("^/", "");
		try (JarFile jar = new JarFile(dir.substring(0, bang)))
		{
			for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();)
			{
				JarEntry entry = e.nextElement();
				if (entry.getName().startsWith(folder) && entry.getName().toLowerCase().endsWith(".json"))
					try (InputStream in = jar.getInputStream(entry))
					{
						streams.put(entry.getName(), new ByteArrayInputStream(in.readAllBytes()));
					}
			}
		}
		return streams;
	}

	/** The installed products: the properties mxe.product.NAME, by NAME, with their descriptions. */
	public static java.util.Map<String, String> getAllProductInfo()
	{
		java.util.Map<String, String> products = new java.util.TreeMap<String, String>();
		try
		{
			for (java.util.Map.Entry<Object, Object> e : psdi.server.MXServer.getMXServer().getConfig().entrySet())
				if (e.getKey().toString().startsWith("mxe.product."))
					products.put(e.getKey().toString().substring(12), e.getValue().toString());
		}
		catch (java.rmi.RemoteException e)
		{
			throw new IllegalStateException(e);
		}
		return products;
	}
}
