package ilog.odm.studio.viewstatesvc;

import java.util.EventListener;

/**
 * Listens to the changes of the dashboards of a dashboard service.
 */
public interface DashboardListener extends EventListener {
	void dashboardChangeEvent(DashboardEvent event);
}
