/*
 * Advances a workflow instance kept in the OSLC session by one step, using posted JSON, and then
 * describes the next step. An interaction node is completed when "interactioncomplete" is 1, and
 * an input node applies the posted "actionid" and "memo". At a stopping point the controlled set
 * is saved and the session entry removed. Otherwise the next interaction or action list is
 * returned with a Location header pointing back at the wf route.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;

import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WFInstance;
import psdi.workflow.WFNode;

public class WFInputRouteHandler extends AbstractRouteHandler  {

	@Override
	public OslcResourceResponse handleRequest(OslcRequest request)
			throws MXException, RemoteException {
		if (resPath.size() == 1) { //wfinputs must come with an id
			throw new MXApplicationException("oslc","missingwfinstid");
		}
		

		String wfInstId = resPath.get(1);
		
		//wfinst id that we send out is osname_wfinst
		String[] idTokens = wfInstId.split("_");
		// For example, "ASSETOS_123" gives structure "ASSETOS" and session key "123"; only the
		// first two underscore-separated tokens are read.
		String osName = idTokens[0];
		wfInstId = idTokens[1];
		
		WFInstance wfi = (WFInstance ) ((OslcSession)request.getRESTSession()).getAttribute(wfInstId);
		if (wfi!=null) {
			MboRemote controlledMbo = wfi.getControlledMbo();
			long controlledMboId = wfi.getControlledMbo().getUniqueIDValue();
			JSONObject jo = getRequestDataAsJSONObject();

			WFNode currentNode = wfi.getCurrentNode();
			// The node type is translated to its internal value, so the comparisons below hold
			// regardless of the stored synonym.
			String nodetype = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WFNODETYPE", currentNode.getString("NODETYPE"));
			if (nodetype.equals("WFINTERACTION")) { //interaction completed?
				Long intcomp = (Long)jo.get("interactioncomplete");
				if (intcomp!=null && intcomp.longValue()==1) {
					// The controlled record is fetched again into a new set under the requesting
					// user, with the structure's authorization app when one is set. It then
					// replaces the instance's cleared controlled record before interactionComplete
					// runs.
					MboSetRemote controlledMboSet = MXServer.getMXServer().getMboSet(controlledMbo.getName(),request.getUserInfo());
					if (ObjectStructureCache.getInstance().getMosInfo(osName.toUpperCase()).getAuthApp()!=null)
						controlledMboSet.setApp(ObjectStructureCache.getInstance().getMosInfo(osName.toUpperCase()).getAuthApp());
					MboRemote mbo = controlledMboSet.getMboForUniqueId(controlledMboId);
					wfi.getControlledMbo().clear();
					wfi.setControlledMbo(mbo);
					wfi.interactionComplete();
				}
			} else if (nodetype.equals("WFINPUT")) {
				// The posted actionid is expected to be a JSON integer, read as a Long.
				wfi.applyWorkflowAction(((Long)jo.get("actionid")).intValue(),(String)jo.get("memo"));
			}
			
			// The session entry is removed once the workflow stops, so the same id no longer
			// resolves on later calls.
			if (wfi.atStoppingPoint()) {
				wfi.getThisMboSet().save();
				((OslcSession)request.getRESTSession()).removeAttribute(wfInstId);	
				return okResponse();
			} 
 
			currentNode = wfi.getCurrentNode();
			// The node type is read again because completing the interaction or applying the
			// action moves the instance to a new node.
			nodetype = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WFNODETYPE", currentNode.getString("NODETYPE"));
			OslcMboJsonSerializer mboSer = new OslcMboJsonSerializer("*", request);
			
			JSONObject joResp=null;
			boolean storeWF = false;
			if (nodetype.equals("WFINTERACTION")) { // we make it so we can handle only one interaction at a time
				// Only the first interaction record of the node is serialized.
				MboRemote interactionMbo = currentNode.getMboSet("INTERACTION").getMbo(0);				
				joResp = mboSer.serializeMbo(interactionMbo);
				joResp.put("directions_longdescription", interactionMbo.getString("DIRECTIONS_LONGDESCRIPTION"));
				joResp.put("nodetype", currentNode.getString("NODETYPE")); 
				joResp.put("internalnodetype", "WFINTERACTION");
				storeWF = true;
			} else if (nodetype.equals("WFINPUT")) {
				joResp = mboSer.serializeMboSet(wfi.getActions());
				joResp.put("nodetype", currentNode.getString("NODETYPE"));
				joResp.put("internalnodetype", "WFINPUT");
				storeWF = true;
			}
			
			OslcResourceResponse resResponse = null;			
			if (storeWF) {
				resResponse = new OslcResourceResponse(joResp);				
				resResponse.addHeader("Location", OslcUtils.getOslcWebAppURL()+"wf/"+wfInstId);				
			} else {
				((OslcSession)request.getRESTSession()).removeAttribute(wfInstId);	
				resResponse = okResponse();
			}			
			
			return resResponse;							
		}
		// Reached when no workflow instance is stored under the key; the key is passed as the
		// message parameter.
		String[] params = {wfInstId};
		throw new MXApplicationException("oslc","invlaidwfinstid",params);
		
	}
}
