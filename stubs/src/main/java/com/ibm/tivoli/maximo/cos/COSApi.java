/*
 * Stand-in for the maintenance host's cloud object storage client: a bucket is a folder under the
 * directory that the property mxe.cos.dir names (default: cos in the temporary directory).
 */
package com.ibm.tivoli.maximo.cos;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.util.Comparator;
import java.util.stream.Stream;

import psdi.server.MXServer;

public class COSApi
{
	private File bucket(String name) throws RemoteException
	{
		String root = MXServer.getMXServer().getProperty("mxe.cos.dir");
		return new File(root == null ? new File(System.getProperty("java.io.tmpdir"), "cos").getPath() : root, name);
	}

	public boolean doesBucketExist(String name) throws RemoteException
	{
		return bucket(name).isDirectory();
	}

	public void deleteBucket(String name) throws IOException
	{
		try (Stream<Path> files = Files.walk(bucket(name).toPath()))
		{
			for (Path p : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator)
				Files.delete(p);
		}
	}

	/** The bytes of the object of the bucket. */
	public byte[] getFile(String bucketName, String name) throws IOException
	{
		return Files.readAllBytes(new File(bucket(bucketName), name).toPath());
	}
}
