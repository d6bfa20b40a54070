package ilog.odm.scenario.persist;

import java.util.EventObject;

/**
 * A <code>SavingEvent</code> represents an information object related to an 
 * operation on a persistent scenario.
 * 
 */
public class SavingEvent extends EventObject {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private static final long serialVersionUID = -7538526813616429844L;

	private final String _fileName;
	private final String _scenario;


	/**
	 * Constructor.
	 * 
	 * @param source The object causing the event.
	 * @param fileName The saving filename.
	 * @param scenario The scenario name.
	 */
	public SavingEvent(Object source, String fileName, String scenario) {
		super(source);
		_fileName = fileName;
		_scenario = scenario;
	}

	/**
	 * Gets the saving filename.
	 * 
	 * @return the filename
	 */
	public String getFileName() {
		return _fileName;
	}

	/**
	 * Gets the scenario name.
	 * 
	 * @return the scenario name
	 */
	public String getScenario() {
		return _scenario;
	}

}
