package psdi.plusg.iface.app.location;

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

/**
 * Outbound user exit for location meters: adds location and site ids to each object structure,
 * then transforms the message into mimosa xml before publishing.
 */
@SuppressWarnings("serial")
public class PlusGLocMeterExit extends UserExit 
{

	@Override
	public StructureData setUserValueOut(StructureData structureData)
			throws MXException, RemoteException 
	{
		// Relies on the cursor starting at the first object structure. getCurrentData and
		// getCurrentMbo follow the cursor, not i.
		for (int i = 0; i < structureData.getSize(); i++) 
		{
			Element element = structureData.getCurrentData();
			MboRemote currentMbo = structureData.getCurrentMbo();
			MboSetRemote locationSet = null;
			MboRemote location = null;
			
			// Retrieve the matching record in the location table, where the readings are updated.
			// If the object is toBeAdded (new), then it will have a parent, namely, the location.
			// This happens, for example, when a location is created and a metername is added.
			if (currentMbo.isNew() || currentMbo.toBeDeleted()) 
			{
				// Obtain location MBO directly from parent
				location = currentMbo.getOwner();
			}
			// When the location already exists and one of the meter readings were newly inserted / updated  
			else
			{
				// Obtain location MBO directly
				locationSet = currentMbo.getMboSet("LOCATION");
				// Only the first related location is used.
				location = locationSet.getMbo(0);				
			}
			
			// Populate the plusgLocOpenOmid attribute
			Element plusgLocOpenOmid = new Element("PLUSGLOCATIONOPENOMUID", element.getNamespace());
			// Sent as a decimal integer string. The inbound exit reads it back with
			// Integer.parseInt.
			plusgLocOpenOmid.setText(Integer.toString(location.getInt("PLUSGOPENOMUID")));
			element.addContent(plusgLocOpenOmid);
			
			// Populate the plusgSiteOpenOmid attribute
			MboSetRemote siteSet = location.getMboSet("SITE");
			MboSetRemote organizationSet = siteSet.getMbo(0).getMboSet("ORGANIZATION");
			Element plusgSiteOpenOmid = new Element("PLUSGSITEOPENOMUID", element.getNamespace());
			// 16 upper-case hex digits: organization id, then site id, each zero-padded to 8. For
			// example, org 26 and site 255 give 0000001A000000FF. The inbound exit takes
			// characters 8 to 16 as the site id.
			plusgSiteOpenOmid.setText(
					String.format("%8s", Integer.toHexString(organizationSet.getMbo(0).getInt("PLUSGOPENOMUID")).toUpperCase()).replace(" ", "0") +
					String.format("%8s", Integer.toHexString(siteSet.getMbo(0).getInt("PLUSGOPENOMUID")).toUpperCase()).replace(" ", "0")				
			);
			element.addContent(plusgSiteOpenOmid);
			
			// Must stay last in the loop body so each pass enriches a different object structure.
			structureData.moveToNextObjectStructure();
		}
	
		structureData.getData();

		StructureData mimosaStructureData = null;

		if(this.integrationLogger.isDebugEnabled())
		{
			this.integrationLogger.debug("[PLUSG] Transforming maximo xml into mimosa xml");

			try 
			{
				this.integrationLogger.debug("[PLUSG] MAXIMO XML:");
				this.integrationLogger.debug("[PLUSG] " + new String (structureData.getDataAsBytes(), "UTF-8"));
			} 
			catch (UnsupportedEncodingException e) 
			{
				this.integrationLogger.debug("[PLUSG] " + e.getStackTrace());
				this.integrationLogger.error("[PLUSG] Error while printing MAXIMO XML on logger");				
			}	
		}

		// Transform maximo xml into mimosa xml
		Document mimosaDocument;
		try 			
		{
			TransformerFactory factory = TransformerFactory.newInstance();	
			InputStream xslStream = getClass().getClassLoader().getResourceAsStream("psdi/plusg/iface/app/location/mimosa_locmeter.xsl");
			Templates template;
			try
			{
				template = factory.newTemplates(new StreamSource(xslStream));         
			}
			finally
			{
				if (xslStream != null)
				{
					xslStream.close();
				}
			}
			Transformer transformer = template.newTransformer();

			// Transforms the whole document once, after every structure has been enriched.
			JDOMSource in = new JDOMSource(structureData.getData());
			JDOMResult out = new JDOMResult();

			transformer.transform (in, out);
			mimosaDocument = out.getDocument();
		} 
		catch (Exception e) 
		{
			this.integrationLogger.debug("[PLUSG] " + e.getStackTrace());
			throw new MXApplicationException("plusgsystem", "xmlTransformationFailure");
		}
		mimosaStructureData = new StructureData(mimosaDocument);

		if(this.integrationLogger.isDebugEnabled())
		{
			this.integrationLogger.debug("[PLUSG] Transformation finished");

			try 
			{
				this.integrationLogger.debug("[PLUSG] MIMOSA XML:");
				this.integrationLogger.debug("[PLUSG] " + new String (mimosaStructureData.getDataAsBytes(), "UTF-8"));
			} 
			catch (UnsupportedEncodingException e) 
			{
				this.integrationLogger.debug("[PLUSG] " + e.getStackTrace());
				this.integrationLogger.error("[PLUSG] Error while printing MIMOSA XML on logger");				
			}	
		}

		// Pass mimosa enriched xml to actual publish channel
		return super.setUserValueOut(mimosaStructureData);	}
}
