package ilog.odm.studio.docview.appframefixes;

import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.rightsManagement.impl.IloActionVetoer;
import ilog.odm.utils.IloLogger;
import ilog.views.appframe.event.ActionHandler;
import ilog.views.appframe.util.logging.IlvLog;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;

/**
 * Considering that this class is abstract, the subclasses could additionally 
 * implement functionality for enabling/disabling actions based on <br> 
 * the user's permissions.
 */
public abstract class IloPrivilegedActionHandler implements ActionHandler {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  
	/**
	 * Creates a new <code>IloPrivilegedActionHandler</code>.
	 */
	protected IloPrivilegedActionHandler(IloStudioApplication app) {
		setApplication(app);
	}
		
	protected IloPrivilegedActionHandler() {
    super();
  }



  public void setActionVetoer(IloActionVetoer vetoer) {
	  actionVetoer = vetoer;
	}

	public void setErrorObserver(IloErrorObserver observer) {
	  errorObserver = observer;
	}
	
  private IloErrorObserver  errorObserver;
  private IloActionVetoer   actionVetoer;
  private IloStudioApplication application;

	/**
	 * Overrides {@link ActionHandler#updateAction(Action)}. This is called by the <br>
	 * {@link ActionManager} when enabling/disabling commands. If the action cannot be <br>
	 * performed, the {@link Action} is passed to {@link #checkPermission(Action)}, to be <br>
	 * disabled again.
	 * 
	 * @see #checkPermission(Action)
	 */
	public boolean updateAction(Action action) {
	  // While an error is being shown or the observer is disposed, report the action handled
	  // without touching its state or calling any update method.
	  if ((errorObserver != null) &&
	      (errorObserver.isHandlingError() || errorObserver.isDisposed()))
	      return true;
		String commandKey = (String) action.getValue(Action.ACTION_COMMAND_KEY);
		// Commands with no perform method are reported as not handled here.
		boolean processingAction = isProcessingAction(commandKey);
		if (!processingAction)
			return false;
		// Permission is checked before the veto. Either one disables the action and skips
		// processActionUpdate.
		if (!checkPermission(action)) {
		  action.setEnabled(false);
		  return true;
		}
	  
		if (actionVetoer != null && actionVetoer.isActionVetoed(action)) {
		  action.setEnabled(false);
		  return true;
		}

		// isProcessingAction already used the possibly null command key. The Name fallback applies
		// only to the update call.
		if (commandKey == null)
			commandKey = (String) action.getValue("Name");
		return processActionUpdate(action, commandKey);
	}


    /**
     * Returns <code>true</code> if the user has the permission, corresponding <br>
     * to this action. The default implementation always returns true.
     * 
     * @return <code>false</code> if the action performer doesn't <br>
     * have the rights for this action. 
     */
    protected boolean checkPermission (Action action) {
        return true;
    }

	public boolean processActionUpdate(Action action, String commandKey) {
		return false;
	}

	/**
	 * IllegalAccessException is only logged. Other failures go to the error observer, unwrapped
	 * from InvocationTargetException. Otherwise getCause() is used, which can pass null to the
	 * observer.
	 */
	public void actionPerformed(ActionEvent evt) {
		try {
			processActionEvent(evt);
		} catch (IllegalAccessException iae) {
			String commandKey = evt.getActionCommand();
			Exception e = iae;
			IlvLog.Log(
					"ilog.views.appframe",
					IlvLog.WARNING,
					e,
					"Logging.MessageMapper.ActionPerformedError",
					new Object[] { commandKey });
		} catch (Exception e) {
			boolean processed = false ;
			Throwable cause = e instanceof InvocationTargetException ? ((InvocationTargetException)e).getTargetException() : e.getCause();
			if(errorObserver != null) {
				errorObserver.showError(cause);
				processed = true;
			} else {
				IloLogger.getDesktopStudioLogger().fine("No error observer set, will only log exception");
			}
			
			if(!processed) {
				// A cause that is an Error rather than an Exception leaves the original exception
				// as the one logged.
				if(cause instanceof Exception) e = (Exception) cause;
				String commandKey = evt.getActionCommand();
				IlvLog.Log(
						"ilog.views.appframe",
						IlvLog.WARNING,
						e,
						"Logging.MessageMapper.ActionPerformedError",
						new Object[] { commandKey });
			}
		}
	}

	/**
	 * Called when processing an {@link ActionEvent}. This method handles the <br>
	 * invocation of the Java method for a specific action.
	 *
	 * @param ae
	 *            the ActionEvent
	 * @throws Exception
	 *             thrown whenever an exception occurs while performing the <br>
	 *             action
	 */
	protected abstract void processActionEvent(ActionEvent ae) throws Exception;
	
	/**
	 * Same handling as actionPerformed, for callers that catch exceptions themselves.
	 */
	protected void processError(final ActionEvent evt, Exception e) {
      if (e instanceof IllegalAccessException) {
        String commandKey = evt.getActionCommand();
        IlvLog.Log(
            "ilog.views.appframe",
            IlvLog.WARNING,
            e,
            "Logging.MessageMapper.ActionPerformedError",
            new Object[] { commandKey });
      } else {
          boolean processed = false ;
          Throwable cause = e instanceof InvocationTargetException ? ((InvocationTargetException)e).getTargetException() : e.getCause();
          if(errorObserver != null) {
              errorObserver.showError(cause);
              processed = true;
          } else {
              IloLogger.getDesktopStudioLogger().fine("No error observer set, will only log exception");
          }
          
          if(!processed) {
              if(cause instanceof Exception) e = (Exception) cause;
              String commandKey = evt.getActionCommand();
              IlvLog.Log(
                  "ilog.views.appframe",
                  IlvLog.WARNING,
                  e,
                  "Logging.MessageMapper.ActionPerformedError",
                  new Object[] { commandKey });
          }
      }
  }


    /**
     * @param application the application to set
     */
    public void setApplication (IloStudioApplication application) {
        this.application = application;
    }


    /**
     * @return the application
     */
    public IloStudioApplication getApplication () {
        return this.application;
    }
}
