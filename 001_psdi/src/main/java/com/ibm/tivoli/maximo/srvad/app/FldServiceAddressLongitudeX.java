package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * <p>Description: FldServiceAddressLongitudeX</p>
 */
public class FldServiceAddressLongitudeX extends MboValueAdapter {

     /**
     * FldServiceAddressLongitudeX
     * @param mv
     */
    public FldServiceAddressLongitudeX(MboValue mv) {
        super(mv);
    }

    /**
     * Validates the longitude and checks user entries in the travel time matrix
     * @throws MXException and RemoteException   
     */
    public void validate() throws MXException, RemoteException {
      
        // The range check runs first, so an out-of-range longitude throws before any travel-time
        // warning is queued. super.validate runs last.
        validateCoords();
        validateTravelTimeMatrix(getMboValue().getMbo());
        super.validate();
    }
    
    /**
     * Validate the longitude value range
     * @throws MXException and RemoteException   
     */
    protected void validateCoords()throws RemoteException, MXApplicationException, MXException {
        // Null is accepted. The bounds apply only when the address service reports a
        // latitude/longitude system; otherwise any double passes.
        if (!getMboValue().isNull() && isLatLongCoorinateSystem())
            validateBounds(getMboValue().getDouble());
    }
    
    /**
     * Validate a longitude value
     * @param value double
     * @throws MXApplicationException   
     */
    protected void validateBounds(double value) throws MXApplicationException {
        // Both bounds are inclusive: -180 and 180 pass, while 180.5 throws.
        if (value < -180.0D || value > 180D)
            throw new MXApplicationException("mapcontrol", "invalidlongitute");
        else
            return;
    }
    
    /**
     * Check the coordinate system in use.
     * @return true if coordinates are latitude/longitude
     * @throws MXException and RemoteException   
     */
    boolean isLatLongCoorinateSystem() throws RemoteException, MXException {
        ServiceAddressServiceRemote serv = (ServiceAddressServiceRemote)MXServer.getMXServer().lookup("SRVAD");
        return serv.isCoordinatesLatLong(getMboValue().getMbo());
    }
    
    /**
     * Validate the travel time table when coordinates changes
     * @param serviceAddress MboRemote
     * @throws MXException and RemoteException   
     */
    protected void validateTravelTimeMatrix(MboRemote serviceAddress)throws MXApplicationYesNoCancelException, RemoteException, MXException {
        // Only records based on SERVICEADDRESS are checked against the travel time matrix; other
        // objects using this field class skip it.
        if (!isBasedOnServiceAddress(serviceAddress))
            return ;
        // This only warns and never blocks. When FROM rows exist, the TO relationship is not
        // queried.
        if (hasFromUserEntriesInTravelTime(serviceAddress) || hasToUserEntriesInTravelTime(serviceAddress))
            addUserWarning(serviceAddress);
    }
    
    /**
     * Generate warning message if entries set for travel time while coordinates changes
     * @param serviceAddress MboRemote
     * @throws RemoteException   
     */
    void addUserWarning(MboRemote serviceAddress) throws RemoteException {
        // The warnings are read from the server for this user's connection key. A null list is
        // treated as having no warnings.
        List existingWarnings = getMboSetWarning(serviceAddress);
        if (existingWarnings != null) {
            for (Iterator iterator = existingWarnings.iterator(); iterator.hasNext();) {
                Object obj = iterator.next();
                // Entries that are not MXApplicationException are ignored. A
                // srvad/traveltimeadjust entry already in the list suppresses a second one.
                if (obj instanceof MXApplicationException) {
                    MXApplicationException exception = (MXApplicationException)obj;
                    if ("srvad".equals(exception.getErrorGroup()) && "traveltimeadjust".equals(exception.getErrorKey()))
                        return;
                }
            }
            
        }
        serviceAddress.getThisMboSet().addWarning(new MXApplicationException("srvad", "traveltimeadjust"));
    }
    
    /**
     * Get MboSet warnings
     * @param serviceAddress MboRemote
     * @return List   
     * @throws RemoteException   
     */
    protected List getMboSetWarning(MboRemote serviceAddress) throws RemoteException {
        return MXServer.getMXServer().getWarnings(serviceAddress.getThisMboSet().getUserInfo().getConnectionKey());
    }
    
    /**
     * Check for user defined entries in travel time 
     * @param serviceAddress MboRemote
     * @return true or false
     * @throws RemoteException   
     */
    boolean hasToUserEntriesInTravelTime(MboRemote serviceAddress) throws RemoteException, MXException {
        MboSetRemote tempTravelTimeMSet = serviceAddress.getMboSet("TOSKDORIGINDESTMATRIXUSER");
        return !tempTravelTimeMSet.isEmpty();
    }
    
    /**
     * Check for user defined entries in travel time 
     * @param serviceAddress MboRemote
     * @return true or false
     * @throws RemoteException   
     */
    boolean hasFromUserEntriesInTravelTime(MboRemote serviceAddress) throws RemoteException,MXException {
        MboSetRemote tempTravelTimeMSet = serviceAddress.getMboSet("FROMSKDORIGINDESTMATRIXUSER");
        return !tempTravelTimeMSet.isEmpty();
    }
    
    /**
     * Check the base object 
     * @param serviceAddress MboRemote
     * @return true or false
     * @throws RemoteException   
     */
    boolean isBasedOnServiceAddress(MboRemote serviceAddress) throws RemoteException {
        return serviceAddress.isBasedOn("SERVICEADDRESS");
    }
}
