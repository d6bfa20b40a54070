/*
 * A mapping header record that owns JSONMAPDETAIL rows and keeps a parsed form of its sample JSON
 * in memory. When an existing record loads, init locks its defining fields, parses jsondata into a
 * JSONResourceInfo through the REST analyzer, and copies jsondata into inputdata for inbound
 * mappings. Detail rows read this parsed info through getResourceInfo during their own init.
 * Delete and undelete cascade to the details, and duplicate copies the header, minus mapname,
 * together with its details.
 */
package com.ibm.tivoli.maximo.fdmbo.map.app;

import com.ibm.tivoli.maximo.fdmbo.JSONResourceInfo;
import com.ibm.tivoli.maximo.fdmbo.analyze.JSONAnalyzer;
import com.ibm.tivoli.maximo.fdmbo.analyze.JSONAnalyzerFactory;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.dm.util.DMUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * JSONMapping Mbo Class definition.
 * <p>
 * This class represents the JSONMapping definition.
 */
public class JSONMapping extends Mbo {
    /**
     * Holds the parsed structure of jsondata. It stays null when jsondata is empty or when
     * analysis is skipped inside an MEA transaction.
     */
    private JSONResourceInfo resInfo = null;

    /**
     * Constructor to create this class based on the parent mbo set.
     * 
     * @param ms
     *            the parent mbo set
     * @throws MXException
     * @throws RemoteException
     */
    public JSONMapping(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    /**
     * Initialize the mbo.
     * 
     * @throws MXException
     * @see psdi.mbo.Mbo#init()
     */
    @Override
    public void init() throws MXException {
        super.init();
        // New records skip locking and analysis, so the user can still fill in the defining
        // fields.
        if (toBeAdded()) {
            return;
        }

        try {
            // Once a record is saved, its source, target, direction and sample data can no longer
            // be edited.
            setFieldFlag("objectname", MboConstants.READONLY, true);
            setFieldFlag("intobjectname", MboConstants.READONLY, true);
            setFieldFlag("maptype", MboConstants.READONLY, true);
            setFieldFlag("direction", MboConstants.READONLY, true);
            setFieldFlag("endpointname", MboConstants.READONLY, true);
            setFieldFlag("url", MboConstants.READONLY, true);
            setFieldFlag("jsondata", MboConstants.READONLY, true);
            // Analyze JSON data
            if (isNull("jsondata")) {
                setResourceInfo(null);
            } else if (!DMUtil.inMEATransaction()) {
                analyze(getString("jsondata").getBytes());
            }

            // Inbound mappings start with inputdata equal to the stored jsondata. NOACCESSCHECK
            // lets this write through field access checks.
            if (getString("direction").equals("Inbound")) {
                setValue("inputdata", getString("jsondata"), MboConstants.NOACCESSCHECK);
            }
            if (getString("maptype").equals("Business Object")) {
                setFieldFlag("inputdata", MboConstants.READONLY, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new MXApplicationException("iface", "cannot_initialise_structure");
        }
    }

    /**
     * Replaces resInfo with the result of ingesting the bytes through the "REST" analyzer, passing
     * the mapping name and the "ISO 8601" string. An IOException becomes an MXSystemException.
     */
    public void analyze(byte[] jsonData) throws MXException, RemoteException {
        JSONAnalyzer jsonAnalyzer = null;
        try {
            jsonAnalyzer = JSONAnalyzerFactory.getInstance().getAnalyzer("REST");
            resInfo = jsonAnalyzer.ingest(jsonData, null, getString("mapname"), null, "ISO 8601", null, false);
        } catch (IOException e) {
            e.printStackTrace();
            throw new MXSystemException("system", "ioexception", e);
        }
    }

    public JSONResourceInfo getResourceInfo() {
        return resInfo;
    }

    public void setResourceInfo(JSONResourceInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * As JSON mapping definition is getting deleted, its JSON Mapping Detail
     * sets also get deleted.
     * 
     * @param accessModifier
     * @throws MXException
     * @throws RemoteException
     * @see psdi.mbo.Mbo#delete(long)
     */
    @Override
    public void delete(long accessModifier) throws MXException, RemoteException {
        // The header is marked deleted first, then every detail row is marked deleted without
        // access checks. Undelete reverses both steps.
        super.delete(accessModifier);
        getMboSet("JSONMAPDETAIL").deleteAll(MboConstants.NOACCESSCHECK);
    }

    /**
     * In case of un-deletion, the details are also marked for un-deletion.
     * 
     * @throws MXException
     * @throws RemoteException
     * @see psdi.mbo.Mbo#undelete()
     */
    @Override
    public void undelete() throws MXException, RemoteException {
        super.undelete();
        getMboSet("JSONMAPDETAIL").undeleteAll();
    }

    /**
     * Entries are compared with MboValueInfo.getName(), so they are written in upper case. MAPNAME
     * is left uncopied, so a copy does not carry the source map's name.
     */
    private static List<String> skipFieldCopy = new ArrayList<String>();
    static {
        skipFieldCopy.add("MAPNAME");
    }

    @Override
    protected boolean skipCopyField(MboValueInfo mvi) throws MXException, RemoteException {
        if (skipFieldCopy.contains(mvi.getName())) {
            return true;
        }
        return false;
    }

    /**
     * Builds the new header with copy(), which drops MAPNAME through skipCopyField, then copies
     * the detail rows into the new header's JSONMAPDETAIL set.
     */
    @Override
    public MboRemote duplicate() throws MXException, RemoteException {
        MboRemote newJSONMapRemote = copy();
        MboSetRemote mapDetailSetRemote = getMboSet("JSONMAPDETAIL");
        MboSetRemote newMapDetailSetRemote = newJSONMapRemote.getMboSet("JSONMAPDETAIL");
        // When there are no detail rows, the set copy is skipped.
        if (mapDetailSetRemote.isEmpty() == false) {
            mapDetailSetRemote.copy(newMapDetailSetRemote);
        }
        return newJSONMapRemote;
    }
}
