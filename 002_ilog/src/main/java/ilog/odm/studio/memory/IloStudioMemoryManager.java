package ilog.odm.studio.memory;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.profile.IloResourcesEstimationProfile;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloViewDescription;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Provide a way to the Studio to check task memory resources availability when
 * opening/displaying a view, a scenario, or a comparison view.
 */
public class IloStudioMemoryManager {
	/**
	 * Every class here declares this constant. It is a public static final String, so reading it
	 * never triggers a lookup or any side effect.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	/**
	 * Manage the <code>IloTaskMemoryChecker</code> behavior.
	 */
	IloTaskMemoryChecker _taskMemoryChecker;
	private final IloStudioApplication _application;

	/**
	 * IloStudioMemoryManager constructor.
	 * 
	 * @param application the current Studio application
	 */
	public IloStudioMemoryManager(IloStudioApplication application) {
		_application = application;
	}

	/**
	 * Return the IloTaskMemoryChecker implementation. Create this
	 * implementation if it doesn't exist yet.
	 * 
	 * @return the task memory checker.
	 */
	public IloTaskMemoryChecker getTaskMemoryChecker() {
		// Create the IloTaskMemoryChecker for the first time
		if (_taskMemoryChecker == null) {
			// If the user already defined an estimation
			// resource profile, then instantiate an IloTaskMemoryChecker impl.
			// else instantiate a dummy
			// IloTaskMemoryChecker (one that returns true when making checks).
			IloResourcesEstimationProfile resourcesEstimationProfile = _application
					.getDecisionService().getDataService()
					.getResourcesEstimationProfile();
			// The checker is picked once, on the first call, and then cached. Defining or removing
			// the profile later does not swap the cached checker.
			if (resourcesEstimationProfile != null) {
				_taskMemoryChecker = new IloTaskMemoryCheckerImpl(_application
						.getDecisionService().getDataService());
			} else {
				// Without an estimation profile nothing can be costed, so every check passes and
				// no memory dialog is ever triggered.
				_taskMemoryChecker = new IloTaskMemoryChecker() {
					public boolean canOpenScenario(IloViewDescription[] openViews,
							IloScenario currentScenario, IloScenario refScenario) {
						return true;
					}

					public boolean canOpenView(IloViewDescription viewId,
							IloScenario currentScenario, IloScenario refScenario) {
						return true;
					}

					public boolean canPerformAction(String actionName,
							IloScenario scenario) {
						return true;
					}
					
					public boolean canDisplayComparison(IloViewDescription[] openViews, 
							IloScenario refScenario) {
						return true;
					}
				};
			}
		}
		return _taskMemoryChecker;
	}

	/**
	 * Display "Not enough memory" dialog box.
	 */
	public void displayNotEnoughMemoryDialog() {
		displayNotEnoughMemoryDialog(_application.getResourceProvider(),
				_application.getFrame());
	}

	/**
	 * Determines whether the comparison display can be activated for the
	 * currently displayed views.
	 * 
	 * @return true if the comparison can be displayed; false otherwise.
	 */
	public boolean canDisplayComparison() {
		// Every displayed view must be an IloScenarioView. Otherwise toArray throws
		// ArrayStoreException.
		IloScenarioView[] openScenarioViews = _application.
			getViewService().getDisplayedViews().toArray(new IloScenarioView[0]);
		IloViewDescription[] openViewsDesc = new IloViewDescription[openScenarioViews.length];
		//Get the reference scenario.
		IloScenario referenceScenario = null;
		// The reference scenario is read through the first view only. With no open views there is
		// none, and the comparison is allowed.
		if (openScenarioViews.length > 0)
			referenceScenario = openScenarioViews[0].getODMApplication().getComparisonManager().
						getReferenceScenario();
		// A null reference scenario means no comparison is in progress, so there is nothing to
		// cost.
		if (referenceScenario == null)
			return true; //The comparison button is enabled
		for (int i = 0; i < openViewsDesc.length; i++)
			openViewsDesc[i] = openScenarioViews[i].getViewDescription();
        return getTaskMemoryChecker().canDisplayComparison(openViewsDesc, referenceScenario);
	}

	/**
	 * Show an error message saying that there is no enough memory.
	 * 
	 * @param resourceProvider the resource provider.
	 * @param frame the current Studio frame.
	 */
	public static void displayNotEnoughMemoryDialog(
			IloResourceProvider resourceProvider, JFrame frame) {
		// Both texts are fetched without arguments. The dialog is modal, so this call blocks until
		// the user closes it.
		JOptionPane.showMessageDialog(frame, resourceProvider
				.getFormattedString("memory.notEnoughMemoryMessage",
						null), resourceProvider.getFormattedString(
				"memory.notEnoughMemoryTitle", null),
				JOptionPane.WARNING_MESSAGE);
	}
}
