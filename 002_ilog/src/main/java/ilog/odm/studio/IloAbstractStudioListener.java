package ilog.odm.studio;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioEvent;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.viewstatesvc.DashboardEvent;
import ilog.odm.studio.viewstatesvc.IloViewStateEvent;

/**
 * Default implementation of IloStudioListener, for use as a base class of
 * applications implementing StudioListener in which some methods - typically
 * opening and closing - are ignored.
 */

public abstract class IloAbstractStudioListener implements IloStudioListener {

	/**
	 * A context given here takes precedence over the one getApplicationContext would fetch from
	 * the application.
	 */
	public void initialize(IloApplicationContext context) {
		_applicationContext = context;
	}

	/**
	 * 
	 * Empty implementation. To be overridden by applications which are
	 * interested when an ODM Desktop application is closed.
	 */
	public void applicationClosed() {
	}

	/*
	 * Empty implementation. To be overridden by applications
	 * which are interested when ODM Desktop application is closing.
	 */
	public boolean applicationClosing() {
		// The default answer is true. Subclasses that care about closing override this to decide
		// the value themselves.
		return true;
	}

	/**
	 * A context given to initialize wins. Otherwise the context is fetched once from the
	 * application and cached. The result stays null while no application has been set.
	 */
	public IloApplicationContext getApplicationContext() {
		return
				_applicationContext == null
						? _application == null
								? null
								: (_applicationContext = _application
										.getApplicationContext()) : _applicationContext;
	}

	public void setApplication(IloStudioApplication application) {
		_application = application;
	}

	public IloScenarioLink getCurrentScenario() {
		// Null until setApplication has been called with a non-null application.
		return _application == null
				? null
				: _application.getSelectionManager().getCurrentSelection();
	}

	public void scenarioSelectionChanged(IloScenario oldSelection,
			IloScenario newSelection) {
	}

	public void dashboardChangeEvent(DashboardEvent event) {

	}

	public void scenarioChanged(IloScenarioEvent evt) {
	}

	public void referenceScenarioChanged(IloScenario oldRefScenario,
			IloScenario refScenario) {
	}

	public void viewStateChange(IloViewStateEvent event) {

	}

	private IloApplicationContext _applicationContext;
	private IloStudioApplication _application;

} // End of IloAbstractStudioListener class
