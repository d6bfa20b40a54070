/*
 * Creates and updates doclink attachment records for OSLC requests. The static block fills the set
 * of property names that updates may not write, using namespace prefixes from OslcNsPrefixCache
 * with the fallbacks "spi" and "dcterms". It also reads the allowed file extensions and hands them
 * to AttachmentStorage. Each instance loads the AttachmentStorage class named by
 * mxe.oslc.attachmentstorage. createAttachments adds a doclink row for either a URL or file bytes.
 * The file path checks the size, asks the store for a path, logs the transaction id, saves the set
 * and then writes the bytes. updateAttachments applies JSON metadata to an existing doclink, then
 * saves and closes its set.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.FileExtensionCache;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.oslc.Constants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;

import psdi.iface.mic.MicUtil;
import psdi.iface.mos.ConversionUtil;
import psdi.iface.mos.IfaceColumnInfo;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class OslcAttachmentHandler 
{
	
	private String osName = null;
	private OslcResourceDetailInfo docLinkResDetInfo = null;
	private AttachmentStorage docStore = null;
	/**
	 * Prefixed property names that updateAttachments never writes, such as "dcterms:title". The
	 * set is filled once in the static block.
	 */
	private static Set<String>restrictedProps = new HashSet<String>();

	/**
	 * Lowercased allowed extensions. They stay null when the property is unset, and null is then
	 * passed on to AttachmentStorage.
	 */
	private static Set<String> allowedExtsSet = null;
	private static String allowedExts[] = null;

	static 
	{
		String spiNsPrefix =OslcNsPrefixCache.getInstance().getPrefixForNs(Constants.SPI_NS.getURI());
		if( spiNsPrefix == null ) {
			spiNsPrefix = "spi";
		}
		
		String dcNsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(Constants.DCTERMS_NS.getURI());
		if( dcNsPrefix == null ) {
			dcNsPrefix = "dcterms";
		}
		restrictedProps.add( Constants.OSLC_CM_NS.getPrefix() + ":attachmentSize" );
		restrictedProps.add( dcNsPrefix + ":format" );
		restrictedProps.add( dcNsPrefix + ":created" );
		restrictedProps.add( dcNsPrefix + ":identifier" );
		restrictedProps.add( dcNsPrefix + ":modified" );
		restrictedProps.add( dcNsPrefix + ":title" );
		restrictedProps.add( spiNsPrefix + ":docType" );
		restrictedProps.add( spiNsPrefix + ":contentLocation" );
		restrictedProps.add( spiNsPrefix + ":urlType" );
		try 
		{
			String allowedExtentions =  MXServer.getMXServer().getProperty("mxe.doclink.doctypes.allowedFileExtensions");
			if( allowedExtentions != null ) 
			{
				// The value is split only when a comma appears after the first character. For
				// example, "pdf,doc" gives {"pdf","doc"}, while "pdf" stays a single entry.
				// Entries are lowercased but not trimmed, so "pdf, doc" yields " doc".
				if (allowedExtentions.trim().length() > 0 && allowedExtentions.indexOf(',') > 0)
				{
					allowedExts = allowedExtentions.split(",");
				}
				else
				{
					allowedExts = new String[]{allowedExtentions};
				}
				allowedExtsSet = new HashSet<String>();
				for (String s : allowedExts)
				{
					allowedExtsSet.add(s.toLowerCase());
				}
			}
			AttachmentStorage.setAllowedExtsSet(allowedExtsSet);
		}
		catch (Exception e)
		{
			// Any failure is only printed, so the extension fields may stay null.
			e.printStackTrace();
		}
	}

	public OslcAttachmentHandler( String osName, OslcResourceDetailInfo docLinkResDetInfo )
	{
		this.osName = osName;
		this.docLinkResDetInfo = docLinkResDetInfo;
		// When the property is unset, the file-based storage class is used.
		String attachmentStore = MicUtil.getProperty("mxe.oslc.attachmentstorage");
		if(attachmentStore == null) {
			attachmentStore = "com.ibm.tivoli.maximo.oslc.provider.FileAttachmentStorage";
		}
		try {
			// If reflection fails, the error is logged and docStore stays null.
			this.docStore = (AttachmentStorage)  Class.forName(attachmentStore).newInstance();
		} catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
			OslcUtils.getLogger().error(e.getMessage(), e);
		}
	}
	

	private IfaceColumnInfo getIfaceColumnInfo( String identifier ) throws MXException
	{
		QName oslcPropQName = getIdentifierAsQName(identifier);

		// Returns null when the resource maps no column to that property, and the caller then
		// skips the entry.
		return docLinkResDetInfo.getOslcColumns().get( oslcPropQName );	
	}
	
	/**
	 * Splits "prefix:local" at the colon and maps the prefix to its namespace URI. For example,
	 * "dcterms:title" becomes a QName with the dcterms URI and local part "title". An identifier
	 * without a colon makes the second nextToken throw NoSuchElementException.
	 */
	private QName getIdentifierAsQName( String identifier )
	{
		Map<String,String> prefixNsMap =  OslcNsPrefixCache.getInstance().getOsNsPrefixMap();

		StringTokenizer strtk = new StringTokenizer(identifier, ":");
		String prefix = strtk.nextToken();
		String localPart = strtk.nextToken();
		String ns = prefixNsMap.get( prefix );
		QName oslcSortPropQName = new QName( ns, localPart );
		
		return oslcSortPropQName;
	}
	
	
	public void updateAttachments(MXLogger logger, MboRemote mbo, byte[] data) throws MXException, IOException 
	{
		// The request body must be a top-level JSON object, since the parse result is cast to one.
		JSONObject metaJO =  (JSONObject) JSON.parse(new ByteArrayInputStream(data));
		logger.debug( "Entering updateAttachments for doclink " + mbo.getUniqueIDValue() );
		Set<Entry<String,Object>> metaVlauesSet = metaJO.entrySet();
		
		String dcNsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs( Constants.DCTERMS_NS.getURI() );
		if( dcNsPrefix == null ) {
			dcNsPrefix = "dcterms";
		}
		for ( Iterator<Entry<String,Object>> i = metaVlauesSet.iterator(); i.hasNext(); ) 
		{
			Entry<String, Object> entry = i.next();
			
			// Restricted names and nested JSON objects are never written.
			if ( restrictedProps.contains( entry.getKey() ) || entry.getValue() instanceof JSONObject ) {
				continue;
			}
			// The description goes to the first DOCINFO row, not to the doclink row itself.
			if( entry.getKey().equals( dcNsPrefix + ":description" ) ) {
				mbo.getMboSet("DOCINFO").getMbo(0).setValue("description", (String) entry.getValue(), 38L );
				continue;
			}
			IfaceColumnInfo ifaceColInfo = getIfaceColumnInfo( entry.getKey() );
			if( ifaceColInfo != null )
			{
				if ( ifaceColInfo.isRestricted() ) {
					continue;
				}
				// There is no continue here, so after DOCINFO is set, the same value also flows
				// through the type dispatch below onto the doclink.
				if (ifaceColInfo.getName().equalsIgnoreCase("show"))
				{
               mbo.getMboSet("DOCINFO").getMbo(0).setValue(ifaceColInfo.getName(), (((Boolean) entry.getValue()).booleanValue()),
                     38L);
				}
				// The JSON value must match the column type: Double for double columns, Long for
				// long columns, a date string for dates, Boolean for type 12 and String otherwise.
				// A mismatch throws ClassCastException. Blob columns are skipped.
				int maxType = ifaceColInfo.getMboValueInfo().getTypeAsInt();

				if( ConversionUtil.isMaxTypeBlob(  maxType ) ) {
					continue;
				}
				if( ConversionUtil.isMaxTypeDouble(  maxType ) ) {
					mbo.setValue( ifaceColInfo.getName(), (( Double ) entry.getValue()).doubleValue(), 38L );
					continue;
				}
				if( ConversionUtil.isMaxTypeLong( maxType ) ) {
					mbo.setValue( ifaceColInfo.getName(), (( Long ) entry.getValue()).longValue(), 38L );
					continue;
				}
				if( ConversionUtil.isMaxTypeDate( maxType ) ) {
					mbo.setValue( ifaceColInfo.getName(), ConversionUtil.stringToDate((String) entry.getValue()), 38L);
					continue;
				}
				if( maxType == 12 ) {
					mbo.setValue( ifaceColInfo.getName(),  ((Boolean) entry.getValue()).booleanValue(), 38L );
					continue;
				}
				mbo.setValue( ifaceColInfo.getName(), (String) entry.getValue(), 38L );
					
			}	
		}
		// The set is closed right after the save, so the mbo's set is not reused afterwards.
		mbo.getThisMboSet().save();
		mbo.getThisMboSet().close();
		
		if (logger.isDebugEnabled()) {
			logger.debug("processed attached document update");	
		}

		logger.debug( "Leaving setAttachments" );
	}
	
	
	protected void setExternalId( String externalId, MboRemote mbo ) throws RemoteException, MXException {
		// The external id has the form "attribute:value", with the colon after at least one
		// character. For example, "ownerid:42" on a numeric attribute sets the long 42. Only the
		// first two parts of the split are used.
		if ( externalId != null && externalId.indexOf(':') > 0) {
			String[] idData = externalId.split(":");
			
			MboValueInfo mboValueInfo = mbo.getThisMboSet().getMboSetInfo().getMboValueInfo(idData[0]);
			if( mboValueInfo.isNumeric() ) {
				mbo.setValue(idData[0], Long.parseLong(idData[1]), 38L);
			} else {
				mbo.setValue(idData[0], idData[1], 38L);
			}
		}

	}
	
	protected void logTransaction(MXLogger logger, String txid, MboRemote mbo) throws MXException, RemoteException
	{

		// a non-empty txid is logged in the oslctransaction set
		UserInfo userInfo = mbo.getUserInfo();
		// The logged HTTP method is always POST.
		String httpMethod = "POST";
		if (txid != null && txid.trim().length() != 0)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("received OSLC " + httpMethod + " request with transactionid " + txid);
			}
			// The transaction row records the txid, the sender login, the server date and the
			// doclink's ownerid as resid.
			MboSet mboSet = (MboSet) mbo.getMboSet("$oslctransaction", "oslctransaction");
			Mbo mboTx = (Mbo) mboSet.add();
			mboTx.setValue("txid", txid);
			mboTx.setValue("httpmethod", httpMethod);
			mboTx.setValue("txsender", userInfo.getLoginID());
			mboTx.setValue("txdate", MXServer.getMXServer().getDate());
			mboTx.setValue("resid", mbo.getInt("ownerid"));
		}
		else
		{
			logger.debug("no transactionid from OSLC request ..");
		}
	}
	
	
	public long createAttachments(MXLogger logger, String wwwURL, String documentName, String description,
		String docType, MboSetRemote doclinkSet, String urlType, byte[] data, String externalId, String txid) throws MXException, RemoteException 
	{
		
		logger.debug( "Entering setAttachments with urlType "  + urlType);
		
		
		MboRemote mbo = doclinkSet.add();
		
		// The unique id is read before any save and is what both paths return.
		long uniqueIdValue = mbo.getUniqueIDValue();


		MboValueInfo mboValueInfo = mbo.getThisMboSet().getMboSetInfo().getMboValueInfo("document");
		int docnameLength = mboValueInfo.getLength();
		// The document name is cut to the column length. For example, with a length of 20, a
		// 30-character name keeps its first 20 characters.
		if(documentName.length() > docnameLength) {
			mbo.setValue("document", documentName.substring(0, docnameLength) , 38L);
		} else {
			mbo.setValue("document", documentName, 38L);
		}
		// When no description is given, the document name is used as the description.
		mbo.setValue("description", description == null ? documentName : description, 38L);
		setExternalId( externalId, mbo );
		if( docType != null  ) {
			mbo.setValue("doctype", docType);
		}
		
		//
		// this is a link to a URL
		//
		if( wwwURL != null ) 
		{
			if (logger.isDebugEnabled()) {
				logger.debug("No attached document " + wwwURL );
			}
			
			if(urlType == null)
			{
				 // The default URL type is the external value of the internal "WWW" in the URLTYPE
				 // domain.
				 urlType = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("URLTYPE", "WWW", mbo);
			}
			
			mbo.setValue("urltype", urlType);
			mbo.setValue("urlname", wwwURL, 38L);
			mbo.setValue("newurlname", wwwURL, 38L);
			mbo.setValue("addinfo", true, 38L);
			// The URL path saves and returns right away: no size check, no transaction log and no
			// storage write.
			doclinkSet.save();
			return uniqueIdValue;
			
		} 
		else 
		{
			
			
			if(urlType == null)
			{
				urlType	= MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("URLTYPE", "FILE", mbo);
			}
			mbo.setValue("urltype", urlType);
			//
			// this is a file attachment
			//


			// check data max size
			checkDocumentMaxSize(data);
	
			if (logger.isDebugEnabled()) {
				logger.debug( "processing attached document " + documentName );
			}
			
			String fullPath =  docStore.getAttachmentQualifiedName(mbo, documentName);
			
			if (logger.isDebugEnabled()) {
				logger.debug( "full path=" + fullPath );
			}


			mbo.setValue("urlname", fullPath, 38L);
			mbo.setValue("newurlname", fullPath, 38L);
			mbo.setValue("addinfo", true, 38L);
			
			// The transaction row is added and the set saved before the bytes are written, so the
			// storage path is already recorded on the row when createAttachment runs.
			logTransaction(logger, txid, mbo);

			doclinkSet.save();
			
			docStore.createAttachment( fullPath, data, 	getContentTypeFrom(mbo) );

		}
		
		logger.debug( "Leaving setAttachments" );
		return uniqueIdValue;
	}

	@Deprecated
	private void checkDocumentMaxSize(byte[] document) throws MXException, RemoteException 
	{
		// The limit is given in megabytes. Null or empty means 10 MB (10485760 bytes), and "5"
		// gives 5242880 bytes. A non-numeric value throws NumberFormatException.
		String maxSizeMB = MXServer.getMXServer().getProperty("mxe.doclink.maxfilesize");
		int maxMegsNumber;
		int maxSize;

		// read the variables
		if (maxSizeMB == null || maxSizeMB.equals(""))
		{
			maxMegsNumber = 10;
			maxSize = 10*1024*1024;
		} 
		else 
		{
			maxMegsNumber = (new Integer(maxSizeMB)).intValue();
			maxSize = (maxMegsNumber*1024*1024);
		}
		
		int docSize = document.length;
		if(docSize > maxSize) 
		{
			// The error message reports the limit in megabytes, not bytes.
			Object params[] = { new Integer(maxMegsNumber).toString() };
   			throw new MXApplicationException("jspmessages", "contentLengthExceedsLimit", params);
		}
	}

	
	
	/**
	 * Prefers the content type implied by the document name, then the one implied by urlname, else
	 * the cache default. For example, if "report" maps to the default but urlname ends in ".pdf",
	 * the urlname's type is returned.
	 */
	public static String getContentTypeFrom( MboRemote docLinkMbo ) throws RemoteException, MXException 
	{
		FileExtensionCache feCache = FileExtensionCache.getInstance();
		
		String contentTypeOnDocument = feCache.forFileName( docLinkMbo.getString("document"));
		if( feCache.getDefaultContentType().equals( contentTypeOnDocument ) == false ) {
			return contentTypeOnDocument;
		}
	
		String contentTypeOnUrlName = feCache.forFileName( docLinkMbo.getString("urlname"));
		if( feCache.getDefaultContentType().equals( contentTypeOnUrlName ) == false ) {
			return contentTypeOnUrlName;
		}

		return  feCache.getDefaultContentType();
	
	}
	
}
