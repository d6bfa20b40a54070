/*
 * Turns an OSLC action request into action metadata and runs it through a matching handler.
 * getActionInfo resolves "type:action" names directly or via the system action cache, and
 * otherwise looks the name up for the object structure with a fallback to system actions. invoke
 * then checks that a virtual action's object exists and reads the request body. It checks
 * authorization when the action names an option, builds the handler, and copies the processor's
 * state into it. Finally it rejects GET requests aimed at non-GET handlers and calls the handler.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.action.ScriptActionHandler;
import com.ibm.tivoli.maximo.oslc.provider.action.VirtualMboActionHandler;
import com.ibm.tivoli.maximo.oslc.provider.action.WebMethodActionHandler;
import com.ibm.tivoli.maximo.oslc.provider.action.WorkflowActionHandler;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.StringTokenizer;

import psdi.iface.mic.IntegrationContext;
import psdi.iface.util.XMLUtils;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class OslcActionProcessor {
	private String osName;
	private MboRemote mbo;
	private MboSetRemote mboSet;
	private AppService service;
	private String responseOSName = null;
	private String oslcRespProp;
	private MXTransaction mxTrans;
	private MaximoAuthenticator maxAuthenticator = null;

	/**
	 * Used for an action on one record; mbo must be non-null, because its unique id is read at
	 * once.
	 */
	public OslcActionProcessor(String osName, MboRemote mbo, MaximoAuthenticator maxAuthenticator) throws RemoteException, MXException {
		this.osName = osName;
		this.mbo = mbo;
		this.maxAuthenticator = maxAuthenticator;
		// set the unique Id to the context from the mbo on/from which the action is invoked.
		// It will be used in case of an error during the action to send the exception, we use to associate it with the mbo for which the exception has occured.
		IntegrationContext.getCurrentContext().setLongProperty("uniqueid", mbo.getUniqueIDValue());
	}
    
	/**
	 * Used for an action on a whole set; no unique id is put in the integration context.
	 */
	public OslcActionProcessor(String osName, MboSetRemote mboSet, MaximoAuthenticator maxAuthenticator) throws RemoteException, MXException {
		this.osName = osName;
		this.mboSet = mboSet;
		this.maxAuthenticator = maxAuthenticator;
	}

	/**
	 * Only the service is set, so osName stays null and an untyped name is looked up under a null
	 * structure name.
	 */
	public OslcActionProcessor(AppService service) throws RemoteException, MXException {
		this.service = service;
	}
	
	/**
	 * Besides resolving the action, this sets responseOSName and oslcRespProp from the query
	 * string, and invoke later hands both to the handler.
	 */
	private OslcActionInfo getActionInfo(OslcRequest request) throws MXException {
		// check the action is defined
		String actionName = request.getAction();
		responseOSName = request.getQueryParam("responseos");
		oslcRespProp = request.getQueryParam("oslc.properties");

		// Using > 0 means a leading colon, as in ":x", is not treated as typed. "script:myscript"
		// yields type script and action myscript, while "system:" has no second token and throws
		// actionnotfound.
		if (actionName.indexOf(':') > 0) {
			// typed action, in format type:action
			StringTokenizer strk = new StringTokenizer(actionName, ":");
			String type = strk.nextToken();
			if (!strk.hasMoreTokens()) {
				String[] params = { actionName };
				throw new MXApplicationException("oslc", "actionnotfound", params);
			}
			String action = strk.nextToken();

			if (type.equalsIgnoreCase("system")) {
				type = type.toUpperCase();
				// System actions are looked up in upper case, so "system:reset" and "system:RESET"
				// find the same entry.
				action = action.toUpperCase();
				return RESTSysActionCache.getInstance().getActionInfo(action);
			} else if (type.equalsIgnoreCase("script") || type.equalsIgnoreCase("workflow") || type.equalsIgnoreCase("wsmethod") || type.equalsIgnoreCase("virtual")) {
				// These types get no cache lookup; the info is built straight from the request's
				// action name and type.
				return new OslcActionInfo(action, action, type); 
			} else {
				String[] params = { actionName };
				throw new MXApplicationException("oslc", "actionnotfound", params);
			}
		} // else
		OslcActionInfo actionInfo = OslcActionCache.getInstance().getActionInfo(osName, actionName);

		if (actionInfo == null) {
			// look into system defined actions
			actionName = actionName.toUpperCase();
			return RESTSysActionCache.getInstance().getActionInfo(actionName);
		} // else
		return actionInfo;
	}

	public OslcResourceResponse invoke(OslcRequest request, byte[] actionData) throws MXException, IOException {

		OslcActionInfo actionInfo = getActionInfo(request);

		if (actionInfo == null) {
			throw new MXApplicationException("oslc", "actionnotfound");
		}

		// Validate virtual mbo has the related object structure and returns an exception.
		boolean actionMetaAuthCheck = false;
		// A virtual action's name, upper-cased, must name an MBO set in the data dictionary.
		if (actionInfo.isVirtual() && (MXServer.getMXServer().getMaximoDD().getMboSetInfo(actionInfo.getName().toUpperCase())==null)) {
			String[] params = {actionInfo.getName().toUpperCase() };
			throw new MXApplicationException("system", "unknownobject",params);
		}
		
		// A body passed in by the caller is used as given; web method actions never have the body
		// read here.
		if (actionData == null && !actionInfo.isWSMethod())
			actionData = XMLUtils.readBinaryData(request.getInputStream());

		if (actionInfo.getOption() != null) {
			actionMetaAuthCheck = true;
			// check authorization

			String optionName = actionInfo.getOption();
			String app = actionInfo.getApp();

			// The app is taken from the action first, then from the record's set, then from the
			// set itself. If none gives one, the option check is skipped.
			if (app == null) {
				if (mbo != null) {
					app = mbo.getThisMboSet().getApp();
				} else if (mboSet != null) {
					app = mboSet.getApp();
				}
			}
			if (app != null) {
				// ignore the check if no app is defined
				OslcUtils.checkAuth(app, optionName, request, mbo);
			}
		}

		RESTActionHandler actionHandler = null;
		// The type tests run in this order, and the first match picks the handler.
		if (actionInfo.isScript()) {
			actionHandler = new ScriptActionHandler();
		} else if (actionInfo.isWorkflow()) {
			actionHandler = new WorkflowActionHandler();
		} else if (actionInfo.isDefault()) {
			String actionName = actionInfo.getName();
			String clazzName = actionInfo.getClassName();
			if (clazzName == null) {
				String[] params = {actionName };
				throw new MXApplicationException("oslc", "actionimplnotfound", params);
			}
			try {
				// The class named by the action's implementation is loaded by reflection and needs
				// an accessible no-argument constructor. Load failures become
				// actionimplcreateerror, with the cause not attached.
				actionHandler = (RESTActionHandler) Class.forName(clazzName).newInstance();
			} catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
				String[] params = {actionName};
				throw new MXApplicationException("oslc", "actionimplcreateerror", params);
			}
		}  else if (actionInfo.isWSMethod() ) {
			actionHandler = new WebMethodActionHandler();
		} else if (actionInfo.isVirtual() ) {
			actionHandler = new VirtualMboActionHandler();
		}

		if (actionHandler != null) {
			actionHandler.setActionInfo(actionInfo);
			actionHandler.setActionMbo(mbo);
			actionHandler.setActionMboSet(mboSet);
			actionHandler.setActionMetaAuthCheck(actionMetaAuthCheck);
			actionHandler.setMaximoAuthenticator(maxAuthenticator);
			actionHandler.setMXTransaction(mxTrans);
			actionHandler.setOslcRespProp(oslcRespProp);
			actionHandler.setRequestOSName(osName);
			actionHandler.setResponseOSName(responseOSName);
			actionHandler.setAppService(service);
		}
		
		// Running the method check before action ensures a GET request never reaches a handler
		// that reports isGET false.
		validateMethodForHttpMethod(actionHandler,request);
		OslcResourceResponse response = actionHandler.action(request, actionData);

		return response;
	}
	
	/*
	 * resources - GET, actions -POST
	 */
	private void validateMethodForHttpMethod(RESTActionHandler actionHandler, OslcRequest request) throws MXException {
		// GET-by-POST counts as a read, so such a request to a handler that is not GET also fails
		// with postonly.
		boolean getReq = request.isGET() || request.isGETByPOST() ;
		boolean httpGET = actionHandler.isGET();
		if (getReq && !httpGET) {
			throw new MXApplicationException("oslc", "postonly");
		}
	}
}
