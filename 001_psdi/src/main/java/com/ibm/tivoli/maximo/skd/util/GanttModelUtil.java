package com.ibm.tivoli.maximo.skd.util;

import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;

import ilog.views.gantt.IlvActivity;

import java.rmi.RemoteException;

import psdi.server.MXServer;

/**
 * Helpers over the scheduler's gantt models.
 */
public class GanttModelUtil {

	/** Sets the property when its value differs; true when it was set. */
	public static boolean updateProperty(IMXActivity item, String property, Number value) {
		Object old = item.getProperty(property);
		if (old instanceof Number && ((Number) old).doubleValue() == value.doubleValue())
			return false;
		item.setProperty(property, value);
		return true;
	}

	/** Whether parents take their children's times (the system property mxe.skd.timerollup). */
	public static boolean isTimeRollupEnabled() {
		try {
			return "1".equals(MXServer.getMXServer().getProperty("mxe.skd.timerollup"));
		} catch (RemoteException e) {
			return false;
		}
	}

	/** Whether the activity is the root that a model processor makes for a paged schedule. */
	public static boolean isRootActivity(IMXActivity activity) {
		return "ROOT".equals(activity.getString("_idx")) || activity.getBoolean("_DUMMY");
	}

	/** The activity of the model with the id, null when there is none. */
	public static IMXActivity findActivityById(String id, MXGanttModel model) {
		return find(id, model, model.getRootActivity());
	}

	private static IMXActivity find(String id, MXGanttModel model, IlvActivity activity) {
		if (activity == null)
			return null;
		if (id.equals(activity.getID()))
			return (IMXActivity) activity;
		for (int i = 0; i < model.getChildActivityCount(activity); i++) {
			IMXActivity found = find(id, model, model.getChildActivity(activity, i));
			if (found != null)
				return found;
		}
		return null;
	}
}
