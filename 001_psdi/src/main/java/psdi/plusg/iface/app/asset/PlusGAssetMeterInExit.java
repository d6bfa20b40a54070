/*
 * Turns an incoming meter-reading message into the record shape the asset-meter processor reads.
 * The raw XML is first checked against mimosa_trendmanagement.xsd. It is then transformed with
 * mimosa_in_assetmeter.xsl. After that, the external IDs left in ASSETNUM, SITEID and METERNAME
 * are replaced with the Maximo asset number, site ID and meter name, found by looking up
 * PLUSGOPENOMUID or ASSETMETERID. Validation, transformation and lookup failures all become
 * MXApplicationException with plusgsystem keys.
 */
package psdi.plusg.iface.app.asset;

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

public class PlusGAssetMeterInExit extends ExternalExit {

	@Override
	public StructureData mapDataIn(StructureData xml) throws MXException, RemoteException 
	{
		xml.getData();

		//Retrieving the mimosa schema
		URL fileXSD = this.getClass().getClassLoader().getResource("psdi/plusg/iface/router/mimosa_trendmanagement.xsd");
		
		//Validates the incoming rawXML against the XSD file
		try
		{
			// SAX and I/O errors from validation both map to errorValidateIncoming, so an invalid
			// message never reaches the transformation.
			SchemaValidator.validateXML(new String(xml.getDataAsBytes(), "UTF-8"), fileXSD);
		}
		catch(UnsupportedEncodingException ee)
		{
			integrationLogger.debug("[PLUSG] : ", ee);
			throw new MXApplicationException("plusgsystem", "invalidEncoding");
		}    	
		catch(SAXException se)
		{
			integrationLogger.debug("[PLUSG] : ", se);
			throw new MXApplicationException("plusgsystem", "errorValidateIncoming");
		} 
		catch (IOException ioe) 
		{
			integrationLogger.debug("[PLUSG] : ", ioe);
			throw new MXApplicationException("plusgsystem", "errorValidateIncoming");	
		}

		if(integrationLogger.isDebugEnabled())
		{
			integrationLogger.debug("[PLUSG] Transforming mimosa xml into maximo xml");
			try
			{
				integrationLogger.debug("[PLUSG] MIMOSA XML:");
				integrationLogger.debug("[PLUSG] " + new String(xml.getDataAsBytes(), "UTF-8"));
			}
			catch (UnsupportedEncodingException ee)
			{
				integrationLogger.debug("[PLUSG] : ", ee);
				integrationLogger.error("[PLUSG] Error while printing MAXIMO XML on logger");
			}
		}

		Document maximoXMLDoc = null;
		InputStream pushTemplateStream = null;

		try
		{
			//Retrieving the XSL file associated with this enterprise service  
			String xslTemplate = "psdi/plusg/iface/app/asset/mimosa_in_assetmeter.xsl";
			// This stream is closed in the finally block whether or not the transformation
			// succeeds.
			pushTemplateStream = this.getClass().getClassLoader().getResourceAsStream(xslTemplate);
			
			//Initializing the transformer
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Templates template = tFactory.newTemplates(new StreamSource(pushTemplateStream));
			Transformer transformer = template.newTransformer();
			
			//Performing the transformation from mimosa xml to maximo xml
			JDOMSource source = new JDOMSource(xml.getData());
			JDOMResult result = new JDOMResult();
			transformer.transform(source, result);
			maximoXMLDoc = result.getDocument();
		}
		catch(Exception e)
		{
			integrationLogger.debug("[PLUSG] : ", e);

			throw new MXApplicationException("plusgsystem", "xmlTransformationFailure");
		}
		finally
		{
			if (pushTemplateStream != null)
			{
				try
				{
					pushTemplateStream.close();
				}
				catch (IOException ioe)
				{
					integrationLogger.debug("[PLUSG] : ", ioe);
				}
			}
		}

		StructureData userXML = new StructureData(maximoXMLDoc);

		// The root is the first content node of the transformed document, and the record is the
		// root's first child. Only that one record is rewritten.
		Element root = (Element)userXML.getData().getContent().get(0);

		MboSetRemote assetSet;
		SqlFormat sqlf;
		
		Element asset = ((Element)root.getChildren().get(0));
		
		//Asset number
		Element assetN = ((Element)asset.getChildren().get(0));
		Element assetNum = assetN.getChild("ASSETNUM", assetN.getNamespace());
		// The transformed ASSETNUM holds the decimal PLUSGOPENOMUID of the asset. A non-numeric
		// value makes parseInt throw NumberFormatException.
		String uid = assetNum.getValue();
		assetSet = this.getMboSet("ASSET");
		sqlf = new SqlFormat("plusgopenomuid = :1");
		sqlf.setInt(1, Integer.parseInt(uid));		
		assetSet.setWhere(sqlf.format());
		assetSet.reset();
		// Zero matches and more than one match are both rejected, so the replacement asset number
		// always comes from exactly one row.
		if(assetSet.count() != 1)throw new MXApplicationException("plusgsystem", "assetIDNotUnique");
		assetNum.setText(assetSet.getMbo(0).getString("assetnum"));
		
		//Asset site id
		Element siteId = assetN.getChild("SITEID", assetN.getNamespace());
		String suid = siteId.getValue();
		MboSetRemote siteSet;
		siteSet = this.getMboSet("SITE");
		// SITEID holds the 16-hex-digit organization-plus-site UID built by the outbound exits.
		// For example, "000000FF00001000" gives "00001000", which is site 4096. A shorter string
		// throws StringIndexOutOfBoundsException. A site part above 7FFFFFFF throws
		// NumberFormatException.
		sqlf = new SqlFormat("plusgopenomuid = :1");
		// the site part of the UID is the last 8 hex digits
		sqlf.setInt(1, Integer.parseInt(suid.substring(8, 16), 16));		
		siteSet.setWhere(sqlf.format());
		siteSet.reset();
		if(siteSet.count() != 1)throw new MXApplicationException("plusgsystem", "siteIDNotUnique");
		siteId.setText(siteSet.getMbo(0).getString("siteid"));
		
		//Asset Meter
		Element assetMN = assetN.getChild("ASSETMETER", asset.getNamespace());
		Element assetMeter = assetMN.getChild("METERNAME", assetN.getNamespace());
		// METERNAME carries the numeric ASSETMETERID. It is replaced by that row's meter name,
		// which is the value the processor below filters on.
		int metername = Integer.valueOf(assetMeter.getValue()).intValue();
		MboSetRemote assetMeterSet = this.getMboSet("ASSETMETER");
		SqlFormat meterSQLFormat = new SqlFormat("assetmeterid = :1");
		meterSQLFormat.setInt(1, metername);
		assetMeterSet.setWhere(meterSQLFormat.format());
		assetMeterSet.reset();
		// The lookup goes across all asset meters by ID, not only those of the asset found above.
		if (assetMeterSet.count() != 1) throw new MXApplicationException("plusgsystem", "meterIDNotUnique");
		assetMeter.setText(assetMeterSet.getMbo(0).getString("metername"));
		
		if(integrationLogger.isDebugEnabled())
		{
			integrationLogger.debug("[PLUSG] Transformation finished");
			try
			{
				integrationLogger.debug("[PLUSG] MAXIMO XML:");
				integrationLogger.debug("[PLUSG] " + new String(userXML.getDataAsBytes(), "UTF-8"));
			}
			catch (UnsupportedEncodingException ee)
			{
				integrationLogger.debug("[PLUSG] : ", ee);
				integrationLogger.error("[PLUSG] Error while printing MIMOSA XML on logger");
			}
		}

		// The rewritten document is returned directly, with no further transformation.
		return userXML;
	}

}
