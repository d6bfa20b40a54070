/*
 * Defines the contract for attachment back ends: subclasses name, create, read, stream and delete
 * attachment bytes tied to a doclink mbo, and set up or clean up the underlying store. The base
 * supplies a default size computed by reading the whole attachment. validateFileName, for
 * subclasses to call, rejects names containing configured forbidden characters, starting with
 * forbidden leading characters, or carrying an extension outside the static allowed set.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public abstract class AttachmentStorage
{
    /**
     * Static, so one set is shared by every subclass and instance; null means any extension is
     * accepted.
     */
    private static Set<String> allowedExtsSet = null;
	
	public static void setAllowedExtsSet(Set<String> allowedExts)
	{
		allowedExtsSet = allowedExts;
	}
	
	public abstract String getAttachmentQualifiedName(MboRemote doclink,String fileName) throws RemoteException,MXException;
	
	public abstract void createAttachment(String filePath, byte[] attachmentData, String mimetype) throws RemoteException,MXException;
	
	public abstract void deleteAttachment(MboRemote doclink) throws RemoteException,MXException;
	
	public abstract byte[] getAttachment(MboRemote doclink) throws RemoteException,MXException;

	public abstract InputStream streamAttachment(MboRemote doclink) throws RemoteException,MXException;

	public abstract void setupStorage() throws RemoteException,MXException;
	
	public abstract void cleanupStorage() throws RemoteException,MXException;

	/**
	 * Reads the full attachment into memory just to take its length.
	 */
	public long getAttachmentSize(MboRemote doclink) throws RemoteException,MXException
	{
		//subclasses can provide a more optimal implementation
		
		byte[] data = getAttachment(doclink);
		
		return data.length;
	}
	
	
	protected void validateFileName(MXLogger logger, String fileName)throws MXException,RemoteException
	{
	
		//entry log 
		logger.debug("Entering validateFileName");
		
		
		String invalidCharacters = null;
		String[] invalidChars = null;
		String invalidLeadingCharacters = null;
		String[] invalidLeadingChars = null;
		
		//loading the invalid characters from the properties file
		try(InputStream invalidfilename = getClass().getResourceAsStream("/invalidAttachmentFilename.properties")){
			Properties invalidcharProp = new Properties();
			invalidcharProp.load(invalidfilename);
			// accesing invalid characters from the properties file
			invalidCharacters = invalidcharProp.getProperty("mxe.doclink.filename.invalidCharacters");
			invalidLeadingCharacters = invalidcharProp.getProperty("mxe.doclink.filename.invalidLeadingCharacters");
		
		}
		catch(Exception e){
			logger.error("File invalidAttachmentFilename.properties doesn't exist ",e);
		}
		
		if(invalidCharacters != null)
		{
			
			// The property is a comma-separated list and each entry is trimmed before matching, so
			// "a, b" tests for "a" and "b"; the error reports the untrimmed entry.
			invalidChars = invalidCharacters.split(",");
			
			for(int i=0 ; i<invalidChars.length;i++){
			
				// checking for invalid characters 
				if(fileName.indexOf(invalidChars[i].trim())!= -1)
				{					
					Object[] params = {invalidChars[i]};
					throw new MXApplicationException("doclink","errorattachdocinvalidchars",params);		
				}
			}
		}
	
		if(invalidLeadingCharacters != null)
		{
			invalidLeadingChars = invalidLeadingCharacters.split(",");
		
			for(int i=0 ; i<invalidLeadingChars.length;i++)
			{
				// checking for invalid leading characters .
				if(fileName.startsWith(invalidLeadingChars[i].trim())){
				
					Object[] params = {invalidLeadingChars[i]};
					throw new MXApplicationException("doclink","errordoclinkinvalidleadingchars",params);		
				}
			}
		}
		
		String fileExtension = "";
		
		boolean isAllowedtype = false;
		
		// The extension is the text after the last dot, lowercased: "Report.PDF" gives "pdf",
		// "archive.tar.gz" gives "gz", and a name with no dot or ending in a dot gives "" and is
		// accepted.
		if(fileName.lastIndexOf(".") != -1)
			fileExtension = fileName.substring(fileName.lastIndexOf(".")+1).toLowerCase(); // skipping "." to take file type
			
		if(fileExtension.equals(""))
		{
			isAllowedtype = true; // setting isAllowedtype to true if there is no file extension
		}
		else if(allowedExtsSet == null)
		{
			isAllowedtype = true; // setting isAllowedtype to true if the allowed extension set is null
		}
		else
		{
			isAllowedtype = allowedExtsSet.contains(fileExtension.toLowerCase());
		}
		
		// The name "unknown" is exempt from the extension check; the error reports the extension
		// along with the configured allowed list.
		if(!isAllowedtype && !fileName.equals("unknown"))
		{
			java.lang.Object[] param =
			{
					fileExtension,
					MXServer.getMXServer().getProperty("mxe.doclink.doctypes.allowedFileExtensions")
			};
			throw new MXApplicationException("doclink", "errordoclinkinvalidextension", param);
		}
		
		//exit log 
		logger.debug("Leaving validateFileName");

	
	}	
	
}
