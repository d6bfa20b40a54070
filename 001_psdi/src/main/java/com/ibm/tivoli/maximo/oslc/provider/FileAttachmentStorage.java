/*
 * Keeps attachments as files on the local file system. The doclink's urlname attribute holds the
 * full path that the size, read, stream and delete methods all use. getAttachmentQualifiedName
 * picks a directory (the doctype default, then a system property, then a fixed fallback), creates
 * it when needed and returns a file path not already taken. createAttachment writes the bytes to
 * the name it is given, and setupStorage and cleanupStorage do nothing.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

import psdi.app.doclink.DoclinkServiceRemote;
import psdi.iface.util.XMLUtils;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class FileAttachmentStorage extends AttachmentStorage {

	private static MXLogger logger = MXLoggerFactory.getLogger("maximo.oslc");

	@Override
	public long getAttachmentSize(MboRemote doclink) throws RemoteException, MXException {

		File f = new File(doclink.getString("urlname"));
		// File.length gives 0 when the file does not exist.
		return f.length();
	}

	@Override
	public void createAttachment(String name, byte[] data, String mimeType)
			throws RemoteException, MXException {

		XMLUtils.writeBytesToXMLFile(data, name);
	}

	@Override
	public void deleteAttachment(MboRemote doclink) throws RemoteException,
	MXException {

		File f = new File(doclink.getString("urlname"));
		// The boolean result of delete is ignored, so a missing file produces no error.
		f.delete();
	}

	@Override
	public byte[] getAttachment(MboRemote doclink) throws RemoteException,
	MXException {

		return XMLUtils.readXMLFileToBytes(doclink.getString("urlname"));

	}

	@Override
	public String getAttachmentQualifiedName(MboRemote doclink, String documentName) throws RemoteException, MXException {

		DoclinkServiceRemote doclinkService = (DoclinkServiceRemote) MXServer.getMXServer().lookup("DOCLINK");
		String dirName = doclinkService.getDefaultFilePath(doclink.getString("doctype"), doclink.getUserInfo());		

		// A null or empty doctype path falls back to mxe.doclink.doctypes.defpath, and then to
		// <sep>DOCLINKS<sep>default.
		if (dirName == null || dirName.equals("")) {

			dirName = MXServer.getMXServer().getProperty("mxe.doclink.doctypes.defpath");

			if (dirName == null || dirName.equals("")) {
				dirName = File.separator + "DOCLINKS" + File.separator + "default";
			}
		}

		File dir = new File(dirName);

		if (!dir.exists()) {
			// If the directory cannot be created, an application error is thrown.
			if (!dir.mkdirs()) {
				throw new MXApplicationException("iface", "errorinerror");
			}
		}
		
		String fullPath = getAttachmentFileName(logger, dirName, documentName);

		if (logger.isDebugEnabled()) {
			logger.debug("full path=" + fullPath);
		}
	
		return fullPath;
	}

	/**
	 * Builds a non-colliding path from the name: directory parts are dropped, the name is
	 * validated, the extension is split at the last dot and all whitespace is removed. For
	 * example, "my report.pdf" in /d becomes /d/myreport.pdf, or /d/myreport<millis>.pdf if that
	 * file already exists.
	 */
	private String getAttachmentFileName(MXLogger logger, String directory, String fileName) throws MXException, RemoteException {

		logger.debug("Entering getAttachmentFileName");
		if (logger.isDebugEnabled()) {
			logger.debug("Directory " + directory);
			logger.debug("File name " + fileName);
		} 
		
		String extension = "";

		if (fileName != null) {
			// getName keeps only the last path element, so "../x/a.txt" becomes "a.txt".
			fileName = new File(fileName).getName();

			if (fileName != null) {
				validateFileName(logger, fileName);
				int index = fileName.lastIndexOf(".");

				// The index must be above 0, so a name such as ".profile" keeps its whole text and
				// gets no extension.
				if (index > 0) {       
					extension = fileName.substring(index);
					fileName = fileName.substring(0, index);
				}
				fileName = fileName.replaceAll("\\s", "");
			}
		}

		String uniqueFileName = fileName + extension;        
		logger.debug("uniqueFileName=" + uniqueFileName);
		
		long timeInMillis = System.currentTimeMillis();

		// Without a document name, the current time in milliseconds is the whole file name, with
		// no extension.
		if (fileName == null) {
			uniqueFileName = timeInMillis + "";
		}

		String uniqueFile = directory + File.separator + uniqueFileName;
		logger.debug("uniqueFile=" + uniqueFile);

		File f = new File(uniqueFile);

		if (f.exists()) {
			// The loop retries with a fresh timestamp until the path is free, and it can repeat
			// within one millisecond until the clock moves on.
			for (; f.exists();f = new File(uniqueFile)) {
				
				timeInMillis = System.currentTimeMillis();
				if (fileName == null) {
					uniqueFileName = timeInMillis + "";
				} else {
					uniqueFileName = fileName + timeInMillis + extension;
				}
				uniqueFile = directory + File.separator + uniqueFileName;
			}
		}
		
		logger.debug("Leaving getAttachmentFileName");
		return uniqueFile;
	}

	
	
	@Override
	public void setupStorage() throws RemoteException, MXException {

	}

	@Override
	public void cleanupStorage() throws RemoteException, MXException {

	}

	@Override
	public InputStream streamAttachment(MboRemote doclink) throws RemoteException, MXException {

		try {
			// The caller owns the returned stream and must close it. A missing file
			// (FileNotFoundException) is reported as filereaderror.
			return new FileInputStream(doclink.getString("urlname"));
		} catch (IOException e) {
			throw new MXApplicationException("oslc","filereaderror");					
		}
	}
}
