/*
 * Answers a GET with the workflow instances that are active on the record bound to this action. It
 * uses the WORKFLOW service looked up from the server and serializes the returned set through the
 * inherited oslcSer with the same request.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WorkFlowService;

public class ActiveWFInstancesActionHandler extends RESTActionHandler {
   	@Override
   	public boolean isGET() {
   		return true;
   	}	

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData) throws MXException, RemoteException {
		WorkFlowService wfService = (WorkFlowService) MXServer.getMXServer().lookup("WORKFLOW");
		MboSetRemote wfInstanceSet = wfService.getActiveInstances(mbo);
		return oslcSer(wfInstanceSet,request);
	}



}
