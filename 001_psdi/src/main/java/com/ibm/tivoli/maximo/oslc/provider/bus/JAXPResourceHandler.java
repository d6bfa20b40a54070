/*
 * Reports which implementation classes the standard JAXP factories resolve to in this runtime, as
 * links to their classinfo resources. Each newInstance call runs the standard factory lookup, so
 * the answer follows the system properties and service configuration in effect when the request is
 * served. Each factory object is used only for its class name. Lean JSON requests drop the spi:
 * prefix from property names.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.xpath.XPathFactory;

import psdi.util.MXException;

public class JAXPResourceHandler extends BaseResourceHandler
{
    public JAXPResourceHandler(BusResourceInfo resInfo, String contextURI)
    {
        super(resInfo, contextURI);
    }

    public BusResource handleRequest(ResourceContext resCtx, BusRequest request)
        throws MXException, RemoteException
    {
        BusResource map = createThisResource(false);

        map.setProperty(request.isLeanJson() ? "documentBuilderFactory":"spi:documentBuilderFactory"
        		,new BusResource(getBusMember().createURI(asPath("classinfo/"
                + DocumentBuilderFactory.newInstance().getClass().getName()))));
        map.setProperty(request.isLeanJson() ? "xPathFactory":"spi:xPathFactory"
        		,new BusResource(getBusMember().createURI(asPath("classinfo/"
                + XPathFactory.newInstance().getClass().getName()))));
        map.setProperty(request.isLeanJson() ? "transformerFactory":"spi:transformerFactory"
        		,new BusResource(getBusMember().createURI(asPath("classinfo/"
                + TransformerFactory.newInstance().getClass().getName()))));
        map.setProperty(request.isLeanJson() ? "saxParserFactory":"spi:saxParserFactory"
        		,new BusResource(getBusMember().createURI(asPath("classinfo/"
                + SAXParserFactory.newInstance().getClass().getName()))));
        return map;
    }
}
