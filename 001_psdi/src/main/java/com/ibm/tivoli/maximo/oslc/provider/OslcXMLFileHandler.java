/*
 * Serializes either a single record or one page of a record set as published XML through
 * MOSStAXStructure. The request supplies the resource properties and, for sets, the paging and the
 * retain flag. The result is wrapped as an application/xml OslcResourceResponse.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import psdi.iface.mos.MOSStAXStructure;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class OslcXMLFileHandler {
    boolean flatFileNL = false;
    String textQualifier;
    private MboRemote mbo;
    private MboSetRemote mboSet;

    private boolean retainMbos = false;
    /**
     * A page size of 0 means no paging, so the whole set is serialized starting from the first
     * record.
     */
    private int pageSize = 0;
    private int pageNum = 1;

    public OslcXMLFileHandler(MboRemote mbo, MboSetRemote mboSet) {
        this.mbo = mbo;
        this.mboSet = mboSet;
    }

    public OslcResourceResponse handleRequest(String osName, OslcRequest request) throws MXException {
        byte[] pubMosXML = null;
        try {
            // When a single record was given, it is serialized and the set is not used.
            if (mbo != null) {
                MOSStAXStructure mosXmlBulder = new MOSStAXStructure("psdi.iface.mic.MicSetOut", null, osName, false,
                        "Publish", false);
                mosXmlBulder.setResourceProperties(OslcUtils.getPropertiesFromRequest(request, osName));

                pubMosXML = mosXmlBulder.serializeMboAsSet(mbo);

            } else {

                // With a null request, the defaults of page size 0 and page 1 remain in place.
                if (request != null) {
                    com.ibm.tivoli.oslc.OslcQuery oslcQuery = request.getOslcQuery();
                    retainMbos = request.isRetainsMbos();

                    pageSize = oslcQuery.getPageSize();
                    pageNum = oslcQuery.getPageNumber();

                    if (OslcUtils.getLogger().isDebugEnabled()) {
                        OslcUtils.getLogger().debug(
                                "OSOslcSerializer pageNum=" + pageNum + " pageSize::" + pageSize + " retainMbos::"
                                        + retainMbos);
                    }
                }

                int rsStart = 0;
                int maxItems = -1;

                // Page numbers start at 1, so pageNum 3 with pageSize 20 gives rsStart 40 and
                // maxItems 20. Without a page size, serialization starts at 0 with maxItems -1.
                if (pageSize > 0) {
                    rsStart = (pageNum - 1) * pageSize;
                    maxItems = pageSize;
                }

                MOSStAXStructure mosXmlBulder = new MOSStAXStructure("psdi.iface.mic.MicSetOut", null, osName, false,
                        false, "Publish", false, false);
                mosXmlBulder.setResourceProperties(OslcUtils.getPropertiesFromRequest(request, osName));

                pubMosXML = mosXmlBulder.serializeMboSet(mboSet, rsStart, maxItems);

            }

            // A null serializer result makes this method return null rather than a response.
            if (pubMosXML == null) {
                return null;
            }

            OslcResourceResponse resp = new OslcResourceResponse(pubMosXML, "application/xml", null);
            return resp;
        } catch (Exception e) {

            // MXExceptions pass through unchanged, and any other failure is wrapped as the
            // "could_not_write" system error.
            if (e instanceof MXException) {
                throw (MXException) e;
            } else {

                throw new MXSystemException("iface", "could_not_write", e);

            }
        }
    }
}
