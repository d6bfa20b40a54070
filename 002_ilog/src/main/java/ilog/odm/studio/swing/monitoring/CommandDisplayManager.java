package ilog.odm.studio.swing.monitoring;

/**
 * Refreshes the display of command states in the client application.
 * 
 * An implementation is registered through
 * {@link ApplicationUiServices#registerCommandDisplayManager(CommandDisplayManager)}.
 * 
 *
 */
public interface CommandDisplayManager {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	void refreshCommandStatesDisplay();

}
