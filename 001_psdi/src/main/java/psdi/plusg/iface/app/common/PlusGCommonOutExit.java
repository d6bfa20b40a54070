/*
 * Adds a UTC-formatted copy of the current record's report date to the outbound integration XML.
 * It then runs that XML through the XSL stylesheet whose classpath path the caller passes, and
 * returns the result as a new StructureData. The stylesheet is loaded and compiled into Templates
 * on every call. When debug is enabled, the input and output documents are both written to the
 * integration logger.
 */
package psdi.plusg.iface.app.common;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.transform.JDOMResult;
import org.jdom.transform.JDOMSource;

import psdi.iface.mic.MicUtil;
import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGCommonOutExit {
	
	public StructureData mapDataOut(StructureData structureData, String xslFile) throws MXException, RemoteException
	{
		Element element = structureData.getCurrentData();
		MboRemote currentMbo = structureData.getCurrentMbo();
		
		// The Z marks UTC; the date is formatted in the UTC time zone.
		SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Only the current data element gets FMTREPORTDATE; there is no loop over further records.
		// The child takes the parent's namespace, so it sits in the same namespace as its
		// siblings. A report time of 14:30 in a UTC+2 zone is written as 12:30:00Z.
		Element reportDateElement = new Element("FMTREPORTDATE", element.getNamespace());
		reportDateElement.setText(sdf.format(currentMbo.getDate("reportdate")));
		element.addContent(reportDateElement);

		structureData.getData();

		StructureData mimosaStructureData = null;

		if(MicUtil.INTEGRATIONLOGGER.isDebugEnabled())
		{
			MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] Transforming maximo xml into mimosa xml");

			try 
			{
				MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] MAXIMO XML:");
				MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] " + new String (structureData.getDataAsBytes(), "UTF-8"));
			} 
			catch (UnsupportedEncodingException e) 
			{
				MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] : ", e);
				MicUtil.INTEGRATIONLOGGER.error("[PLUSG] Error while printing MAXIMO XML on logger");				
			}	
		}

		// Transform maximo xml into mimosa xml
		Document mimosaDocument;
		try 			
		{
			TransformerFactory factory = TransformerFactory.newInstance();	
			// A missing resource yields a null stream, and the null check keeps the finally block
			// from failing on it. Any error from compiling or transforming ends in the catch
			// below.
			InputStream xslStream = getClass().getClassLoader().getResourceAsStream(xslFile);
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
			MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] : ", e);
			// Every failure in the transform block reaches the caller as the same plusgsystem
			// xmlTransformationFailure error, whatever its cause. The underlying exception is kept
			// only in the debug log.
			throw new MXApplicationException("plusgsystem", "xmlTransformationFailure");
		}
		mimosaStructureData = new StructureData(mimosaDocument);

		if(MicUtil.INTEGRATIONLOGGER.isDebugEnabled())
		{
			MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] Transformation finished");

			try 
			{
				MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] MIMOSA XML:");
				MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] " + new String (mimosaStructureData.getDataAsBytes(), "UTF-8"));
			} 
			catch (UnsupportedEncodingException e) 
			{
				MicUtil.INTEGRATIONLOGGER.debug("[PLUSG] : ", e);
				MicUtil.INTEGRATIONLOGGER.error("[PLUSG] Error while printing MIMOSA XML on logger");				
			}	
		}
		
		return mimosaStructureData;
	}
}
