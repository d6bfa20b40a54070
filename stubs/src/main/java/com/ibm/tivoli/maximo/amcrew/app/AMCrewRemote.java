/*
 * Stand-in for the maintenance host's remote interface of a crew record (AMCREW): its work periods
 * on a date and the work period they make together, the date its views show and the end of its
 * availability window.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface AMCrewRemote extends MboRemote
{
	List<MboRemote> getAvailableMboList(Date workDate) throws MXException, RemoteException;

	MboRemote getCompositeWP(List<MboRemote> workPeriods, Date workDate) throws MXException, RemoteException;

	Date getCrewDate() throws MXException, RemoteException;

	Date getDateTo() throws MXException, RemoteException;
}
