/*
 * A route set that creates PlusGRoute records and replaces the base set validation. Inside the
 * PLUSGAL application the base check is skipped. Every record needing validation must have a
 * non-empty route before it validates itself.
 */
package psdi.plusg.app.route;

import java.rmi.RemoteException;
import java.util.Enumeration;

import psdi.app.route.RouteSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGRouteSet extends RouteSet implements PlusGRouteSetRemote {
    public void save() throws MXException, RemoteException {
        super.save();
    }
    
    public PlusGRouteSet(final MboServerInterface mbo) throws MXException, RemoteException {
        super(mbo);
    }
    
    public void initDataDictionary() {
        super.initDataDictionary();
        Object set = null;
        try {
            // A RemoteException here is only printed, because initDataDictionary declares no
            // checked exceptions.
            MXServer.getMXServer().getMaximoDD();
        }
        catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }
    
    protected Mbo getMboInstance(final MboSet set) throws MXException, RemoteException {
        return new PlusGRoute(set);
    }
    
    public void setAttrProperty(final MboValueInfo mboValueInfo, final MboValueInfo mboValueInfo2) {
        // Copies type, length, scale and title from the second attribute description onto the
        // first.
        mboValueInfo.setMaxType(mboValueInfo2.getType());
        mboValueInfo.setLength(mboValueInfo2.getLength());
        mboValueInfo.setScale(mboValueInfo2.getScale());
        mboValueInfo.setTitle(mboValueInfo2.getTitle());
    }
    
    public void validate() throws MXException, RemoteException {
        // A null application name also skips super.validate. For example, PLUSGAL or null skips it
        // and any other name runs it; the loop below runs in every case.
        if (this.getApp() != null && !this.getApp().equalsIgnoreCase("PLUSGAL")) {
            super.validate();
        }
        final Enumeration elements = super.mboVec.elements();
        while (elements.hasMoreElements()) {
            final Mbo mbo = (Mbo)elements.nextElement();
            if (mbo != null && mbo.toBeValidated()) {
                if (mbo.isNull("route")) {
                    // The message argument is the fixed label Asset List, wrapped for
                    // bidirectional text when that is enabled.
                    final String[] array = { "Asset List" };
                    if (BidiUtils.isBidiEnabled()) {
                        array[0] = BidiUtils.buildAndPush("", "", array[0], this.getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("system", "null", array);
                }
                mbo.validate();
            }
        }
    }
}
