package ilog.odm.studiosvc.internal;

import ilog.odm.studio.IloDecisionStudio;
import ilog.odm.studio.IloStudioApplication;

/**
 * Gives access to the studio application and the decision studio.
 * 
 */
public interface IloStudioService extends
		ilog.odm.studiosvc.IloStudioService {
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Internal extension of the public studio service that exposes the studio application and the
	 * decision studio.
	 */
	public IloStudioApplication getStudioApplication();

	public IloDecisionStudio getDecisionStudio();

}
