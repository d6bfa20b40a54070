/*
 * Converts an outbound organization message from the Maximo XML layout into the MIMOSA layout and
 * passes the new document to the base user exit. The conversion runs the classpath stylesheet
 * mimosa_organization.xsl over the message's JDOM document. When debug logging is on, the message
 * is written to the log as UTF-8 text before and after the transformation. Any failure while
 * loading or applying the stylesheet is raised as the plusgsystem/xmlTransformationFailure
 * application error, and the stylesheet stream is closed either way.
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
import org.jdom.transform.JDOMResult;
import org.jdom.transform.JDOMSource;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.UserExit;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGOrganizationExit extends UserExit
{
	
	public PlusGOrganizationExit()
	{
	}

	/**
	 * Transforms the outbound maximo xml into mimosa xml.
	 */
	public StructureData setUserValueOut(StructureData structuredata) throws MXException, RemoteException
	{
		// Print the contents of the inbound xml document for debug
		// purposes
		structuredata.getData();
		// The guard keeps the whole message from being serialized to a string when debug output
		// would be discarded anyway.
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
			// The path is resolved by the class loader, so it is relative to the classpath root;
			// getResourceAsStream returns null when the resource is missing, which is why the
			// finally block checks for null.
			xsl = getClass().getClassLoader().getResourceAsStream(
											"psdi/plusg/iface/app/site/mimosa_organization.xsl");
			Templates t = TransformerFactory.newInstance().newTemplates(
									new StreamSource(xsl));
			Transformer trans = t.newTransformer();
			JDOMSource js = new JDOMSource(structuredata.getData());
			JDOMResult jr = new JDOMResult();
			// The transform reads the JDOM tree directly and builds a separate result document;
			// the message passed in is left as the source.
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
			// Runs on both success and failure; a close error is only logged, so it cannot replace
			// the result or the application error already thrown.
			if (xsl != null)
			{
				try
				{
					xsl.close();
				}
				catch (IOException ex)
				{
					integrationLogger.debug("[PLUSG] " + ex.getStackTrace());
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
		// The transformed MIMOSA message, not the original, goes on to the base exit.
		return super.setUserValueOut(mimosaData);
	}
	

}
