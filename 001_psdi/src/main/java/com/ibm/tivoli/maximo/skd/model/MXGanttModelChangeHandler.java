package com.ibm.tivoli.maximo.skd.model;

import com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the activities of a gantt model that a calculation changed, for the scheduler's
 * service to send back.
 */
public class MXGanttModelChangeHandler implements IMXGanttModelChangedHandler {
	private final MXGanttModel model;
	private final SKDAppServiceBeanRemote appService;
	private final Set<IMXActivity> modified = new LinkedHashSet<IMXActivity>();

	public MXGanttModelChangeHandler(MXGanttModel model, SKDAppServiceBeanRemote appService) {
		this.model = model;
		this.appService = appService;
	}

	@Override
	public void handleModifiedActivity(IMXActivity activity) {
		modified.add(activity);
	}

	public Set<IMXActivity> getModifiedActivities() {
		return modified;
	}
}
