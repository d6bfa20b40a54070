/*
 * Stand-in for the maintenance host's graphical scheduler: the base of the data managers that
 * fill a scheduling project's reservations (SKDRESERVATION); the scheduler hands each its project
 * before it asks it to populate.
 */
package com.ibm.tivoli.maximo.skd.service;

import com.ibm.tivoli.maximo.skd.util.SchedulerException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public abstract class AbstractReservationDataManager
{
	private MboRemote projectMbo;
	private UserInfo userInfo;

	public void setProjectMbo(MboRemote projectMbo) throws RemoteException
	{
		this.projectMbo = projectMbo;
		this.userInfo = projectMbo.getUserInfo();
	}

	public MboRemote getProjectMbo()
	{
		return projectMbo;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public MXLogger getSqlLogger()
	{
		return MXLoggerFactory.getLogger("maximo.sql.SCHEDULER");
	}

	/** Fills the project's reservations, given the activity and resource queries by object. */
	public abstract void populateReservations(HashMap<String, ArrayList<String>> refObjActQueryList, HashMap<String, ArrayList<String>> refObjResQueryList) throws SchedulerException;
}
