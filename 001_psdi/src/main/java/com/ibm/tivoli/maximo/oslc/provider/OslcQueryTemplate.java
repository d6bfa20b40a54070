/*
 * Business object for a query template, whose attribute rows are reached through the
 * QUERYTEMPLATEATTR relationship. On load, init folds those rows into comma-separated
 * selectclause, sortbyclause and searchattrs values. add copies the object structure name from the
 * owning record and stamps the current user as a read-only owner. Before save, appValidate checks
 * that the named search and timeline attributes exist on the structure's primary object. delete
 * removes the attribute rows along with the template, and canDelete refuses while any linked
 * layout rows exist.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class OslcQueryTemplate extends Mbo {

    /**
     * Standard constructor.
     *
     * @param ms
     *            MboSet of this Mbo.
     * @exception RemoteException
     *                A Remote exception occurred
     */
    public OslcQueryTemplate(MboSet ms) throws RemoteException {
        super(ms);
    }
    
    /**
     * Builds the select, sort by and search attribute lists from the template attributes.
     * @see psdi.mbo.Mbo#init()
     */
    public void init() throws MXException {
        super.init();
        // A record that is still being added has no saved attribute rows, so the clause fields are
        // left untouched.
        if (toBeAdded()) {
            return;
        }
        try {
            MboSetRemote msr = getMboSet("QUERYTEMPLATEATTR");
            MboRemote mr = msr.moveFirst();
            StringBuilder selectstrb = new StringBuilder();
            StringBuilder sortbystrb = new StringBuilder();
            StringBuilder searchstrb = new StringBuilder();
            // A row with an empty selectattrname is skipped entirely, so its sort and search flags
            // are ignored too. Example: rows A (sort on), B (searchable) and C give select
            // "A,B,C", sort "A" and search "B".
            while (mr != null) {
                String selectattrname = mr.getString("selectattrname");
                Boolean sortbyon = mr.getBoolean("sortbyon");
                Boolean searchable = mr.getBoolean("searchable");
                if (selectattrname != null && !selectattrname.isEmpty()) {
                    selectstrb.append(selectattrname).append(",");
                    if (sortbyon != null && sortbyon) {
                        sortbystrb.append(selectattrname).append(",");
                    }
                    if (searchable != null && searchable) {
                        searchstrb.append(selectattrname).append(",");
                    }
                }
                mr = msr.moveNext();
            }
            // Strips the one trailing comma. When no row qualifies, the builder is empty and the
            // field is set to an empty string.
            String selectAttrs = selectstrb.toString().endsWith(",") ? selectstrb.substring(0,
                    selectstrb.length() - 1) : selectstrb.toString();
            // NOACCESSCHECK lets these derived values be written without the field's access check.
            this.setValue("selectclause", selectAttrs, NOACCESSCHECK);
            String sortByAttrs = sortbystrb.toString().endsWith(",") ? sortbystrb.substring(0,
                    sortbystrb.length() - 1) : sortbystrb.toString();
            this.setValue("sortbyclause", sortByAttrs, NOACCESSCHECK);
            String searchAttrs = searchstrb.toString().endsWith(",") ? searchstrb.substring(0,
                    searchstrb.length() - 1) : searchstrb.toString();
            this.setValue("searchattrs", searchAttrs, NOACCESSCHECK);
        }
        catch (RemoteException e) {
            // The remote failure is logged with its stack trace and rethrown as the generic
            // system/remote application error.
            MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
            throw new MXApplicationException("system", "remote");
        }
    }

    /**
     * add 
     */
    public void add() throws MXException, RemoteException {
        // When there is no owner, intobjectname is not filled in here and must be supplied some
        // other way.
        MboRemote owner = getOwner();
        if (owner != null) {
            this.setValue("intobjectname", owner.getString("intobjectname"), NOACCESSCHECK | NOVALIDATION | NOACTION);
        }
        // The flags write the owner without access checks, validation or field actions; READONLY
        // then blocks later edits to it.
        this.setValue("owner", getUserInfo().getUserName(), NOACCESSCHECK | NOVALIDATION | NOACTION);
        this.setFieldFlag("owner", READONLY, true);
    }
    
    /**
     * Deletes the template together with its template attributes.
     */
    public void delete(long accessModifier) throws MXException, RemoteException {
        try {
            // If either the template delete or the attribute-row delete throws, the template is
            // undeleted and the same exception is rethrown to the caller.
            super.delete(accessModifier);
            getMboSet("QUERYTEMPLATEATTR").deleteAll(accessModifier);
        }
        catch (MXException e) {
            MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
            super.undelete();
            throw e;
        }
    }
    
    /**
     * can delete
     */
    public void canDelete() throws MXException, RemoteException {
        super.canDelete();
        // Any row reached through WORKSCAPELAYOUT blocks deletion with the
        // iface/cannotdeletequerytemp error.
        MboSetRemote subscrSet = getMboSet("WORKSCAPELAYOUT");
        subscrSet.moveNext();
        if (subscrSet.count() > 0) {
            throw new MXApplicationException("iface", "cannotdeletequerytemp");
        }
    }
    
    /**
     * Validate object data before save
     */
    public void appValidate() throws MXException, RemoteException {
        super.appValidate();
        // Without an object structure name there is nothing to check the attributes against.
        if (this.isNull("intobjectname")) {
            return;
        }
        String osName = getString("intobjectname");
        // The cache is looked up by the upper-cased name. An unknown structure returns null, and
        // then every check is skipped.
        OslcResourceInfo resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName.toUpperCase());
        MboSetRemote msr = null;
        if (resourceInfo != null) {
            String objectName = resourceInfo.getPrimaryResourceDetailInfo().getObjectName();
            try {
                // This set for the primary object serves only to resolve attribute metadata. The
                // finally block closes it even when a check throws.
                msr = MXServer.getMXServer().getMboSet(objectName, getUserInfo());
                // check searchable attrs
                if (!this.isNull("searchattributes")) {
                    if (objectName != null) {
                        String searchAttrs = getString("searchattributes");
                        String[] attrNames = searchAttrs.split(",");
                        // Each comma-separated name must resolve. The first one that does not
                        // throws oslc/attrnotexisted with that name and the structure name.
                        for (String attrName : attrNames) {
                            MboValueInfo mvi = OslcUtils.getMboMboValueInfoForAttribute(msr, attrName);
                            if (mvi == null) {
                                Object[] params = { attrName, osName };
                                throw new MXApplicationException("oslc", "attrnotexisted", params);
                            }
                        }
                    }
                }
                // check timeline attribute
                if (!this.isNull("timelineattribute")) {
                    // The timeline attribute gets the same existence check against the primary
                    // object.
                    String tlAttr = getString("timelineattribute");
                    MboValueInfo mvi = OslcUtils.getMboMboValueInfoForAttribute(msr, tlAttr);
                    if (mvi == null) {
                        Object[] params = { tlAttr, osName };
                        throw new MXApplicationException("oslc", "attrnotexisted", params);
                    }
                }
            }
            finally {
                if (msr != null) {
                    msr.close();
                }
            }
        }

    }
}
