/*
 * Stand-in for the maintenance host's content types by file extension: the JDK's file name map,
 * application/octet-stream for an unknown extension.
 */
package com.ibm.tivoli.maximo.oslc;

import java.net.URLConnection;

public class FileExtensionCache
{
	private static final FileExtensionCache instance = new FileExtensionCache();

	public static FileExtensionCache getInstance()
	{
		return instance;
	}

	public String getDefaultContentType()
	{
		return "application/octet-stream";
	}

	public String forFileName(String fileName)
	{
		String type = fileName == null ? null : URLConnection.getFileNameMap().getContentTypeFor(fileName);
		return type == null ? getDefaultContentType() : type;
	}
}
