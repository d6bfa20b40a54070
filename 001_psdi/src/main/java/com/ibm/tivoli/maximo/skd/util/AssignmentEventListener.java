/*
 * Singleton that subscribes to three assignment events on the server event topic tree and, after
 * each commit, forwards the affected assignment to a route service and a scheduler application
 * service. Both services must be set through the setters before an event arrives, because
 * postCommitEventAction calls them directly. register and unregister are synchronized and share
 * the handler set and the registered flag; only postCommitEventAction does work.
 */
package com.ibm.tivoli.maximo.skd.util;

import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.slroute.SLRouteService;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.EventListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.event.EventMessage;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class AssignmentEventListener implements EventListener, psdi.server.event.EventListener {

	/**
	 * Pairs an event name with the id the topic tree returned on registration, which unregister
	 * needs to remove that subscription.
	 */
	static class Handler {
		String eventId;
		int handlerId;

		public Handler(final String eventId, final int handlerId) {
			this.eventId = eventId;
			this.handlerId = handlerId;
		}
	}

	final static String ASSIGNMENT_DELETE_EVENT = "maximo.assignment.delete";
	final static String ASSIGNMENT_UNDELETE_EVENT = "maximo.assignment.undelete";
	final static String LABOR_CREW_ASSIGNMENT_EVENT = "maximo.laborOrCrew.assignment";
	
	static List<String> events = Arrays.asList(ASSIGNMENT_DELETE_EVENT,
			ASSIGNMENT_UNDELETE_EVENT, LABOR_CREW_ASSIGNMENT_EVENT);

	private static final AssignmentEventListener instance = new AssignmentEventListener();

	Set<Handler> handlers = new HashSet<>();
	private SLRouteService slRouteService;
	private SKDAppService skdAppService;
	private boolean isRegistered;

	private AssignmentEventListener() {
	}

	public static AssignmentEventListener getInstance() {
		return instance;
	}

	public void setSlRouteService(SLRouteService slRouteService) {
		this.slRouteService = slRouteService;
	    }
	
	public void setSkdAppService(SKDAppService skdAppService) {
		this.skdAppService = skdAppService;
	}

	public synchronized void register() throws MXException {

		for (final String evt : events) {
			// The id returned by register is kept so the same subscription can be removed later.
			handlers.add(new Handler(evt, MXServer.getEventTopicTree()
					.register(evt, this)));
		}
		Log.debug("Assignments Model events enabled");
		isRegistered = true;
	}

	public synchronized void unregister() throws MXException {
		// Does nothing unless register has run since the last unregister.
		if (isRegistered) {
			if (handlers.size() > 0) {
				for (final Handler h : handlers) {
					MXServer.getEventTopicTree()
							.unregister(h.eventId, h.handlerId);
				}
			}
			isRegistered = false;
		}
	}

	@Override
	public boolean eventValidate(EventMessage em) throws MXException {
		// Accepts every event, so each registered event reaches the action callbacks.
		return true;
	}

	@Override
	public void preSaveEventAction(EventMessage em) throws MXException {
	}

	@Override
	public void eventAction(EventMessage em) throws MXException {

	}

	@Override
	public void postCommitEventAction(EventMessage em) throws MXException {
		Log.debug("AssignmentEventListener:postCommitEventAction {}",
				em.getEventName());

		// A null event object ends the call with no notifications.
		MboRemote mbo = (MboRemote) em.getEventObject();
		if (mbo != null) {
			try {
				Long assignmentId = mbo.getLong("ASSIGNMENTID");
				String workOrderNumber = mbo.getString("WONUM");
				
				// For the labor-or-crew event the assignment is reported and then updated in the
				// scheduler; for delete and undelete it is reported with an operation code and
				// then removed from the scheduler by unique id.
				if (em.getEventName().equals(LABOR_CREW_ASSIGNMENT_EVENT))
				{
					slRouteService.notifyLaborOrCrewAssignment(assignmentId, workOrderNumber);
					skdAppService.updateAssignment(mbo, mbo.getUserInfo());
				}
				else
				{
					// 0 = delete, 1 = undelete
					int operation = em.getEventName().equals(
							"maximo.assignment.delete") ? 0 : 1;
					slRouteService.notifyAssignmentUpdate(assignmentId,
							workOrderNumber, operation);
					skdAppService.deleteAssignment(mbo.getUniqueIDValue(), mbo.getUserInfo());
				}
			} catch (RemoteException e) {
				// A RemoteException is rethrown as an MXSystemException without the original
				// cause.
				throw new MXSystemException("system", "remoteexception");
			}
		}
	}
}
