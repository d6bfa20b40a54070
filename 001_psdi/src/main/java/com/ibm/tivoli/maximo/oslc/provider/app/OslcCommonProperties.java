package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 *         OslcCommonProperties protects built-in properties from modification
 *         and does prevent user-defined properties from being deleted while
 *         referenced by any OSLC mapped object's "Content" section.
 */
public class OslcCommonProperties extends Mbo implements MboRemote {

    /**
     * Constructor.
     * 
     * @param ms
     *            Owning MboSet.
     * @throws MXException
     *             Fatal error.
     * @throws RemoteException
     *             Remote system error.
     */
    public OslcCommonProperties(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    public void init() throws MXException {
        super.init();
        //Set read-only based on USERDEFINED
        if (!toBeAdded()) {
            try {
                // Rows already stored with userdefined false are read-only on load. New rows are
                // skipped by the toBeAdded check and stay editable.
                if (!getBoolean("userdefined")) {
                    setFlag(MboConstants.READONLY, true);
                }
            } catch (RemoteException re) {
                // init() may only throw MXException, so remote failures are rethrown in that form.
                throw new MXSystemException("system","unknownobject");
            }
        }
    }

    @Override
    public void canDelete() throws MXException, RemoteException {
        super.canDelete();

        //Throw an error if deleting a canned property
        if (!getBoolean("userdefined")) {
            throw new MXApplicationException("oslc", "cannotdeletenprop");
            
        }
        
        //Check OSOSLCMAP for references to the property. The object structure will use 
        //the referenced property name in the "Content" section of the mapped object.
        MboSetRemote set = getMboServer().getMboSet("OSOSLCMAP", getUserInfo());
        try {
            SqlFormat sqf1 = new SqlFormat(getUserInfo(), "oslcpropname = :1 and oslcpropns = :2");
            sqf1.setObject(1, "OSOSLCMAP", "OSLCPROPNAME", getString("oslcpropname"));
            sqf1.setObject(2, "OSOSLCMAP", "OSLCPROPNS", getString("oslcpropns"));
            set.setWhere(sqf1.format());
            MboRemote mbo = set.getMbo(0);
            // getMbo(0) returns null when no OSOSLCMAP row references the property, and deletion is
            // then allowed.
            if (mbo != null) {
                String[] params = {mbo.getString("intobjectname")};
                throw new MXApplicationException("oslc", "cannotdeletepropsinuse", params);
            }
        } finally {
            set.close();
        }
        
    }
}
