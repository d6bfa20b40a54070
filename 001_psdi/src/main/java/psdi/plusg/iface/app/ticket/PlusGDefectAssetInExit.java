/*
 * Turns an inbound MIMOSA work-management message about an asset defect into Maximo XML. The raw
 * message is first validated against mimosa_workmanagement.xsd and then transformed with
 * mimosa_in_defect_asset.xsl. After that, the MIMOSA identifiers in the resulting record are
 * replaced by Maximo values: the asset uid by the asset number, the hex site code by the site id,
 * and the class by its mapped value. Schema, encoding, transformation and lookup failures are
 * raised as plusgsystem application errors.
 */
package psdi.plusg.iface.app.ticket;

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
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGDefectAssetInExit extends ExternalExit {

    /**
     * The structuredata is the inbound traffic from the mimosa system. The traffic is checked against the
     * mimosa_workmanagement.xsd schema and translated to maximo xml
     */
    public StructureData mapDataIn(StructureData structuredata) throws MXException, RemoteException {

        // Get the Document object from the structuredata received from
        // the mimosa system
        structuredata.getData();
        // MIMOSA schema
        URL xsdschema = getClass().getClassLoader().getResource("psdi/plusg/iface/router/mimosa_workmanagement.xsd");
        try {
            // The validator receives the document serialized as UTF-8 text. An encoding problem
            // maps to invalidEncoding, while schema violations (SAXException) and read errors
            // (IOException) both map to errorValidateIncoming.
            SchemaValidator.validateXML(new String(structuredata.getDataAsBytes(), "UTF-8"), xsdschema);
        } catch (UnsupportedEncodingException e) {
            integrationLogger.debug("[PLUSG] : ", e);
            throw new MXApplicationException("plusgsystem", "invalidEncoding");
        } catch (SAXException e) {
            integrationLogger.debug("[PLUSG] : ", e);
            throw new MXApplicationException("plusgsystem", "errorValidateIncoming");
        } catch (IOException e) {
            integrationLogger.debug("[PLUSG] : ", e);
            throw new MXApplicationException("plusgsystem", "errorValidateIncoming");
        }

        // Print the contents of the inbound xml document for debug
        // purposes
        if (integrationLogger.isDebugEnabled()) {
            integrationLogger.debug("[PLUSG] Transforming mimosa xml into maximo xml");
            try {
                integrationLogger.debug("[PLUSG] MIMOSA XML:");
                integrationLogger.debug("[PLUSG] " + new String(structuredata.getDataAsBytes(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                integrationLogger.debug("[PLUSG] : ", ex);
                integrationLogger.error("[PLUSG] Error while printing MAXIMO XML on logger");
            }
        }

        Document mimosaxml;

        // The stream is opened before the try, and the finally block below closes it whether or
        // not the transform succeeds.
        InputStream xslstream = getClass().getClassLoader().getResourceAsStream("psdi/plusg/iface/app/ticket/mimosa_in_defect_asset.xsl");
        try {
            Templates t = TransformerFactory.newInstance().newTemplates(
                    new StreamSource(xslstream));
            Transformer trans = t.newTransformer();
            JDOMSource js = new JDOMSource(structuredata.getData());
            JDOMResult jr = new JDOMResult();
            trans.transform(js, jr);
            mimosaxml = jr.getDocument();
        } catch (Exception e) {
            integrationLogger.debug("[PLUSG] : ", e);
            throw new MXApplicationException("plusgsystem", "xmlTransformationFailure");
        } finally {
            if (xslstream != null) {
                try {
                    xslstream.close();
                } catch (IOException e) {
                    integrationLogger.debug("[PLUSG] : ", e);
                }
            }
        }

        // Finished XML transformation
        StructureData mimosaData = new StructureData(mimosaxml);
        // Walks from the document's first content node to its first child, the work-management
        // element, and then to that element's first child, the record whose fields are rewritten
        // below. Each cast requires that node to be an Element.
        Element xmlelement = (Element) mimosaData.getData().getContent().get(0);
        Element workmanagementelement = (Element) xmlelement.getChildren().get(0);
        xmlelement = (Element) workmanagementelement.getChildren().get(0);

        //////////////// translation from mimosa standart to maximo standart
        Element assetnumelement = xmlelement.getChild("ASSETNUM", xmlelement.getNamespace());
        String assetnumelementvalue = assetnumelement.getValue();
        MboSetRemote assetformset = getMboSet("ASSET");
        SqlFormat assetnumsqlf = new SqlFormat("plusgopenomuid = :1");

        // ASSETNUM carries the asset's plusgopenomuid as a decimal number; a non-numeric value
        // throws NumberFormatException here rather than an application error.
        assetnumsqlf.setInt(1, Integer.parseInt(assetnumelementvalue));

        // setWhere followed by reset re-runs the query with the new filter, so count reflects only
        // assets with that uid.
        assetformset.setWhere(assetnumsqlf.format());
        assetformset.reset();
        // Zero matches and duplicate matches are both rejected with assetIDNotUnique.
        if (assetformset.count() != 1) {
            throw new MXApplicationException("plusgsystem", "assetIDNotUnique");
        }

        assetnumelement.setText(assetformset.getMbo(0).getString("assetnum"));

        // site id find and convert
        Element siteidelement = xmlelement.getChild("SITEID", xmlelement.getNamespace());
        String siteidelementvalue = siteidelement.getValue();
        MboSetRemote siteformset = getMboSet("SITE");
        SqlFormat sitenumsqlf = new SqlFormat("plusgopenomuid = :1");
        // Characters 8 to 16 of SITEID are read as hexadecimal; for example, "000000FF0000001A"
        // gives "0000001A", which is uid 26. A value shorter than 16 characters throws
        // StringIndexOutOfBoundsException, and hex above 7FFFFFFF overflows parseInt and throws
        // NumberFormatException.
        sitenumsqlf.setInt(1, Integer.parseInt(siteidelementvalue.substring(8, 16), 16));
        siteformset.setWhere(sitenumsqlf.format());
        siteformset.reset();
        if (siteformset.count() != 1) {
            throw new MXApplicationException("plusgsystem", "siteIDNotUnique");
        }

        // The matched site stays as the first record of siteformset because the class mapping
        // below needs it, so this lookup must come first.
        siteidelement.setText(siteformset.getMbo(0).getString("siteid"));

        // check class externalContent
        Element classelement = xmlelement.getChild("CLASS", xmlelement.getNamespace());
        String classelementvalue = classelement.getValue();
        PlusGUtil putil = new PlusGUtil();
        // CLASS is replaced with what PlusGUtil.getExternalValue returns for "TKCLASS", the
        // incoming value and the matched site.
        String classvalue = putil.getExternalValue("TKCLASS", classelementvalue, siteformset.getMbo(0));
        classelement.setText(classvalue);

        /////////////// finished translation

        // Print the contents of the outbound xml document for debug
        // purposes
        if (integrationLogger.isDebugEnabled()) {
            integrationLogger.debug("[PLUSG] Transformation finished");
            try {
                integrationLogger.debug("[PLUSG] MAXIMO XML:");
                integrationLogger.debug("[PLUSG] " + new String(mimosaData.getDataAsBytes(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                integrationLogger.debug("[PLUSG] : ", ex);
                integrationLogger.error("[PLUSG] Error while printing MIMOSA XML on logger");
            }
        }

        // The rewritten document is returned directly as the Maximo message, with no call to a
        // base implementation.
        return mimosaData;
    }
}
