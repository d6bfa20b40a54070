/*
 * Declares the remote interface of the scheduling project set. It adds names of related scheduling
 * objects and access to the set's baseline and default-scenario ids. In SKDProjectSet the baseline
 * id is a plain field, and the default-scenario lookup replaces the set's where clause.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface SKDProjectSetRemote extends MboSetRemote {
    /**
     * These are names of scheduling objects and queries, given as constants so callers spell them
     * the same way.
     */
    public static final String SKDACTQUERY = "SKDACTQUERY";
    public static final String SKDRESQUERY = "SKDRESQUERY";
    public static final String SKDACTIVITY = "SKDACTIVITY";
    public static final String SKDCONSTRAINT = "SKDCONSTRAINT";
    public static final String SKDRESERVATION = "SKDRESERVATION";
    public static final String SKDRESOURCE = "SKDRESOURCE";
    public static final String SKDQUERY = "SKDQUERY";
    public static final String SKDUSERPROP = "SKDUSERPROP";
    public static final String SKDLABORQUERY = "SKDLABORQUERY";
    public static final String SKDPROJECTSHIFTS = "SKDPROJECTSHIFTS";
    public static final String SKDASSETACTQUERY = "SKDASSETACTQUERY";
    public static final String SKDLOCACTQUERY = "SKDLOCACTQUERY";

    public long getBaseLineUniqueId() throws RemoteException, MXException;

    public long getDefaultScenarioUniqueId(java.lang.String SKDProjectName)
        throws RemoteException, MXException;
    
    public void setBaseLineUniqueId(long id) throws RemoteException, MXException;
    
}
