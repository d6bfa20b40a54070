package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WorkFlowService;

/**
 * Starts the workflow process that the action names (workflow:PROCESS) on the record.
 */
public class WorkflowActionHandler extends RESTActionHandler {

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData) throws MXException, RemoteException {
		if (mbo == null)
			throw new MXApplicationException("oslc", "missingmboref");
		WorkFlowService wfService = (WorkFlowService) MXServer.getMXServer().lookup("WORKFLOW");
		wfService.initiateWorkflow(actionInfo.getImpl().toUpperCase(), mbo);
		return null;
	}
}
