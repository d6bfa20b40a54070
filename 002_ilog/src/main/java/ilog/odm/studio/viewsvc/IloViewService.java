/*
 * Lists the ids of the known scenario views and finds the scenario view for a given id.
 */
package ilog.odm.studio.viewsvc;

import ilog.odm.service.IloService;
import ilog.odm.studio.views.IloScenarioView;

import java.util.List;

public interface IloViewService extends IloService{
	public static final String COPYRIGHT_NOTICE =
		"Copyright IBM Corporation 2005,2012";
		
	public List<String> getViewIds();
	
	public IloScenarioView getView(String viewId);
}
