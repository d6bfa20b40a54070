package com.ibm.tivoli.maximo.skd.max.service;

import com.ibm.tivoli.maximo.skd.max.model.Schedule;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Loads the schedule of one project. The callback supplies the UserInfo used for the load.
 */
public interface IProjectManager {
    /**
     * Load the schedule data for the given project id. 
     * @param projectId
     * @param callback
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    Schedule loadProject(String projectId, IProjectManagerCallback callback) throws RemoteException, MXException;

}
