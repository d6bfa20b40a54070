/*
 * Implements the application's UI services on Swing. Warnings and yes/no questions appear as
 * dialogs over the application frame, errors are passed to the error observer, and deferred work
 * goes through IloSwingHelper.invokeLater. Views that register as command display managers are all
 * asked to refresh their command states together.
 */
package ilog.odm.studio.swing.monitoring;

import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.utils.IloSwingHelper;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A Swing implementation of the Application UI services.
 * <p>
 * 
 */
public class SwingApplicationUiServices implements ApplicationUiServices {
	/*
	 * Constants
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	/*
	 * Members
	 */
	private final JFrame _applicationFrame;
	private final IloResourceProvider _resources;
	/**
	 * Held in a HashSet, so registering an equal manager twice keeps one entry, and
	 * refreshAllCommandStatesDisplay visits the managers in no defined order.
	 */
	private final Set<CommandDisplayManager> _actionManagers;
	private final IloErrorObserver _errorObserver;

	
	/*
	 * Constructor.
	 */
	public SwingApplicationUiServices(IloResourceProvider resources, JFrame applicationFrame, IloErrorObserver errorObserver ) {
		_actionManagers = new HashSet<CommandDisplayManager>();
		_resources = resources;
		_applicationFrame = applicationFrame;
		_errorObserver = errorObserver;
	}
	
	public void showError(String message, Throwable exception) {
		_errorObserver.showError(message, exception);
	}
	
	public void showMessage(String message, String title) {
		JOptionPane.showMessageDialog(getApplicationFrame(), message, title, JOptionPane.WARNING_MESSAGE);
	}

	/*
	 * Methods
	 */

	public boolean askQuestion(String message, String title, String okText, String cancelText)
	{
		// okText is option index 0, which equals YES_OPTION, so only choosing it gives true;
		// cancelText (1) or closing the dialog (-1) gives false.
		int result = JOptionPane.showOptionDialog(getApplicationFrame(), 
		                               message,
		                               title,JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE, 
		                               null,
		                               new Object[] {
		                                 okText, cancelText }, 
		                                 okText);
		return(result == JOptionPane.YES_OPTION);
	}

	private JFrame getApplicationFrame() {
		return _applicationFrame;
	}

	private IloResourceProvider getResourceProvider() {
		return _resources;
	}

	
	public void refreshAllCommandStatesDisplay() {
		for (CommandDisplayManager mgr : _actionManagers) {
			mgr.refreshCommandStatesDisplay();
		}
	}

	public void invokeLater(Runnable runnable) {
		// Every task submitted this way gets the same fixed name, "anonymous".
		IloSwingHelper.invokeLater(runnable, "anonymous");
	}

	public void registerCommandDisplayManager(CommandDisplayManager actionsManager) {
		_actionManagers.add(actionsManager);
	}

	
}
