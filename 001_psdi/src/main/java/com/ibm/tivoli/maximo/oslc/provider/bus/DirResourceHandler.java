/*
 * Exposes directories under the path held by a parent resource. A root request lists the immediate
 * subdirectories of that path, with existence, read and write flags, free space and absolute path.
 * A member request recovers the directory path from the encoded context id. It fills in details
 * only when isWithin confirms the directory lies below the parent path; otherwise the bare
 * resource is returned.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

import psdi.util.MXException;

public class DirResourceHandler extends BaseResourceHandler
{
	public DirResourceHandler(BusResourceInfo resInfo, String contextURI)
	{
		super(resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException
	{
		// The parent resource's path property is the base for both the listing and the containment
		// check.
		BusResource parentRes = resCtx.getParentResource(request);
				
		if(resCtx.isRootRequest())
		{
			// we want to return the list of all directories in this parent resource
			String parentDir = (String) parentRes.getProperty(request.isLeanJson() ? "path" : "spi:path");
			File f = new File(parentDir);
			File files[] = f.getAbsoluteFile().listFiles();
			BusResourceCollection mapC = (BusResourceCollection) createThisResource(true);
			
			// listFiles gives null when the parent is no readable directory
			if(files == null)
				return(mapC);
						
			for(File dir:files)
			{
				// Plain files in the listing are skipped.
				if(dir.isDirectory())
				{
					// The member id is the encoded absolute path, which the member branch decodes
					// back into a File.
					BusResource map = createMemberResource(OslcUtils.encodeResourceId(dir.getAbsolutePath()));
					map.setProperty(request.isLeanJson() ? "exists" : "spi:exists", dir.getAbsoluteFile().exists());
					map.setProperty(request.isLeanJson() ? "shortId" : "oslc:shortId", dir.getName());
					map.setProperty(request.isLeanJson() ? "canRead" : "spi:canRead", dir.getAbsoluteFile().canRead());
					map.setProperty(request.isLeanJson() ? "canWrite" : "spi:canWrite", dir.getAbsoluteFile().canWrite());
					// Free space is reported only in the listing, not for a single member.
					map.setProperty(request.isLeanJson() ? "freeSpace" : "spi:freeSpace", dir.getAbsoluteFile().getFreeSpace());
					map.setProperty(request.isLeanJson() ? "path" : "spi:path", dir.getAbsolutePath());					
					mapC.addResource(map);
				}
			}
			return(mapC);
		}
		else
		{
			// Looking for a single member
			BusResource map = createMemberResource(resCtx.getThisContext());						
			File dir = new File(OslcUtils.recoverResourceId(resCtx.getThisContext()));					
			String parentDir = (String) parentRes.getProperty(request.isLeanJson() ? "path" : "spi:path");
			// A directory outside the parent path gets a resource with its id but no properties.
			if(!isWithin(parentDir, dir))
				return(map);
			map.setProperty(request.isLeanJson() ? "exists" : "spi:exists", dir.getAbsoluteFile().exists());
			map.setProperty(request.isLeanJson() ? "shortId" : "oslc:shortId", dir.getName());
			map.setProperty(request.isLeanJson() ? "canRead" : "spi:canRead", dir.getAbsoluteFile().canRead());
			map.setProperty(request.isLeanJson() ? "canWrite" : "spi:canWrite", dir.getAbsoluteFile().canWrite());
			map.setProperty(request.isLeanJson() ? "path" : "spi:path", dir.getAbsolutePath());					
			return(map);
		}
	}

	/**
	 * Compares canonical paths, which resolve ".." segments and symbolic links before the prefix
	 * test.
	 */
	private static boolean isWithin(String baseDir, File f)
	{
		// A parent resource without a path accepts nothing.
		if(baseDir == null)
			return false;
		try
		{
			String base = new File(baseDir).getCanonicalPath();
			String path = f.getCanonicalPath();
			// The separator ensures base "/data/app" does not accept "/data/application". It also
			// means "/data/app" itself is not within "/data/app". A base that already ends in a
			// separator, such as "/", is used as is.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		}
		catch (IOException e)
		{
			// A path that cannot be canonicalized is treated as outside.
			return false;
		}
	}
}
