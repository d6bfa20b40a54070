package ilog.odm.scenario;

import ilog.odm.datasvc.internal.IloDataService;
import ilog.odm.scenario.style.IloDecisionServiceStyle;
import ilog.odm.scenario.template.IloDecisionServiceProfile;

/**
 * The instance of {@link IloDecisionService} is the root of all services to manage data and solve problems as well 
 * as monitor changes and validate the model. The class sets up the connection between these service providers as well 
 * as defines which is the model to use for each provider and who will listen to contents changes.  
 * 
 * End users must reach through this interface to execute their requests, inparticular:
 * <ul>
 * <li> using {@link #getDataService} to manage their data,
 * <li> using {@link #getOptimizationService} to solve their problem,
 * <li> using {@link #getProfile} to get access to the decision service profile,
 * <li> using {@link #getStyle} to localize predefined messages as well as applying a locale specific rendering
 * of data and reports.
 */
public interface IloDecisionService {

	
	/**
	 * Accesses the template of this optimization project. The template is the description of the 
	 * shape of the model being solved. 
	 * @return {@link IloDecisionServiceProfile} - 	The template of the decision service
	 */
	public IloDecisionServiceProfile getProfile();
	
	/**
	 * Returns the data service to load/save and manage data.
	 */
	public IloDataService getDataService();
	
	/**
	 * Returns the service used to solve optimization problems.
	 */
	public IloOptimizationService getOptimizationService();

	/**
	 * Returns the style used to localize predefined messages and to render data and reports in a
	 * locale-specific way.
	 */
	public IloDecisionServiceStyle getStyle();
	
	
	/**
	 * Terminates the context and prepares it to be garbaged.
	 */
	public void end();
}
