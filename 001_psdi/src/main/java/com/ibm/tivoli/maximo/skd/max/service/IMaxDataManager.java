package com.ibm.tivoli.maximo.skd.max.service;

import com.ibm.json.java.JSONArray;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * IMaxDataManager is used to abstract the logic around Mbo set access from the layer above
 * where the callers can be very data ignorant.
 *
 */
public interface IMaxDataManager<JSON_OBJECT> {
    /**
     * Fetch the data that the user will edit.
     * 
     * @param mbo
     * @param fields
     * @throws MXException
     * @throws RemoteException
     */
    public void populateDataObjects(MboRemote mbo, Map<String, ArrayList<String>> fields) throws RemoteException, MXException;
    
    /**
     * Load the data objects described by the dataSpec.
     * 
     * @param schedule
     * @param dataSpec
     * @param offsetRecord
     * @param idsOnly
     * @throws MXException
     * @throws RemoteException
     */
    public JSONArray loadDataObjects(Schedule schedule, DataSpec dataSpec, Long offsetRecord, boolean idsOnly) throws RemoteException, MXException;;
    
    /**
     * Apply the user changes to the managed data.
     * 
     * @param mbo
     * @param objectsToUpdate
     * @throws MXException 
     * @throws RemoteException 
     */
    public void processChanges(MboRemote mbo, List<JSON_OBJECT> objectsToUpdate) throws RemoteException, MXException;

    /**
     * 
     * @param projectMbo
     * @param dataSet
     * @param optimaisticLockToken
     * @throws RemoteException
     * @throws MXException
     */
    public void commitChanges(MboRemote projectMbo, MboSetRemote dataSet, String optimaisticLockToken) throws RemoteException, MXException;
    
    /**
     * Get the number of pages of data that will be returned given the dataSpec.
     * 
     * @param schedule
     * @param dataSpec
     * @param rootsOnly
     * @return
     * @throws RemoteException
     * @throws MXException 
     */
    public int getPageCount(Schedule schedule, DataSpec dataSpec, boolean rootsOnly) throws RemoteException, MXException;
    
    /**
     * Get the number of rows of data that will be returned given the dataSpec.
     * 
     * @param schedule
     * @param dataSpec
     * @param rootsOnly
     * @return
     * @throws RemoteException
     * @throws MXException 
     */
    public int getRowCount(Schedule schedule, DataSpec dataSpec, boolean rootsOnly) throws RemoteException, MXException;
}
