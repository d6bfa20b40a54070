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

	public void createBucket(String name) throws RemoteException
	{
		bucket(name).mkdirs();
	}

	/** Stores the bytes as the bucket's object of the name (the content type is not kept). */
	public void uploadFile(String bucketName, String name, String contentType, byte[] data) throws psdi.util.MXException, RemoteException
	{
		File file = new File(bucket(bucketName), name);
		file.getParentFile().mkdirs();
		try
		{
			Files.write(file.toPath(), data);
		}
		catch (IOException e)
		{
			throw new psdi.util.MXSystemException("system", "ioerror", new Object[] { e.getMessage() }, e);
		}
	}

	public void deleteFile(String bucketName, String name) throws psdi.util.MXException, RemoteException
	{
		try
		{
			Files.deleteIfExists(new File(bucket(bucketName), name).toPath());
		}
		catch (IOException e)
		{
			throw new psdi.util.MXSystemException("system", "ioerror", new Object[] { e.getMessage() }, e);
		}
	}

	public boolean doesFileExist(String bucketName, String name) throws RemoteException
	{
		return new File(bucket(bucketName), name).isFile();
	}

	public java.io.InputStream streamFile(String bucketName, String name) throws IOException
	{
		return Files.newInputStream(new File(bucket(bucketName), name).toPath());
	}

	/** The bytes of the object of the bucket. */
	public byte[] getFile(String bucketName, String name) throws IOException
	{
		return Files.readAllBytes(new File(bucket(bucketName), name).toPath());
	}
}
