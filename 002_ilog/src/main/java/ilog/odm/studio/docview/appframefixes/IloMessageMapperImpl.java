package ilog.odm.studio.docview.appframefixes;

import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.views.IloMessageMapper;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.appframe.event.MessageEvent;
import ilog.views.appframe.util.logging.IlvLog;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.swing.Action;

/**
 * Dispatches messages and action commands to public methods of the target object, looked up by
 * reflection when they are registered.
 */
public class IloMessageMapperImpl extends IloPrivilegedActionHandler implements
		IloMessageMapper {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Constructor
	 * 
	 * @param object
	 *            Object on which the methods are run when receiving a message
	 *            or processing an {@link ActionEvent}.
	 */
	public IloMessageMapperImpl(Object object) {
		super();
		this.object = object;
	}

	public IloMessageMapperImpl(IloStudioApplication application,
			Object object) {
		super(application);
		this.object = object;
	}

	/**
	 * Message mapping method. Invokes the method registered through
	 * registerMessageMethod() for the message name.
	 */
	public void receiveMessage(MessageEvent me) {
		IlvLog.Log("ilog.views.appframe", IlvLog.FINEST,
				"Logging.MessageMapper.ReceiveMessage", new Object[] {
						me.getMessageName(), me.getMessageParameters() });
		try {
			// An unregistered message name is ignored. A failing or mismatched call is logged and
			// not rethrown, so the caller never sees it.
			Method meth = (Method) messagesMethod
					.get(me.getMessageName());
			if (meth != null) {
				try {
					meth.invoke(object, me.getMessageParameters());
				} catch (Exception ex) {
					IlvLog.Log("ilog.views.appframe", IlvLog.WARNING, ex,
							"Logging.MessageMapper.ReceiveMessageError",
							new Object[] { me.getMessageName() });
				}
			}
		} catch (Exception ex) {
			IlvLog.Log("ilog.views.appframe", IlvLog.WARNING, ex,
					"Logging.MessageMapper.ReceiveMessageError",
					new Object[] { me.getMessageName() });
		}
	}

	/**
	 * Overrides {@link ActionHandler#isProcessingAction(String)}.
	 * 
	 * @return <code>true</code> if the object for which actions can be
	 *         performed do have an action that is handled by this object, i.e.
	 *         has a method which can perform the action.
	 */
	@Override
	public boolean isProcessingAction(String commandKey) {
		// An action counts as handled only if a perform method is registered in either table. A
		// state method alone does not count.
		return actionsMethod.get(commandKey) != null
				|| noArgActionsMethod.get(commandKey) != null;
	}

	/**
	 * Called when processing an {@link ActionEvent}. This method handles the
	 * invocation of the Java method for a specific action.
	 * 
	 * @param ae
	 *            the ActionEvent
	 * @throws Exception
	 *             thrown whenever an exception occurs while performing the
	 *             action
	 */
	@Override
	protected void processActionEvent(ActionEvent ae) throws Exception {
		String commandKey = ae.getActionCommand();
		Object[] parameters;
		// actionsMethod holds methods taking an ActionEvent, noArgActionsMethod those taking no
		// argument; the first table wins. Invocation failures propagate to actionPerformed in the
		// base class.
		Method meth = (Method) actionsMethod.get(commandKey);
		if (meth == null) {
			meth = (Method) noArgActionsMethod.get(commandKey);
			if (meth == null) {
				return;
			}
			parameters = null;
		} else {
			parameters = new Object[] { ae };
		}
		meth.invoke(object, parameters);
	}

	/**
	 * Update action called by when the accelerators are processed. This method
	 * calls the update action method registered using
	 * registerActionStateMethod().
	 * 
	 * @param action
	 *            The action to update
	 * @param commandKey
	 *            the command key
	 * @return boolean true if it actually does something
	 */
	@Override
	public boolean processActionUpdate(Action action, String commandKey) {
		try {
			Method meth = (Method) actionsStatesMethod
					.get(commandKey);
			if (meth != null) {
				try {
					Object[] parameters = new Object[] { action };
					Object ret = meth.invoke(object, parameters);
					// A boolean-returning state method decides the result. Any other return type
					// counts as handled, whatever it did to the action.
					return meth.getReturnType() == Boolean.TYPE ? Boolean
							.valueOf(ret.toString()) : true;
				} catch (Exception ex) {
					IlvLog
							.Log("ilog.views.appframe", IlvLog.WARNING, ex,
									"Logging.MessageMapper.UpdateActionMethodError",
									new Object[] { commandKey, meth.getName() });
					return false;
				}
			}
			// With no state method registered, a handled action is simply enabled.
			action.setEnabled(true);
			return true;
		} catch (Exception ex) {
			IlvLog.Log("ilog.views.appframe", IlvLog.WARNING, ex,
					"Logging.MessageMapper.UpdateActionError",
					new Object[] { commandKey });
			return false;
		}
	}

	/**
	 * Registers a message processing method. Parameters to the method must
	 * match exactly. For instance, if the method take Object, calling the
	 * method with a String argument will not work.
	 * 
	 * @param name
	 *            The event name
	 * @param methodName
	 *            The method name as this class is going to call
	 * @param classes
	 *            The parameters types of the method to call
	 */
	public void registerMessageMethod(String name, String methodName,
			Class[] classes) {
		registerMethod(messagesMethod, name, methodName, classes, true, false);
	}

	/**
	 * Registers a perform Action method. The method takes either an
	 * ActionEvent or no parameter. Parameters must match exactly.
	 * 
	 * @param actionName
	 *            The action name, action command or a KeyStroke formatted like
	 *            this command.
	 * @param methodName
	 *            The method name as this class is going to call
	 */
	@Override
	public void registerActionMethod(String actionName, String methodName) {
		// Tries the ActionEvent signature, then a no-argument one, both silently. The last call
		// repeats the first with logging on, so a missing method is reported once.
		if (!registerMethod(actionsMethod, actionName, methodName,
				PERFORM_ACTION_PARAMS, false, true)) {
			if (!registerMethod(noArgActionsMethod, actionName, methodName, null, false, true)) {
				registerMethod(actionsMethod, actionName, methodName,
						PERFORM_ACTION_PARAMS, true, true);
			}
		}
	}

	/**
	 * Registers an update action callback method. The method registered here
	 * is invoked when updating the action. Only parameter is an Action.
	 * 
	 * @param actionName
	 *            The action key
	 * @param methodName
	 *            The method name as this class is going to call
	 */
	@Override
	public void registerActionStateMethod(String actionName, String methodName) {
		registerMethod(actionsStatesMethod, actionName, methodName,
				UPDATE_ACTION_PARAMS, true, true);
	}

	public void registerActionMethodAndState(String actionName,
			String performMethodName, String updateMethodName) {
		registerActionMethod(actionName, performMethodName);
		registerActionStateMethod(actionName, updateMethodName);
	}

	/**
	 * Returns false when no method is found. Only public methods, inherited ones included, are
	 * found. A second registration under the same name replaces the first.
	 */
	boolean registerMethod(HashMap table, String name, String methodName,
			Class[] classes, boolean logMessage, boolean exactParamsType) {
		Method method = null;
		try {
			method = object.getClass().getMethod(
					methodName, classes);
		} catch (NoSuchMethodException nsex) {
			if (!exactParamsType) {
				// Message methods fall back to the single public method of that name, whatever its
				// parameters. Action registrations always pass exactParamsType true, so they never
				// take this path.
				method = FindUniqueMethod(object.getClass(), methodName);
			}
			if (method == null) {
				if (logMessage) {
					IlvLog.Log("ilog.views.appframe", IlvLog.WARNING, nsex,
							"Logging.MessageMapper.RegisterMethodError",
							new Object[] { name, methodName, classes });
				}
				return false;
			}
		}
		table.put(name, method);
		return true;
	}

	/**
	 * Returns null when there is no public method of that name, more than one overload, or the
	 * lookup is denied.
	 */
	Method FindUniqueMethod(Class cls, String methodName) {
		try {
			Method methods[] = cls.getMethods();
			Method foundMethod = null;
			for (Method method : methods) {
				if (method.getName().equals(methodName)) {
					if (foundMethod != null) {
						return null;
					}
					foundMethod = method;
				}
			}
			return foundMethod;
		} catch (SecurityException sex) {
			return null;
		}
	}

	/**
	 * Keyed by message name or command key, with Method values.
	 */
	private final transient HashMap messagesMethod = new HashMap();
	private final transient HashMap actionsMethod = new HashMap();
	private final transient HashMap noArgActionsMethod = new HashMap();
	private final transient HashMap actionsStatesMethod = new HashMap();
	private final transient Object object;
	static Class[] UPDATE_ACTION_PARAMS = { Action.class };
	static Class[] PERFORM_ACTION_PARAMS = { ActionEvent.class };

	/**
	 * Convenience method, check if an action that target a certain view should
	 * be processed or not.
	 * 
	 * @param app
	 *            The Application (can be null)
	 * @param view
	 *            The IlvDocumentView, should be the one that is handled by the
	 *            current IlvMessageMapperImpl.
	 * @return boolean true if the action should be handled
	 */
	public static boolean shouldProcessAction(IlvApplication app,
			IlvDocumentView view) {
		// Compares the view by identity. A null application never processes the action.
		return app != null && app.getActiveView(false) == view;
	}

	/**
	 * Convenience method, check if an action that target a certain document
	 * should be processed or not.
	 * 
	 * @param app
	 *            The Application (can be null)
	 * @param doc
	 *            The IlvDocument, should be the one that is handled by the
	 *            current IlvMessageMapperImpl.
	 * @return boolean true if the action should be handled
	 */
	public static boolean shouldProcessAction(IlvApplication app,
			IlvDocument doc) {
		// The document matches if it is the active document, or the document of the active view.
		return app != null
				&& (app.getActiveDocument(false) == doc || (app.getActiveView(
						false) != null && app.getActiveView(false)
						.getDocument() == doc));
	}

}
