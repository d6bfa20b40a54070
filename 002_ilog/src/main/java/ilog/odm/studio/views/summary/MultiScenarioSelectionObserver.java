package ilog.odm.studio.views.summary;

/**
 * An interface for classes wishing to be notified of changes in the MultiScenarioSelection instance.
 * @see MultiScenarioSelection
 */
public interface MultiScenarioSelectionObserver {

	/**
	 * Observers are called in registration order, including from the background task that update()
	 * submits.
	 */
	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Vendor 2005,2012";

	/**
	 * Called by the MultiScenarioSelection instance when a change occurs in it.
	 * @param multiScenarioSelection the updated MultiScenarioSelection instance.
	 */
	void multiScenarioSelectionUpdated(final MultiScenarioSelection multiScenarioSelection);

}
