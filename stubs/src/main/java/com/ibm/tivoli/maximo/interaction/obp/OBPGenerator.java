/*
 * Stand-in for the maintenance host's object binding path of a web-service interaction, kept as
 * XML: <obp><request><object name="PO"><object name="POLINE" relation="POLINE"/></object></request>
 * <response>...</response></obp>.
 */
package com.ibm.tivoli.maximo.interaction.obp;

import java.io.StringReader;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class OBPGenerator
{
	private final WSIO request;
	private final WSIO response;

	private OBPGenerator(WSIO request, WSIO response)
	{
		this.request = request;
		this.response = response;
	}

	public static OBPGenerator parse(String obp) throws MXException
	{
		try
		{
			Element root = new SAXBuilder().build(new StringReader(obp)).getRootElement();
			return new OBPGenerator(top(root.getChild("request")), top(root.getChild("response")));
		}
		catch (Exception e)
		{
			throw new MXApplicationException("iface", "invalidobp", e);
		}
	}

	private static WSIO top(Element part)
	{
		return part == null || part.getChild("object") == null ? null : object(part.getChild("object"));
	}

	private static WSIO object(Element e)
	{
		WSIO io = new WSIO(e.getAttributeValue("name"), e.getAttributeValue("relation"));
		for (Object child : e.getChildren("object"))
			io.getChildren().add(object((Element) child));
		return io;
	}

	public WSIO getRequest()
	{
		return request;
	}

	/** Null when the interaction has no response. */
	public WSIO getResponse()
	{
		return response;
	}
}
