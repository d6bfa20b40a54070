/*
 * Returns the value list for one attribute, named by the attribute query parameter, as a
 * serialized set. For an even number of path segments the list comes from the collection's zombie
 * mbo; otherwise it comes from the current mbo. When the attribute's value object names a matching
 * attribute in the list's object, that name is sent lower-cased in the lookupsrcattr header.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class GetListActionHandler extends RESTActionHandler {

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {
		
		String attribute = request.getQueryParam("attribute");
		if (attribute == null){
			throw new MXApplicationException("oslc", "getlistattrnamenull");
		}
		List<String> path = request.getAbsolutePath();
		
		MboSet getListMboSet = null;
		String srcAttrName = null;
		// A null path, or an odd segment count, takes the else branch and uses the current mbo.
		if (path != null && path.size()%2==0){
			Mbo zombieMbo = (Mbo) mboSet.getZombie();
			getListMboSet = (MboSet) zombieMbo.getList(attribute);
			if (getListMboSet != null) {
				MboValue mv = OslcUtils.getMboMboValueForAttribute(zombieMbo,  attribute);
				if (mv != null) {
					// The counterpart attribute is looked up by the list set's object name.
					srcAttrName = OslcUtils.getMboMboValueForAttribute(zombieMbo,  attribute).getMatchingAttr(getListMboSet.getName());
				}
			}	
		}else{
			getListMboSet = (MboSet) mbo.getList(attribute);
			if (getListMboSet != null) {
				MboValue mv = OslcUtils.getMboMboValueForAttribute(mbo,  attribute);
				if (mv != null) {
					srcAttrName = OslcUtils.getMboMboValueForAttribute(mbo,  attribute).getMatchingAttr(getListMboSet.getName());
				}
			}

		}
		
		// An attribute with no list is treated as an error rather than returned as an empty
		// response.
		if (getListMboSet == null) {
			throw new MXApplicationException("oslc", "getlistnodomainforattr");
		}
		
		OslcResourceResponse resp = oslcSer(getListMboSet, request);
		if (srcAttrName != null) {
			// The header is added only when a counterpart attribute was found.
			resp.addHeader("lookupsrcattr", srcAttrName.toLowerCase());
		}
		return resp;
	}
	
	@Override
	public boolean isGET(){
		return true;
	}
	
}
