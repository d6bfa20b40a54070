/*
 * Turns exceptions reported by the studio into a reaction the user sees: a generic error dialog, a
 * message naming who holds a lock, a migration dialog that offers to delete the scenario link, a
 * forced shutdown for an undefined application, or a background reconnection loop after the
 * connection is lost. showError picks one handler by looking at the throwable and its causes. Most
 * handlers pass the Swing work to the event thread or to a task submitted to the application's
 * task service. Three one-permit semaphores, used only through tryAcquire, stop each path from
 * running twice at once. The nested AWTExceptionHandler sends uncaught event-thread exceptions
 * back into showError.
 */
package ilog.odm.studio;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloMigrationException;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.datasvc.impl.IloConnectionException;
import ilog.odm.datasvc.impl.IloExternalDBConnectionException;
import ilog.odm.datasvc.impl.IloInitilizationDataException;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.resource.IloResourceBundle;
import ilog.odm.scenario.IloLockDataException;
import ilog.odm.security.IloSecurityException;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.swing.dialogs.IloODMErrorDialog;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.IloTask;
import ilog.odm.tasksvc.IloTaskService;
import ilog.odm.utils.IloExceptionHelper;
import ilog.odm.utils.IloLogger;
import ilog.ui.utils.IloSwingHelper;

import java.awt.Component;
import java.awt.Window;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class IloStudioErrorObserver implements IloErrorObserver {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
	
	private static final String SUN_NET_CLIENT_DEFAULT_CONNECT_TIMEOUT = "sun.net.client.defaultConnectTimeout";
	private static final String SUN_NET_CLIENT_DEFAULT_READ_TIMEOUT = "sun.net.client.defaultReadTimeout";

	/**
	 * Holds exact class names, so a subclass of a listed type is not treated as fatal.
	 */
	private final Set<String> _fatalExceptions;
	// memory reserve released when an OutOfMemoryError is reported
	private int[] _oomEmergencyMemory = new int[200000];
	/**
	 * Each semaphore has one permit and is only taken with tryAcquire, so a second caller on a
	 * busy path returns at once and its error is dropped rather than queued.
	 */
	private final Semaphore _showLock = new Semaphore(1);
	/**
	 * Taken when reconnection starts and released only after a successful reconnect; if
	 * reconnection fails, the application closes instead.
	 */
	private final Semaphore _cxLock = new Semaphore(1);
	/**
	 * Never released in this class, so the undefined-application shutdown starts at most once per
	 * observer.
	 */
	private final Semaphore _udxLock = new Semaphore(1);
	private final Component _parentForErrorDialog;
	private final IloStudioApplication _application;

	/**
	 * Property values saved before the reconnect shortens them; the reconnect task reads them back
	 * when it restores the originals.
	 */
	private volatile String _defaultConnectTimeout;
	private volatile String _defaultReadTimeout;
	
	/**
	 * Creates a new {@link IloStudioErrorObserver}.
	 * 
	 * @param parentForErrorDialog
	 * @param application
	 */
	public IloStudioErrorObserver(Component parentForErrorDialog, IloStudioApplication application) {
		super();
		this._parentForErrorDialog = parentForErrorDialog;
		this._application = application;
		this._fatalExceptions = new HashSet<String>();
		initExceptions();
	}

	/**
	 * Overridable hook that fills the fatal set; it is called once from the constructor.
	 */
	protected void initExceptions() {
		_fatalExceptions.add("ilog.odm.datasvc.IloInvalidSessionException");
		_fatalExceptions.add("ilog.odm.datasvc.impl.IloInitilizationDataException");
		_fatalExceptions.add(OutOfMemoryError.class.getName());
	}

	/**
	 * An IloRuntimeDataException wrapper is unwrapped one level and its cause is judged instead; a
	 * null throwable, or a wrapper with no cause, is never fatal.
	 */
	protected boolean isFatalException(Throwable t) {
		if (t instanceof IloRuntimeDataException)
			t = t.getCause();
		if (t == null) {
			return false;
		}
		return _fatalExceptions.contains(t.getClass().getName());
	}

	@Override
	public boolean isDisposed() {
		return _application.isDisposed();
	}

	@Override
	public boolean isHandlingError() {
		// True while showError is choosing a handler or while a reconnection is in progress, since
		// each of these holds its permit for that span.
		return _cxLock.availablePermits() == 0 || _showLock.availablePermits() == 0;
	}

	@Override
	public void showError(Throwable detail) {
		showError(null, detail == null ? null : detail.getLocalizedMessage(), detail);
	}

	@Override
	public void showError(String message, Throwable detail) {
		showError(null, message, detail);
	}

	@Override
	public void showError(final Object targetObject, final String message, final Throwable detail) {
		// When the guard is busy, the call returns without showing anything. The permit is
		// released in finally, so it covers only the choice and dispatch of a handler; the dialog
		// itself may run later on the event thread.
		if (_showLock.tryAcquire()) {
			try {
				// The order matters: connection loss, then out-of-memory, then an initialization
				// failure whose code names an undefined application are checked first and skip the
				// generic dialog. The external-database subtype of connection exception falls
				// through to the ordinary paths.
				if (detail != null && detail instanceof IloConnectionException && !(detail instanceof IloExternalDBConnectionException) && _application != null) {
					showConnectionException();
				} else if (detail != null && detail instanceof OutOfMemoryError) {
					showOutOfMemoryError(detail);
				} else if ((detail != null && detail.getCause() instanceof IloInitilizationDataException) && ((IloInitilizationDataException) detail.getCause()).getCode().equals("ilog.odms.dataserver.ra.IloUndefinedApplicationException")) {
					showUndefinedApplicationException(((IloInitilizationDataException) detail.getCause()).getParameters());
				} else {
					// Either target type yields a scenario: a link gives its linked scenario, and
					// any other target gives null.
					final IloScenarioLink scenarioLink = targetObject instanceof IloScenarioLink ? (IloScenarioLink) targetObject : null;
					final IloScenario scenario = targetObject instanceof IloScenario ? (IloScenario) targetObject
							: scenarioLink != null ? scenarioLink.getScenario() : null;
					IloMigrationException migrationException = IloExceptionHelper.getCause(detail, IloMigrationException.class);
					// A migration failure gets its delete dialog only when the target is a link,
					// because the delete action works on that link.
					if (targetObject instanceof IloScenarioLink && migrationException != null) {
						showMigrationException((IloScenarioLink) targetObject, detail, migrationException);
					} else {
						IloLockDataException lde = IloExceptionHelper.getCause(detail, IloLockDataException.class);
						// A lock failure without a scenario target falls back to the generic
						// dialog.
						if (scenario != null && lde != null) {
							showLockDataException(scenario, lde);
						} else
							internalShowError(targetObject, getErrorTitle(detail), message, detail, null, null);
					}
				}
			} finally {
				_showLock.release();
			}
		}
	}

	/**
	 * A security exception found for t switches the dialog title from the basic key to the
	 * security key.
	 */
	private String getErrorTitle(Throwable t) {
		IloSecurityException securityException = IloExceptionHelper.getCause(t, IloSecurityException.class);
		final String keyTitle = securityException == null ? "Error.Basic.title" : "Error.Security.title";
        return IloOdmResourceProvider.getResourceProvider().getFormattedString(keyTitle, null);
	}

	/**
	 * Logs at WARNING on the calling thread, then builds the dialog on the Swing thread; a
	 * non-null extraButton and extraAction add one extra choice to it.
	 */
	private void internalShowError(final Object targetObject, final String title, final String message, final Throwable detail, final String extraButton, final Runnable extraAction) {
		 if (detail != null)
			 IloLogger.getDesktopStudioLogger().log(Level.WARNING, message,
	                    detail);
    	IloSwingHelper.smartInvokeLater(new Runnable() {
    	    @Override
			public void run() {
				// Judged inside the runnable; a fatal throwable closes the application right after
				// the dialog's showError call returns.
				final boolean fatalException = isFatalException(detail);
    			IloODMErrorDialog errorDialog = new IloODMErrorDialog(title,
						IloOdmResourceProvider.getResourceProvider(),
						extraButton, extraAction, fatalException);
				errorDialog.showError(_parentForErrorDialog, message, detail);
				if (fatalException) {
				    _application.close(true);
				}
    	    }
    	}, "showError");
	}

	private void showLockDataException(final IloScenario scenario, IloLockDataException lde) {
		IloSwingHelper.smartInvokeLater(new Runnable() {
		    @Override
            public void run() {
				// Locks are refreshed first so the message names the current holder.
				scenario.refreshLocks();
				Collection<IloLock> locks = scenario.getLocks();
				// Only the first exclusive write lock is reported; if there is none, no message
				// appears.
				for (Iterator<IloLock> it = locks.iterator(); it.hasNext();) {
					// Cast to the internal lock type to reach the initial locker and the start
					// date.
					ilog.odm.datasvc.internal.IloLock lock = (ilog.odm.datasvc.internal.IloLock) it.next();
					if (lock.getLockType() == IloLockable.EXCLUSIVE_WRITE_LOCK) {
						String name = lock.getInitialLocker().getName();
						String msg = IloOdmResourceProvider.getResourceProvider().getFormattedString("Persistency.lock.msg", new Object[] { name, lock.getLockStartDate() });
						JOptionPane.showMessageDialog(_parentForErrorDialog, msg, IloOdmResourceProvider.getResourceProvider().getFormattedString("Persistency.lock.title", null), JOptionPane.ERROR_MESSAGE);
						break;
					}
				}
			}
		}, null);
	}

	/**
	 * The extra button does not delete inside its action; it submits a task that deletes the link.
	 */
	private void showMigrationException(final IloScenarioLink link, final Throwable detail, IloMigrationException cause) {
		IloResourceBundle resourceProvider = IloOdmResourceProvider.getResourceProvider();
			internalShowError(link, getErrorTitle(detail),
						resourceProvider.getFormattedString("Error.Migration.message", new Object[] { link.getName(),
								cause.getLocalizedMessage()}),
						detail, 
								resourceProvider.getFormattedString("Error.Migration.button.delete", null),
					new Runnable() {
						@Override
						public void run() {
							IloTaskService taskService = _application.getApplicationContext().getService(IloTaskService.class);
							IloTask<Object> task = new IloTask<Object>(resourceProvider
								.getFormattedString("Error.Migration.action.delete", new Object[] { link.getName() })) {
								/**
								 * {@inheritDoc}
								 */
								@Override
								public void run(IloProgressMonitor monitor) throws Exception {
									link.delete();
								}
							};
							taskService.submit(task);
						}
					});
	}

	private void showUndefinedApplicationException(final Object[] parameters) {
		if (_udxLock.tryAcquire()) {
			// Every window except the main frame is hidden before the task starts, so the exit
			// prompt is the only thing left to use.
			JFrame frame = _application.getFrame();
			for (Window window : IloSwingHelper.getWindows()) {
				if (window != frame)
					window.setVisible(false);
			}

			IloTaskService taskService = _application.getApplicationContext().getService(IloTaskService.class);
			IloTask<Object> task = new IloTask<Object>(IloOdmResourceProvider.getResourceProvider().getFormattedString("Error.UndefinedApplication.dialog.title", new Object[] {_application.getName()})) {
				/**
				 * {@inheritDoc}
				 */
				@Override
                public void run(IloProgressMonitor monitor) throws Exception {
					try {
						monitor.setMessage("");
						// The prompt has a single Exit option. Whatever the answer, the finally
						// block closes the application; an exception from the prompt is logged at
						// INFO before that same close.
						IloSwingHelper.invokeAndWait(new Callable<Boolean>() {
						    @Override
                            public Boolean call() throws Exception {
								Object[] options = new Object[] { IloOdmResourceProvider.getResourceProvider().getFormattedString("Action.Exit", null) };
								boolean result = JOptionPane.showOptionDialog(_parentForErrorDialog, IloOdmResourceProvider.getResourceProvider().getFormattedString("Error.UndefinedApplication.dialog.message", parameters),
										IloOdmResourceProvider.getResourceProvider().getFormattedString("Error.UndefinedApplication.dialog.title", null),
										JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]) == 0;
								return result;
							}							
						});
					} catch (Exception e) {
					    IloLogger.getDesktopStudioLogger().log(Level.INFO,
                                e.getLocalizedMessage());
						return;
					} finally {
						monitor.setMessage(IloOdmResourceProvider.getResourceProvider().getFormattedString("Studio.Shutdown.Job.Name", null));
						_application.close(true);
					}
				}
			};
			taskService.submit(task);
		}
	}

	private void showConnectionException() {
		if (_cxLock.tryAcquire()) {
			// shorten network timeouts while trying to reconnect; restored once reconnected
			_defaultConnectTimeout = System.getProperty(SUN_NET_CLIENT_DEFAULT_CONNECT_TIMEOUT);
			_defaultReadTimeout = System.getProperty(SUN_NET_CLIENT_DEFAULT_READ_TIMEOUT);
			// The sun.net client timeouts are in milliseconds: 1000 / 4 gives a 250 ms connect
			// timeout and 1000 / 2 gives a 500 ms read timeout, so each attempt fails fast.
			System.setProperty(SUN_NET_CLIENT_DEFAULT_CONNECT_TIMEOUT, (1000 / 4) + "");
			System.setProperty(SUN_NET_CLIENT_DEFAULT_READ_TIMEOUT, (1000 / 2) + "");
			JFrame frame = _application.getFrame();
			for (Window window : IloSwingHelper.getWindows()) {
				if (window != frame)
					window.setVisible(false);
			}

			IloTaskService taskService = _application.getApplicationContext().getService(IloTaskService.class);
			// Attempts per round; the task title shows 0 of count, and the message then counts
			// from 1 to count.
			int count = 10;
			IloTask<Object> task = new IloTask<Object>(IloOdmResourceProvider.getResourceProvider().getFormattedString("Error.timeout.reconnect", new Object[] { 0, count })) {
				/**
				 * {@inheritDoc}
				 */
				@Override
              public void run(IloProgressMonitor monitor) throws Exception {
					boolean reconnected = false;
					try {
						boolean tryagain = true;
						while (tryagain) {
							for (int i = 1; i <= count; i++) {
								monitor.setMessage(IloOdmResourceProvider.getResourceProvider().getFormattedString("Error.timeout.reconnect", new Object[] { i, count }));
								try {
									// An attempt succeeds when the data service returns at least
									// one workspace and isInSync on the first one does not throw;
									// an empty result or any exception moves on to the next
									// attempt.
									IloDataService dataService = _application.getDecisionService().getDataService();
									Collection<IloWorkspace> workspaces = dataService.getWorkspaces();
									if (workspaces == null || workspaces.isEmpty()) {
										continue;
									}
									IloWorkspace workspace = workspaces.iterator().next();
									workspace.isInSync();
									reconnected = true;
									tryagain = false;
									break;
								} catch (Exception e) {
								}
							}
							if (!tryagain)
								break;

							monitor.setMessage("");
							// Index 0 is Retry, so only that choice starts another round; Exit or
							// closing the dialog ends the loop without a reconnect. Example:
							// attempts 1 to 10 all fail, the user picks Retry, and attempts 1 to
							// 10 run again.
							tryagain = IloSwingHelper.invokeAndWait(new Callable<Boolean>() {
							    @Override
                                public Boolean call() throws Exception {
									Object[] options = new Object[] { IloOdmResourceProvider.getResourceProvider().getFormattedString("ErrorDialog.message.retry", null),
											IloOdmResourceProvider.getResourceProvider().getFormattedString("Action.Exit", null) };
									boolean result = JOptionPane.showOptionDialog(_parentForErrorDialog, IloOdmResourceProvider.getResourceProvider().getFormattedString("Error.timeout.dialog.message", null),
											IloOdmResourceProvider.getResourceProvider().getFormattedString("Error.timeout.dialog.title", null),
											JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]) == 0;
									return result;
								}								
							});
						}
					} catch (Exception e) {
					    // The return does not skip finally, so a failed prompt still ends in
					    // shutdown.
					    IloLogger.getDesktopStudioLogger().log(Level.INFO,
                                e.getLocalizedMessage());
						return;
					} finally {
						// Without a reconnect, the application closes and _cxLock stays held. With
						// one, each saved timeout is restored, or removed if none was set, and the
						// guard is freed for the next connection loss.
						if (!reconnected) {
							monitor.setMessage(IloOdmResourceProvider.getResourceProvider().getFormattedString("Studio.Shutdown.Job.Name", null));
							_application.close(true);
						} else {
							if (_defaultConnectTimeout != null)
								System.setProperty(SUN_NET_CLIENT_DEFAULT_CONNECT_TIMEOUT, _defaultConnectTimeout);
							else
								System.getProperties().remove(SUN_NET_CLIENT_DEFAULT_CONNECT_TIMEOUT);
							if (_defaultReadTimeout != null)
								System.setProperty(SUN_NET_CLIENT_DEFAULT_READ_TIMEOUT, _defaultReadTimeout);
							else
								System.getProperties().remove(SUN_NET_CLIENT_DEFAULT_READ_TIMEOUT);
							_cxLock.release();
						}
					}

				}
			};
			taskService.submit(task);
		}
	}

	private void showOutOfMemoryError(Throwable detail) {
		// Drops the 200000-int reserve, about 800 KB, and asks for a collection so there is memory
		// to build the dialog; OutOfMemoryError is in the fatal set, so the dialog then closes the
		// application.
		_oomEmergencyMemory = null;
		System.gc();
		String message = IloOdmResourceProvider.getResourceProvider()
				.getFormattedString("Error.OutOfMemory.Message", null);
        String title = IloOdmResourceProvider.getResourceProvider().getFormattedString("Error.Fatal.title", null);
        internalShowError(null, title, message, detail, null, null);
	}
	
	public void registerAsExceptionHandler() {
		AWTExceptionHandler.install(this);
	}
	
	public void unregisterAsExceptionHandler() {
		AWTExceptionHandler.uninstall();
	}
	
	/**
	 * AWT's event thread creates the class named by sun.awt.exception.handler by reflection and
	 * calls its handle method, so the observer reaches it through static fields rather than the
	 * constructor.
	 */
	public static class AWTExceptionHandler
	{
		private static IloStudioErrorObserver c_errorObserver;
		private static String c_previousExceptionHandler;
		public static void install(IloStudioErrorObserver errorObserver)
		{
			// The earlier property value is kept so uninstall can put it back.
			c_previousExceptionHandler = System.getProperty("sun.awt.exception.handler");
			System.getProperties().put("sun.awt.exception.handler", AWTExceptionHandler.class.getName());
			c_errorObserver = errorObserver;
		}
		public static void uninstall()
		{
			// The observer is cleared first, so a handler instance still in use then does nothing.
			c_errorObserver = null;
			System.getProperties().remove("sun.awt.exception.handler");
			if (c_previousExceptionHandler != null)
				System.getProperties().put("sun.awt.exception.handler", c_previousExceptionHandler);
		}
		public void handle(Throwable detail) {
			if (c_errorObserver != null) {
				// Data, connection and out-of-memory failures anywhere in the cause chain get a
				// dialog; everything else is only logged at WARNING.
				if (shouldShow(detail)) {
					c_errorObserver.showError(detail);
				} else
					IloLogger.getDesktopStudioLogger().log(Level.WARNING, detail.getLocalizedMessage(), detail);
			}
		}

		/**
		 * Recurses through getCause until a type matches or the cause is null. Example: a
		 * RuntimeException wrapping an IloDataException returns true at the second level.
		 */
		private boolean shouldShow(Throwable detail) {
			return detail!=null && (detail instanceof OutOfMemoryError || detail instanceof IloRuntimeDataException ||
				detail instanceof IloDataException || detail instanceof IloConnectionException || shouldShow(detail.getCause()));
		}
	}
}
