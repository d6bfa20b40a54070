package ilog.odm.scenario.persist;

import java.util.EventListener;

/**
 * Listener notified of scenario persistence operations.
 * 
 * 
 */
public interface ScenarioPersistenceListener extends EventListener {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Invoked when loading the scenario from a directory starts.
	 * 
	 * @param evt the event to process
	 */

	void startOpeningScenario(SavingEvent evt);

	/**
	 * Invoked when loading the scenario from a directory finishes.
	 * 
	 * @param evt the event to process
	 */
	void endOpeningScenario(SavingEvent evt);
	
	/**
	 * Invoked when the scenario saving starts.
	 * 
	 * @param evt the event to process
	 */
	void startSaving(SavingEvent evt);

	/**
	 * Invoked when the scenario saving finishes.
	 * 
	 * @param evt the event to process
	 */
	void endSaving(SavingEvent evt);

	/**
	 * Invoked when scenario swapping starts.
	 * 
	 * @param evt the event to process
	 */
	void startSwapping(SavingEvent evt);
	
	/**
	 * Invoked when scenario swapping ends.
	 * 
	 * @param evt the event to process
	 */
	void endSwapping(SavingEvent evt);

	/**
	 * Invoked when scenario migration starts.
	 * 
	 * @param evt the event to process
	 */
	void startMigratingScenario(SavingEvent evt);

	/**
	 * Invoked when scenario migration ends.
	 * 
	 * @param evt the event to process
	 * @param needed <code>true</code> if a migration was actually 
	 * performed, <code>false</code> otherwise
	 */
	void endMigratingScenario(SavingEvent evt, boolean needed);
	
}
