/*
 * Contract for looking up the resources of a schedule within a date range, the reservations of one
 * resource, and a single resource by its ID. CachedResourceManager implements it by wrapping
 * another instance.
 */
package com.ibm.tivoli.maximo.skd.max.service;

import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXReservation;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.util.Range;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;

import psdi.util.MXException;

public interface IResourceManager {
    Collection<IMXResource> getResources(Schedule schedule, Range<Date> range) throws RemoteException, MXException;

    Collection<IMXReservation> getReservations(Schedule schedule, IMXResource resource) throws RemoteException, MXException;

    IMXResource getResourceForId(String id);


}
