/*
 * Turns an incoming MIMOSA location meter message into integration XML. The message is first
 * validated against an XSD from the classpath and then transformed with an XSL stylesheet. After
 * that, three numeric identifiers in the first reading are replaced by the codes stored in the
 * LOCATIONS, SITE and LOCATIONMETER records they point to. Each lookup must match exactly one
 * record, or the method stops with a plusgsystem error.
 */
package psdi.plusg.iface.app.location;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.transform.JDOMResult;
import org.jdom.transform.JDOMSource;
import org.xml.sax.SAXException;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.ExternalExit;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.iface.router.SchemaValidator;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGLocationMeterInExit extends ExternalExit 
{	
	/**
	 * Validate incoming mimosa xml, transform it into maximo integration xml and map the values properly
	 * 
	 * @param structureData The incoming mimosa xml
	 * @return A maximo integration xml including all the mapped values
	 * @throws MXException General exception
	 * @throws RemoteException If unable to execute remote method
	 */
	@Override
	public StructureData mapDataIn(StructureData structureData) throws MXException, RemoteException 
	{
		structureData.getData();
		
		URL xsdFile = getClass().getClassLoader().getResource("psdi/plusg/iface/router/mimosa_trendmanagement.xsd");

		// Validate incoming mimosa xml
		try 
		{
			// The whole message is decoded as UTF-8 and checked before any transform. An encoding
			// failure maps to invalidEncoding, while SAX parse or validation failures and I/O
			// failures all map to errorValidateIncoming.
			SchemaValidator.validateXML(new String (structureData.getDataAsBytes(), "UTF-8"), xsdFile);
		} 
		catch (UnsupportedEncodingException e1) 
		{
			this.integrationLogger.debug("[PLUSG] : ", e1);
			throw new MXApplicationException("plusgsystem", "invalidEncoding");
		} 
		catch (SAXException e1) 
		{
			this.integrationLogger.debug("[PLUSG] : ", e1);
			throw new MXApplicationException("plusgsystem", "errorValidateIncoming");
		} 
		catch (IOException e1) 
		{
			this.integrationLogger.debug("[PLUSG] : ", e1);
			throw new MXApplicationException("plusgsystem", "errorValidateIncoming");
		}

		if(this.integrationLogger.isDebugEnabled())
		{
			this.integrationLogger.debug("[PLUSG] Transforming mimosa xml into maximo xml");
			
			try 
			{
				this.integrationLogger.debug("[PLUSG] MIMOSA XML:");
				this.integrationLogger.debug("[PLUSG] " + new String (structureData.getDataAsBytes(), "UTF-8"));
			} 
			catch (UnsupportedEncodingException e1) 
			{
				this.integrationLogger.debug("[PLUSG] : ", e1);
				this.integrationLogger.error("[PLUSG] Error while printing MAXIMO XML on logger");				
			}
		}
		
		StructureData maximoStructureData = null;	

		// Transform mimosa xml into maximo xml
		Document maximoDocument;
		try 			
		{
			TransformerFactory factory = TransformerFactory.newInstance();	
			InputStream xslStream = getClass().getClassLoader().getResourceAsStream("psdi/plusg/iface/app/location/mimosa_in_locationmeter.xsl");
			Templates template;
			try
			{
				template = factory.newTemplates(new StreamSource(xslStream));
			}
			finally
			{
				if (xslStream != null)
					xslStream.close();
			}
			Transformer transformer = template.newTransformer();

			JDOMSource in = new JDOMSource(structureData.getData());
			JDOMResult out = new JDOMResult();

			transformer.transform (in, out);
			maximoDocument = out.getDocument();
		} 
		catch (Exception e) 
		{
			this.integrationLogger.debug("[PLUSG] : ", e);
			throw new MXApplicationException("plusgsystem", "xmlTransformationFailure");
		}
		maximoStructureData = new StructureData(maximoDocument);
		
		// Resolve locationid
		Element locationMeterReadingsElem = (Element) ((Element) maximoStructureData.getData().getContent().get(0)).getChildren().get(0);
		// The path runs from the document's first content node, taken as the root element, to the
		// root's first child and then to that child's first child. Only this first reading has its
		// identifiers resolved; any further readings keep the values the stylesheet wrote.
		Element locationMeterReadingElem = (Element) locationMeterReadingsElem.getChildren().get(0);
		Element locationIdElem = locationMeterReadingElem.getChild("LOCATION", locationMeterReadingElem.getNamespace());		
		String plusgLocOpenOmid = locationIdElem.getValue();
		
		MboSetRemote locationSet = getMboSet("LOCATIONS");
		
		SqlFormat locationWhereFormat = new SqlFormat("plusgopenomuid = :1");
		// LOCATION carries the location's plusgopenomuid as decimal text, so it must parse as an
		// int. No match and several matches both raise locationIDNotUnique. On success the text is
		// overwritten with the location code.
		locationWhereFormat.setInt(1, Integer.parseInt(plusgLocOpenOmid));
		locationSet.setWhere(locationWhereFormat.format());
		// Reset reloads the set with the new where clause, so count reflects the filter; the same
		// order is used for the site and meter lookups.
		locationSet.reset();

		if (locationSet.count() != 1)
				throw new MXApplicationException("plusgsystem", "locationIDNotUnique");
		locationIdElem.setText(locationSet.getMbo(0).getString("location"));
		
		// Resolve siteid
		Element siteIdElem = locationMeterReadingElem.getChild("SITEID", locationMeterReadingElem.getNamespace());
		String plusgSiteOpenOmid = siteIdElem.getValue();
		
		MboSetRemote siteSet = getMboSet("SITE");
		
		SqlFormat siteWhereFormat = new SqlFormat("plusgopenomuid = :1");
		// SITEID carries sixteen hex digits: eight for the organization uid followed by eight for
		// the site uid. Only the last eight are used. For 0000001A0000002F, the substring 0000002F
		// parses to 47, which is then matched against the site's plusgopenomuid. Text shorter than
		// sixteen characters makes substring throw.
		siteWhereFormat.setInt(1, Integer.parseInt(plusgSiteOpenOmid.substring(8, 16), 16));
		siteSet.setWhere(siteWhereFormat.format());
		siteSet.reset();

		if (siteSet.count() != 1)
				throw new MXApplicationException("plusgsystem", "siteIDNotUnique");
		siteIdElem.setText(siteSet.getMbo(0).getString("siteid"));
		
		// Resolve locationmeterid
		Element locationMeterElem = locationMeterReadingElem.getChild("LOCATIONMETER", locationMeterReadingsElem.getNamespace());
		Element locationMeterNameElem = locationMeterElem.getChild("METERNAME", locationMeterReadingElem.getNamespace());
		// METERNAME carries a decimal locationmeterid, which is matched against the
		// locationmeterid column itself rather than a plusgopenomuid. The text is then replaced
		// with that meter's name.
		String plusgLocMeterOpenOmid = locationMeterNameElem.getValue();
		
		MboSetRemote locationMeterSet = getMboSet("LOCATIONMETER");
		
		SqlFormat locationMeterWhereFormat = new SqlFormat("locationmeterid = :1");
		locationMeterWhereFormat.setInt(1, Integer.parseInt(plusgLocMeterOpenOmid));
		locationMeterSet.setWhere(locationMeterWhereFormat.format());
		locationMeterSet.reset();

		if (locationMeterSet.count() != 1)
				throw new MXApplicationException("plusgsystem", "meterIDNotUnique");
		locationMeterNameElem.setText(locationMeterSet.getMbo(0).getString("metername"));	
		
		if(this.integrationLogger.isDebugEnabled())
		{
			this.integrationLogger.debug("[PLUSG] Transformation finished");
			
			try 
			{
				this.integrationLogger.debug("[PLUSG] MAXIMO XML:");
				this.integrationLogger.debug("[PLUSG] " + new String (maximoStructureData.getDataAsBytes(), "UTF-8"));
			} 
			catch (UnsupportedEncodingException e1) 
			{
				this.integrationLogger.debug("[PLUSG] : ", e1);
				this.integrationLogger.error("[PLUSG] Error while printing MIMOSA XML on logger");				
			}
		}
		
		// The returned document is the transformed one carrying the three resolved values, not the
		// incoming message.
		return maximoStructureData;
	}
}
