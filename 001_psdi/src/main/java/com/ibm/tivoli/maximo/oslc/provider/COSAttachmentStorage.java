/*
 * Stores attachments as objects in one cloud object storage bucket through COSApi, keying each
 * object by the base file name of the path or the doclink urlname. The bucket name comes from
 * mxe.cosbucketname, defaulting to maxdoc, with the tenant context appended in multi-tenant mode.
 * The bucket is created lazily on upload or in setupStorage, and cleanupStorage deletes the whole
 * bucket. getAttachmentQualifiedName validates the name and adds a timestamp when an object of
 * that name already exists.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.tivoli.maximo.cos.COSApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class COSAttachmentStorage extends AttachmentStorage
{
	private COSApi cosAPI = null;
	
	String bucketName = null;
	
	private static MXLogger logger =  MXLoggerFactory.getLogger("maximo.oslc");
			
	public COSAttachmentStorage()
	{
		cosAPI = new COSApi();
		
		bucketName = MicUtil.getProperty("mxe.cosbucketname");
		
		if(bucketName == null)
			bucketName = "maxdoc";
		
		// With the default name and a tenant context of t1 the bucket becomes maxdoc-t1.
		if(MXServer.isMTEnabled())
			bucketName = bucketName + "-" + MXServer.getTenantContext();
	}
	
	/**
	 * Overrides the base read-and-measure approach, so the size reported here is always 0.
	 */
	public long getAttachmentSize(MboRemote doclink) throws RemoteException,MXException
	{
		//not supported with cos, so just return zero size
		return 0;
	}
	
	public void createAttachment(String filePath, byte[] attachmentData, String mimetype) throws RemoteException,MXException
	{
		if(!cosAPI.doesBucketExist(bucketName))
			cosAPI.createBucket(bucketName);
		
		cosAPI.uploadFile(bucketName, getFileName(filePath), mimetype, attachmentData);	
	}	
	
	public void deleteAttachment(MboRemote doclink) throws RemoteException,MXException
	{
		// Only the last path component of urlname is the object key, so /a/b/doc.pdf maps to
		// doc.pdf.
		String fileName = getFileName(doclink.getString("urlname"));
		
		cosAPI.deleteFile(bucketName, fileName);		
	}
	
	public byte[] getAttachment(MboRemote doclink) throws RemoteException,MXException
	{
		String fileName = getFileName(doclink.getString("urlname"));
		
		System.out.println("getAttachment::::fileName==="+fileName+" urlname=="+doclink.getString("urlname")+" bucketName="+bucketName);
		try 
		{
			return cosAPI.getFile(bucketName, fileName);
		} 
		catch (IOException e) 
		{
			String[] params = {bucketName, fileName};
			// A read IOException becomes cosreaderror carrying the bucket and file name; the cause
			// is not attached.
			throw new MXApplicationException("oslc", "cosreaderror", params);
		}
	}

	public String getAttachmentQualifiedName(MboRemote doclink,String fileName) throws RemoteException,MXException
	{
		validateFileName(logger,fileName);
		
		fileName = getFileName(fileName);
		
		// When the key is taken, the current millis go before the extension: doc.pdf becomes
		// doc-1700000000000.pdf. With no dot, or only a leading dot as in ".env", the suffix goes
		// at the end.
		if(cosAPI.doesFileExist(bucketName, fileName))
		{
			int index = fileName.lastIndexOf(".");

			String extension = null;

			if(index > 0)
			{
				extension = fileName.substring(index);

				fileName = fileName.substring(0,index);
			}

			fileName = fileName + "-" + System.currentTimeMillis();
			
			if(index > 0)
				fileName = fileName+extension;
		}
			
		return fileName;
	}

	private String getFileName(String name)
	{
		File f = new File(name);
		
		return f.getName();
	}
	
	public void setupStorage() throws RemoteException,MXException
	{
		//create bucket on cos if needed
		if(!cosAPI.doesBucketExist(bucketName))
			cosAPI.createBucket(bucketName);
	}
	
	public void cleanupStorage() throws RemoteException,MXException
	{
		// Deleting the bucket removes every attachment for this bucket name, and a failure becomes
		// cosdelbucerror.
		if(cosAPI.doesBucketExist(bucketName))
		{
			try 
			{
				cosAPI.deleteBucket(bucketName);
			} 
			catch (IOException e) 
			{
				String params[] = {bucketName};
				
				throw new MXApplicationException("oslc","cosdelbucerror",params);
			}
		}
	}

	public InputStream streamAttachment(MboRemote doclink) throws RemoteException,MXException
	{
		String fileName = getFileName(doclink.getString("urlname"));
		
		try 
		{
			return cosAPI.streamFile(bucketName, fileName);
		} 
		catch (IOException e) 
		{
			String[] params = {bucketName, fileName};
			
			throw new MXApplicationException("oslc", "cosreaderror", params);
		}
	}
}
