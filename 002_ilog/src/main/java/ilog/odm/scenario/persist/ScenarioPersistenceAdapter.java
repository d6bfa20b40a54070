package ilog.odm.scenario.persist;

/**
 * Empty implementation of the {@link ScenarioPersistenceListener} interface. 
 * 
 */
public class ScenarioPersistenceAdapter implements ScenarioPersistenceListener {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Default constructor.
	 */
	public ScenarioPersistenceAdapter() {
	}
	
	/**
	 * No operation.
	 * 
	 * @see ScenarioPersistenceListener#startOpeningScenario(SavingEvent)
	 */
	public void startOpeningScenario(SavingEvent evt) {
	}

	/**
	 * No operation.
	 * 
	 * @see ScenarioPersistenceListener#endOpeningScenario(SavingEvent)
	 */
	public void endOpeningScenario(SavingEvent evt) {
	}
	
	/**
	 * No operation.
	 * 
	 * @see ScenarioPersistenceListener#startSaving(SavingEvent)
	 */
	public void startSaving(SavingEvent evt) {
	}

	/**
	 * No operation.
	 * 
	 * @see ScenarioPersistenceListener#endSaving(SavingEvent)
	 */
	public void endSaving(SavingEvent evt) {
	}

	/**
	 * No operation.
	 * 
	 * @see ScenarioPersistenceListener#startSwapping(SavingEvent)
	 */
	public void startSwapping(SavingEvent evt) {
	}
	
	/**
	 * No operation.
	 * 
	 * @see ScenarioPersistenceListener#endSwapping(SavingEvent)
	 */
	public void endSwapping(SavingEvent evt) {
	}

	/**
	 * No operation.
	 * 
	 * @see ScenarioPersistenceListener#startMigratingScenario(SavingEvent)
	 */
	public void startMigratingScenario(SavingEvent evt) {
	}
	
	/**
	 * No operation.
	 * 
	 * @see ScenarioPersistenceListener#endMigratingScenario(SavingEvent, boolean)
	 */
	public void endMigratingScenario(SavingEvent evt, boolean needed) {
	}
	
}
