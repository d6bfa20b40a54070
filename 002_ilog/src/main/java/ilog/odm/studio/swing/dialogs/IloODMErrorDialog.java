package ilog.odm.studio.swing.dialogs;

import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloResourceProvider;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

/**
 * A specific subclass of the IloErrorDetailDialog which recognizes exceptions that are not caused by
 * bugs.
 */
public class IloODMErrorDialog extends IloErrorDetailDialog {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	/**
	 * Constructor
	 * 
	 * @param title
	 *            The title of the dialog
	 * @param provider
	 *            The resource provider
	 */
	public IloODMErrorDialog(String title, IloResourceProvider provider) {
		this(title, provider, null, null, false);
	}

	/**
	 * Constructor
	 * @param title the title of the dialog
	 * @param provider the resource provider
	 * @param extraText the extra text to display next to the details button
	 * @param extraAction the action for the extra action button
	 * @param fatal set this flag to <code>true</code> if to show this dialog when a fatal exception occurred.
	 */
	public IloODMErrorDialog(String title, IloResourceProvider provider, String extraText, Runnable extraAction, boolean fatal) {
		super(title, provider, extraText, extraAction, fatal);
		// This runs after _exceptions is initialised but before any subclass fields are.
		initExceptions();
	}

	protected void initExceptions() {
		// The class is matched by name, so it need not be loadable here.
		_exceptions.add("ilog.odm.datasvc.persist.sql.IloDBConnectionException"); //$NON-NLS-1$
	}

	protected boolean isDetailedException(Throwable e) {
		// A detailed view is shown for every Error and for any RuntimeException whose exact class
		// is not listed. Checked exceptions, and the listed classes (but not their subclasses),
		// get the basic view.
		return e instanceof RuntimeException && !_exceptions.contains(e.getClass().getName()) || e instanceof Error;
	}

	/**
	 * This returns the full stack trace as text, or null when e is null.
	 */
	protected String getDetail(Throwable e) {
		String detail = null;
		if (e != null) {
			ByteArrayOutputStream trace = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(trace));
			detail = trace.toString();
		}
		return detail;
	}

	/**
	 * Shows a simple or detailed message, depending on exception.
	 * 
	 * @param parent
	 *            The parent component for the dialog.
	 * @param message
	 *            The message to be displayed in the first panel.
	 * @param e
	 *            The exception.
	 */
	public void showError(Component parent, String message, Throwable e) {
		// A null exception takes the basic branch.
		if (e == null ? false : isDetailedException(e)) {
			// Set the status of the detailed variant of the dialog.
			if (getStatus() != 0) {
				setStatus(0);
			}
			IloLogger.getLogger().log(Level.SEVERE, message, e);
			showError(parent, message, getDetail(e));
			
		} else {
			// Set the status of the basic variant of the dialog.
			if (getStatus() != 1) {
				setStatus(1);
			}

			IloLogger.getLogger().log(Level.WARNING, message);

			String detail = null;
			if(e != null) {
				IloLogger.getLogger().log(Level.WARNING, getDetail(e));
				// The trace is always logged. The dialog shows only the localized message unless
				// the detailedExceptions property is true.
				detail = DETAILED_EXCEPTION ? getDetail(e) : e.getLocalizedMessage();
			}
			showError(parent, message, detail);
		}
	}

	/**
	 * Unconditionally displays exception details.
	 * 
	 * @param parent
	 *            The parent component for the dialog.
	 * @param message
	 *            The message to be displayed in the first panel.
	 * @param e
	 *            The exception..
	 */
	public void showErrorDetail(Component parent, String message, Throwable e) {
		// Set the status of the detailed variant of the dialog.
		if (getStatus() != 0) {
			setStatus(0);
		}
		IloLogger.getLogger().log(Level.SEVERE, message, e);
		// If e is null, the dialog shows no detail text.
		showError(parent, message, getDetail(e));
	}

	/**
	 * This is read once when the class loads and matched case-insensitively. Any value other than
	 * "true" means false.
	 */
	private static final boolean DETAILED_EXCEPTION = "true".equalsIgnoreCase(System.getProperty("detailedExceptions", "false")); //$NON-NLS-1$ //$NON-NLS-2$
	private static final long serialVersionUID = 7250498852012568475L;
	private final Set<String> _exceptions = new HashSet<String>();

}
