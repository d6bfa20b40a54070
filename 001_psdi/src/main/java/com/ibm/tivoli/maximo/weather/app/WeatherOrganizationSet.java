/*
 * Set of weather organizations used to prepare the subscription view for a given record.
 * setupOrgForSubscription finds the top-level object structure for the record's object. It then
 * narrows this set to the org that applies, stamps the structure name, object name and unique id
 * on that org row, and marks each of its products subscribed or not by asking the weather asset
 * cache. commit reloads the weather group cache after saving.
 */
package com.ibm.tivoli.maximo.weather.app;

import com.ibm.tivoli.maximo.weather.WeatherAssetCache;
import com.ibm.tivoli.maximo.weather.WeatherGroupCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class WeatherOrganizationSet extends MboSet implements WeatherOrganizationSetRemote {

    public WeatherOrganizationSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new WeatherOrganization(ms);
    }

    @Override
    public void commit() throws MXException, RemoteException {
        super.commit();
        MXServer.getMXServer().reloadMaximoCache(WeatherGroupCache.getInstance().getName(), true);
    }

    @Override
    public void setupOrgForSubscription(MboRemote parent) throws RemoteException, MXException {
        // first lets get the MAXINTOBJDETAIL header objects for this object.  This dictates
        // which object structure we will be mapped to.
        MboSetRemote msr = MXServer.getMXServer().getMboSet("MAXINTOBJDETAIL", getUserInfo());
        SqlFormat sqf1 = new SqlFormat(getUserInfo(), "objectname = :1 and parentobjid is null");
        sqf1.setObject(1, "MAXINTOBJDETAIL", "OBJECTNAME", parent.getName());
        msr.setWhere(sqf1.format());
        // moveFirst returns null when no structure has this object at its top level, which is
        // reported as noosforobject with the object name as its parameter.
        MboRemote osMbo = msr.moveFirst();
        if (osMbo == null) {
            String[] params = {parent.getName()};
            msr.close();
            throw new MXApplicationException("weather", "noosforobject", params);
        }

        String osName = osMbo.getString("intobjectname");
        // The lookup set is closed on both paths: before the throw and right after the name is
        // read.
        msr.close();

        // The id is read from whichever column the parent's set declares as its unique id, so the
        // caller need not name it.
        long objectId = parent.getLong(parent.getThisMboSet().getMboSetInfo().getUniqueIDName());
        String org = null;

        // the passed in mbo has an org, so pick it up from there
        if (parent.getMboValueInfoStatic("orgid") != null) {
            org = parent.getString("orgid");
            // otherwise fall back to the default org system property
        } else {
            org = MXServer.getMXServer().getProperty("weatherapi.defaultorg");
        }

        SqlFormat sqf = new SqlFormat(getUserInfo(), "org = :1");
        sqf.setObject(1, "WEATHERORG", "ORG", org);
        // This replaces this set's where clause, so afterwards the set holds only rows for the
        // chosen org.
        setWhere(sqf.format());

        MboRemote orgMbo = moveFirst();
        // no weather org configured so just return.
        if (orgMbo == null) {
            return;
        }

        // The org row records which structure, object and id its product flags below were computed
        // for.
        orgMbo.setValue("intobjectname", osName, 11L);
        orgMbo.setValue("objectname", parent.getName(), 11L);
        orgMbo.setValue("objectid", objectId, 11L);

        // now for the products
        MboSetRemote productSet = orgMbo.getMboSet("WEATHERPRODUCT");
        // A product is marked subscribed only if the cache holds an entry for its code, this
        // structure, this object id and the parent user's person id. Every other product is set to
        // false, so flags left from an earlier call are overwritten.
        for (int i = 0; i < productSet.count(); i++) {
            MboRemote product = productSet.getMbo(i);
            if (WeatherAssetCache.getInstance().exists(product.getString("productcode"), osName, objectId, parent.getUserInfo().getPersonId())) {
                product.setValue("subscribed", true);
            } else {
                product.setValue("subscribed", false);
            }
        }
    }
}
