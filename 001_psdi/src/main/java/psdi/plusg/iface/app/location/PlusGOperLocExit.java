/*
 * Enriches each outbound operating-location record with a combined organization-and-site
 * identifier and a numeric status code. It then transforms the whole document with a location
 * stylesheet and hands the result to the parent exit's setUserValueOut. The loop walks the records
 * through the structure's current-record cursor, which moveToNextObjectStructure advances at the
 * end of each pass. Any transform failure becomes a plusgsystem xmlTransformationFailure.
 */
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
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusGOperLocExit extends UserExit 
{
	/**
	 * Maps the internal values of the LOCASSETSTATUS domain, with spaces turned into underscores,
	 * to the codes 1, 2 and 3 that are written as STATUSCODE.
	 */
	public enum STATUS_CODES
	{
		OPERATING		(1),
		NOT_READY	(2),
		DECOMMISSIONED (3);

		private int value;

		public int getValue() 
		{
			return this.value;
		}

		STATUS_CODES (int value)
		{
			this.value = value;
		}
	}

	@Override
	public StructureData setUserValueOut(StructureData structureData)
			throws MXException, RemoteException 
	{
		for (int i = 0; i < structureData.getSize(); i++) 
		{
			Element element = structureData.getCurrentData();

			MboRemote currentMbo = structureData.getCurrentMbo();

			// Retrieve site and organization information
			MboSetRemote siteSet = currentMbo.getMboSet("SITE");

			SqlFormat orgSqlFormat = new SqlFormat("orgid = :1");
			orgSqlFormat.setObject(1, "ORGANIZATION", "orgid", currentMbo.getString("orgid"));
			// The organization is read through an ad hoc ORGANIZATION relationship filtered by the
			// record's orgid, while the site comes from the SITE relationship. The first record of
			// each set is used.
			MboSetRemote organizationSet = currentMbo.getMboSet("$ORG", "ORGANIZATION", orgSqlFormat.format());

			Element plusgSiteOpenOmid = new Element("PLUSGSITEOPENOMUID", element.getNamespace());
			// Each uid becomes upper-case hex, left-padded with zeros to eight characters. An
			// organization uid of 26 gives 1A; %8s then yields six spaces followed by 1A, and the
			// replace gives 0000001A. With a site uid of 47, the full text is 0000001A0000002F.
			plusgSiteOpenOmid.setText(
					String.format("%8s", Integer.toHexString(organizationSet.getMbo(0).getInt("PLUSGOPENOMUID")).toUpperCase()).replace(" ", "0") +
					String.format("%8s", Integer.toHexString(siteSet.getMbo(0).getInt("PLUSGOPENOMUID")).toUpperCase()).replace(" ", "0")
			);			
			element.addContent(plusgSiteOpenOmid);

			// Retrieve maximo domain value for status
			int asssetStatus = STATUS_CODES.
					valueOf(MXServer.getMXServer().getMaximoDD().getTranslator().
							toInternalString("LOCASSETSTATUS", currentMbo.getString("status")
									, currentMbo).replace(" ", "_")).getValue();

			// The status is first translated to its internal LOCASSETSTATUS value and spaces are
			// replaced, so NOT READY becomes NOT_READY and code 2. An internal value outside the
			// three constants makes valueOf throw IllegalArgumentException.
			Element statusCode = new Element("STATUSCODE", element.getNamespace());
			statusCode.setText(Integer.toString(asssetStatus));
			element.addContent(statusCode);				

			// The getCurrentData and getCurrentMbo calls at the top of the loop read whichever
			// record this cursor points to.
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
			InputStream xslStream = getClass().getClassLoader().getResourceAsStream("psdi/plusg/iface/app/location/mimosa_location.xsl");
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
		// The parent exit receives this transformed document, not the enriched original.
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
		return super.setUserValueOut(mimosaStructureData);
	}
}
