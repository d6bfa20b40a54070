/*
 * Adds two identifier elements to each outgoing asset-meter record, converts the whole message to
 * another XML format with an XSL stylesheet, and passes the result to the base exit. The loop
 * walks the records through the cursor in StructureData, using each record's current XML element
 * and current mbo, and appends PLUSGASSETOPENOMUID and PLUSGSITEOPENOMUID. After the loop, the
 * full document is transformed with mimosa_assmeter.xsl from the classpath. Any failure while
 * loading or applying the stylesheet becomes an MXApplicationException with key
 * xmlTransformationFailure. When debug logging is on, the XML is logged before and after the
 * transformation.
 */
package psdi.plusg.iface.app.asset;

import java.io.IOException;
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
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGAssMeterExit extends UserExit {

	@Override
	public StructureData setUserValueOut(StructureData object) throws MXException, RemoteException 
	{
		// getCurrentData and getCurrentMbo read the record under the cursor, so the cursor must be
		// advanced at the end of each pass; otherwise every pass would edit the same record.
		for (int i = 0; i < object.getSize(); ++i)
		{	
			Element data = object.getCurrentData();
			MboRemote mbo = object.getCurrentMbo();
			MboRemote asset = null;
			
			// A meter row that is new or marked for deletion takes its owner as the asset; any
			// other row reads the asset through the ASSET relationship.
			if(mbo.isNew() || mbo.toBeDeleted())
			{
				asset = mbo.getOwner();
			}
			else
			{
				asset = mbo.getMboSet("ASSET").getMbo(0);
			}
			
			// Asset UID
			Element uid = new Element("PLUSGASSETOPENOMUID", data.getNamespace());
			// The asset UID is written in plain decimal, unlike the site UID below.
			String openomUID = Integer.toString(asset.getInt("PLUSGOPENOMUID"));
	
			uid.setText(openomUID);
			data.addContent(uid);
			
			// SiteID UID
			MboSetRemote siteSet = asset.getMboSet("NEWSITE");
			MboSetRemote orgSet = siteSet.getMbo(0).getMboSet("ORGANIZATION");
			Element siteUid = new Element("PLUSGSITEOPENOMUID", data.getNamespace());
			
			// Each UID becomes 8 upper-case hex digits padded on the left with zeros, organization
			// first and then site. For example, org 255 gives "000000FF" and site 4096 gives
			// "00001000", so the text is "000000FF00001000".
			String concatUID = String.format("%8s", Integer.toHexString(orgSet.getMbo(0).getInt("PLUSGOPENOMUID")).toUpperCase()).replace(" ", "0");
			concatUID += String.format("%8s", Integer.toHexString(siteSet.getMbo(0).getInt("PLUSGOPENOMUID")).toUpperCase()).replace(" ", "0");
			
			siteUid.setText(concatUID);
			data.addContent(siteUid);
	
			// This moves the cursor so the next pass sees the next record.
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
		InputStream pushTemplateAssetXSLStream = null;
		
		try
		{
			//Retrieving the XSL file associated with this enterprise service  
	    	pushTemplateAssetXSLStream = this.getClass().getClassLoader().getResourceAsStream("psdi/plusg/iface/app/asset/mimosa_assmeter.xsl");
	    	TransformerFactory tFactory = TransformerFactory.newInstance();
	        Templates template = tFactory.newTemplates(new StreamSource(pushTemplateAssetXSLStream));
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
		finally
		{
			// The stream is closed here whether the transformation succeeded or threw.
			if (pushTemplateAssetXSLStream != null)
			{
				try
				{
					pushTemplateAssetXSLStream.close();
				}
				catch (IOException e)
				{
					integrationLogger.debug("[PLUSG] " + e.getStackTrace());
				}
			}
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
	    
		
		// The base exit receives a fresh StructureData built from the transformed document, not
		// the input object.
		return super.setUserValueOut(new StructureData(mimosaXMLDoc));
	}
}
