package ilog.odm.studio.viewsvc.internal;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.viewstatesvc.IloViewStateService;

import java.util.List;

/**
 * Internal definitions of the view service. These are available to the
 * studio implementation but not to the clients.
 * 
 */
public interface IloViewService extends
		ilog.odm.studio.viewsvc.IloViewService {

	static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Studio-only extension of the client view service. The fire methods let the studio broadcast
	 * scenario and data changes, and clients never see them.
	 */
	public List<IloScenarioView> getDisplayedViews();

	public void fireScenarioChanged();

	public void fireScenarioUpdated(IloScenario scenario);

	public void fireDataEvent(IloDataEvent event);

	public void setViewStateService(IloViewStateService service);

}
