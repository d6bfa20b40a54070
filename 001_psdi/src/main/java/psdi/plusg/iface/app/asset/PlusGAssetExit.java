/*
 * Adds site, location and status elements to each outgoing asset record, then transforms the whole
 * message with mimosa_asset.xsl and hands the result to the base exit. For each record under the
 * StructureData cursor, the site and organization are loaded by key from the current mbo. Their
 * UIDs are joined into a 16-digit hex string. The location UID, or 0 when there is no location, is
 * added next. The status is added as a numeric code taken from STATUS_CODES. Transformation errors
 * become an MXApplicationException with key xmlTransformationFailure. With debug on, the XML is
 * logged before and after the transformation.
 */
package psdi.plusg.iface.app.asset;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.transform.JDOMResult;
import org.jdom.transform.JDOMSource;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.UserExit;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGAssetExit extends UserExit {

	/**
	 * This maps an internal asset status, with spaces turned into underscores, to the numeric code
	 * written into STATUSCODE.
	 */
	public enum STATUS_CODES
	{
		OPERATING(1), NOT_READY(2), DECOMMISSIONED(3);
		 
		private int value;
		 
		public int getValue() {
			return value;
		}

		STATUS_CODES(int value)
		{
			this.value=value;
		}

	}
	
	@Override
	public StructureData setUserValueOut(StructureData object) throws MXException, RemoteException 
	{
		for (int i = 0; i < object.getSize(); ++i)
		{	
			Element data = object.getCurrentData();
			MboRemote mbo = object.getCurrentMbo();
			
			// The site and organization are fetched with bound SqlFormat where clauses on named
			// sets, keyed by the record's own siteid and orgid.
			SqlFormat siteFormat = new SqlFormat("siteid = :1");
			siteFormat.setObject(1, "SITE", "siteid", mbo.getString("siteid"));
			MboSetRemote siteSet = mbo.getMboSet("$SITE", "SITE", siteFormat.format());
			
			SqlFormat orgFormat = new SqlFormat("orgid = :1");
			orgFormat.setObject(1, "ORGANIZATION", "orgid", mbo.getString("orgid"));
			MboSetRemote orgSet = mbo.getMboSet("$ORG", "ORGANIZATION", orgFormat.format());
			
			Element siteUid = new Element("PLUSGSITEOPENOMUID", data.getNamespace());
	
			// The organization UID and then the site UID are each padded to 8 upper-case hex
			// digits. For example, org 10 and site 300 give "0000000A" + "0000012C" =
			// "0000000A0000012C".
			String concatUID = String.format("%8s", Integer.toHexString(orgSet.getMbo(0).getInt("PLUSGOPENOMUID")).toUpperCase()).replace(" ", "0");
			concatUID += String.format("%8s", Integer.toHexString(siteSet.getMbo(0).getInt("PLUSGOPENOMUID")).toUpperCase()).replace(" ", "0");
			
			siteUid.setText(concatUID);
			data.addContent(siteUid);
			
			MboSetRemote locSet = mbo.getMboSet("LOCATION");
			Element locUid = new Element("PLUSGLOCATIONSOPENOMUID", data.getNamespace());
			
			// An asset without a location gets the text "0" rather than no element.
			if(locSet.getMbo(0) != null)
			{
				locUid.setText(Integer.toString(locSet.getMbo(0).getInt("PLUSGOPENOMUID")));	
			}
			else
			{
				locUid.setText(Integer.toString(0));
			}			
			data.addContent(locUid);
			
			// The displayed status is translated to its internal value, and spaces become
			// underscores before the enum lookup. For example, "NOT READY" becomes NOT_READY,
			// which gives 2. An internal value outside the three enum names makes valueOf throw
			// IllegalArgumentException, which this method does not catch.
			int statusCode = STATUS_CODES.valueOf(MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("LOCASSETSTATUS", mbo.getString("status"),mbo).replace(" ", "_")).getValue();
			Element code = new Element("STATUSCODE", data.getNamespace());
			code.setText(Integer.toString(statusCode));
			data.addContent(code);
			
			
			// The cursor has to move on so the next pass reads the next record.
			object.moveToNextObjectStructure();
		}
		
		StructureData maximoXML = object;
		maximoXML.getData();
		
		if (integrationLogger.isDebugEnabled())
		{
			integrationLogger.debug("[PLUSG] Transforming maximo xml into mimosa xml");
			try
			{
				integrationLogger.debug("[PLUSG] MAXIMO XML:");
				integrationLogger.debug("[PLUSG] " + new String(maximoXML.getDataAsBytes(), "UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				integrationLogger.debug("[PLUSG] " + e.getStackTrace());
				integrationLogger.error("[PLUSG] Error while printing MAXIMO XML on logger");
			}
		}
		
		Document mimosaXMLDoc = null;
		
		try
		{
			//Retrieving the XSL file associated with this enterprise service  
	    	InputStream pushTemplateAssetXSLStream = this.getClass().getClassLoader().getResourceAsStream("psdi/plusg/iface/app/asset/mimosa_asset.xsl");
	    	TransformerFactory tFactory = TransformerFactory.newInstance();
	        Templates template = tFactory.newTemplates(new StreamSource(pushTemplateAssetXSLStream));
	        // Templates keeps the compiled stylesheet, so the stream can be closed before the
	        // transformer is created.
	        pushTemplateAssetXSLStream.close();
	        Transformer transformer = template.newTransformer();
	        JDOMSource source = new JDOMSource(maximoXML.getData());
	        JDOMResult result = new JDOMResult();
	        transformer.transform(source, result);
	        
	        mimosaXMLDoc = result.getDocument();
		} 
		catch(Exception e)
		{
			integrationLogger.debug("[PLUSG] " + e.getStackTrace());
			throw new MXApplicationException("plusgsystem", "xmlTransformationFailure");
		}
		
		StructureData mimosaXML = new StructureData(mimosaXMLDoc);
		
		if (integrationLogger.isDebugEnabled())
		{
			integrationLogger.debug("[PLUSG] Transformation finished");
			try
			{
				integrationLogger.debug("[PLUSG] MIMOSA XML:");
				integrationLogger.debug("[PLUSG] " + new String(mimosaXML.getDataAsBytes(), "UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				integrationLogger.debug("[PLUSG] " + e.getStackTrace());
				integrationLogger.error("[PLUSG] Error while printing MIMOSA XML on logger");
			}
		}
	    
		
		// The transformed document, not the input object, is what the base exit receives.
		return super.setUserValueOut(mimosaXML );
	}
	
}
