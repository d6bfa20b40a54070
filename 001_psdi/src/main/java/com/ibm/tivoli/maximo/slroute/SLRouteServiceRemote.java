/*
 * Declares the remote service contract for service-level routing. It builds routes from a
 * scheduling project, fetches crew and labor assignments within a date window, and produces and
 * refreshes Gantt models. It also keeps travel-time data, recalculates it for an assignment, and
 * clears it. Many methods take an SLRouteServiceCache, so one cache object can be passed through
 * several calls.
 */
package com.ibm.tivoli.maximo.slroute;

import com.ibm.tivoli.maximo.skd.model.DispatchAppletProperties;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import ilog.views.gantt.IlvGanttModel;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import psdi.app.workorder.AssignmentRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

/****************************
 * Service to implement the interface for SLRouting Services
 * 
 */

public interface SLRouteServiceRemote extends AppServiceRemote, DispatchAppletProperties {
	
	public int createSLRBasedOnSKDProject(MboRemote skdProject) throws MXException, java.rmi.RemoteException;
	
	/**
	 * Crews are given as one crewList string rather than a collection, and the window runs from
	 * startDate to endDate.
	 */
	public MboSetRemote getCrewAssignments(String siteId, UserInfo ui, Date startDate, Date endDate, String crewList, SLRouteServiceCache cache) throws MXException, RemoteException;
	
	/**
	 * The arguments come in a different order from getCrewAssignments: the list is first and
	 * siteId is last. Calling the two by position with the same argument order would mix up the
	 * strings.
	 */
	public MboSetRemote getLaborAssignments(String laborList, UserInfo ui, Date startDate, Date endDate, String siteId, SLRouteServiceCache cache) throws MXException, RemoteException;

	public SLRouteSetRemote getSLRouteSet(SLRouteRemote sl) throws java.rmi.RemoteException, MXException;
	
	public SLRouteSetRemote getSLRouteSetFromSelection(SLRouteRemote sl) throws java.rmi.RemoteException, MXException;

	public int applyRoutes(MboRemote parent) throws MXException, RemoteException;
	
	public IlvGanttModel getModel(UserInfo ui, String fetchToken, boolean processZeroDurations, SLRouteServiceCache cache) throws MXException, RemoteException;

	/**
	 * Takes two location codes with two site ids plus an additional cost, and returns a String
	 * rather than an updated model.
	 */
	public String updateTravelTime(IlvGanttModel model, String rtustroom_homeLocation, String homeLocation, String rtuSiteId, String rtuSiteId1, String RTU, Double additionalCost, UserInfo userInfo) throws java.rmi.RemoteException, MXException;

	public void clearSLRTravelTimeData(AssignmentRemote ar) throws java.rmi.RemoteException, MXException;
	
	public IlvGanttModel getModelForResource(UserInfo ui, String laborcode, String calnum, String siteId, SLRouteServiceCache cache) throws MXException, java.rmi.RemoteException;
	
	public List<MboSetRemote> getSKDProjectResources(MboRemote skdProject, boolean fetchDetails,  SLRouteServiceCache cache) throws MXException, RemoteException;

	public void clearStaticDataCaches() throws MXException, RemoteException;
	
	/**
	 * Returns MXReservation objects for a model that has already been built, using the given
	 * cache.
	 */
	public List<MXReservation> refreshModel(IlvGanttModel model, UserInfo userInfo, SLRouteServiceCache cache) throws MXException, RemoteException;
	
	
	/**
	 * Works on a single activity and the predecessor it is given, together with its resource and
	 * the routing record.
	 */
	public void recalculateTravelTimeForAssigment(MXGanttModel model, MXActivity activity, MXActivity newPredecessor, MXResource res, MboRemote slr, UserInfo ui) throws java.rmi.RemoteException, MXException;
}
