/*
 * Declares the UI callbacks the monitoring code uses: error and message display, questions with
 * custom button labels, deferred execution, and refreshing command states through a registered
 * CommandDisplayManager.
 */
package ilog.odm.studio.swing.monitoring;

/**
 * An interface to services available from the client application's UI.
 * 
 *
 */
public interface ApplicationUiServices {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	void showError(String message, Throwable error);

	void showMessage(String title, String message);

	boolean askQuestion(String title, String question, String okString, String cancelString);

	void refreshAllCommandStatesDisplay();

	void invokeLater(Runnable runnable);

	void registerCommandDisplayManager(CommandDisplayManager displayManager);

}
