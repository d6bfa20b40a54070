/*
 * Adds an ENTERPRISE_ID and a 16-digit hexadecimal SITE_CODE to each outbound site, converts the
 * whole message with the classpath stylesheet mimosa_site.xsl and passes the result to the base
 * user exit. Both values come from plusgopenomuid: the first is the organization's, and the second
 * joins the organization's and the site's. The enrichment must come before the transformation so
 * the stylesheet can read the added elements. Transformation failures become
 * plusgsystem/xmlTransformationFailure, and debug logging shows the message before and after.
 */
package psdi.plusg.iface.app.site;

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

public class PlusGSiteExit extends UserExit
{
	
	public PlusGSiteExit()
	{
	}

	/**
	 * Adds the enterprise id and site code to each site and transforms the
	 * outbound maximo xml into mimosa xml.
	 */
	public StructureData setUserValueOut(StructureData structuredata) throws MXException, RemoteException
	{
	
		// One pass per object structure; the cursor advances at the end of each pass, so
		// getCurrentData and getCurrentMbo refer to the same site within a pass.
		for (int i = 0; i < structuredata.getSize(); i++)
		{
			Element xmlelement = structuredata.getCurrentData();
			MboRemote currentMBO = structuredata.getCurrentMbo();
			MboSetRemote orgMboSet = currentMBO.getMboSet("ORGANIZATION");
			// Created in the site element's namespace so the new child sits alongside its siblings
			// for the stylesheet.
			Element entidelement = new Element("ENTERPRISE_ID", xmlelement.getNamespace());
			// The site's organization is taken as the first record of the ORGANIZATION
			// relationship; its uid is used both for ENTERPRISE_ID and for the first half of
			// SITE_CODE.
			int idtext = orgMboSet.getMbo(0).getInt("PLUSGOPENOMUID");
			entidelement.setText(Integer.toString(idtext));
			xmlelement.addContent(entidelement);// add the enterprise id to the
												// mimosa standart format
			
			// site code: organization uid and site uid, each as 8 hex digits
			String organization = String.format("%8s", Integer.toHexString(idtext)).toUpperCase();
			organization = organization.replace(" ", "0");
			// The same padding is applied to the site's own uid. For example, 26 yields
			// "0000001A", so organization 255 and site 26 give SITE_CODE "000000FF0000001A". The
			// inbound defect exits parse characters 8 to 16 of SITEID as a hex site uid, which
			// matches this layout.
			String sits = String.format("%8s", Integer.toHexString(currentMBO.getInt("PLUSGOPENOMUID")).toUpperCase());
			sits = sits.replace(" ", "0");
			Element sitecodeelement = new Element("SITE_CODE", xmlelement.getNamespace());
			sitecodeelement.setText(organization + sits);
			xmlelement.addContent(sitecodeelement);
			structuredata.moveToNextObjectStructure();

		}
		structuredata.getData();
		// Print the contents of the inbound xml document for debug
		// purposes
		if (integrationLogger.isDebugEnabled())
		{
			integrationLogger.debug("[PLUSG] Transforming maximo xml into mimosa xml");
			try
			{
				integrationLogger.debug("[PLUSG] MAXIMO XML:");
				integrationLogger.debug("[PLUSG] " + new String(structuredata.getDataAsBytes(), "UTF-8"));
			}
			catch (UnsupportedEncodingException ex)
			{
				integrationLogger.debug("[PLUSG] " + ex.getStackTrace());
				integrationLogger.error("[PLUSG] Error while printing MAXIMO XML on logger");
			}
		}

		// XML Transform to the mimosa standard


		Document mimosaxml;
		InputStream xsl = null;

		try
		{
			xsl = getClass().getClassLoader().getResourceAsStream(
											"psdi/plusg/iface/app/site/mimosa_site.xsl");
			Templates t = TransformerFactory.newInstance().newTemplates(
									new StreamSource(xsl));
			Transformer trans = t.newTransformer();
			JDOMSource js = new JDOMSource(structuredata.getData());
			JDOMResult jr = new JDOMResult();
			trans.transform(js, jr);
			mimosaxml = jr.getDocument();
		}
		catch (Exception e)
		{
			integrationLogger.debug("[PLUSG] " + e.getStackTrace());
			throw new MXApplicationException("plusgsystem", "xmlTransformationFailure");
		}
		finally
		{
			// A close error is ignored here so it cannot mask the result or the transformation
			// error.
			if (xsl != null)
			{
				try
				{
					xsl.close();
				}
				catch (IOException e)
				{
				}
			}
		}

		// Finished XML transformation
		StructureData mimosaData = new StructureData(mimosaxml);
		
		// Print the contents of the outbound xml document for debug
		// purposes
		if (integrationLogger.isDebugEnabled())
		{
			integrationLogger.debug("[PLUSG] Transformation finished");
			try
			{
				integrationLogger.debug("[PLUSG] MIMOSA XML:");
				integrationLogger.debug("[PLUSG] " + new String(mimosaData.getDataAsBytes(), "UTF-8"));
			}
			catch (UnsupportedEncodingException ex)
			{
				integrationLogger.debug("[PLUSG] " + ex.getStackTrace());
				integrationLogger.error("[PLUSG] Error while printing MIMOSA XML on logger");
			}
		}
		
		// The transformed message, not the enriched original, goes on to the base exit.
		return super.setUserValueOut(mimosaData);
	}

}
