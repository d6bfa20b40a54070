/*
 * Returns a serialized duplicate of the current resource. It duplicates the mbo and lets cached
 * scripts react through the after-duplicate event. It then serializes the copy as JSON for the
 * object structure. Outside edit mode, the copy's resource URI is replaced with a locally
 * generated one. The length of the request path decides between direct and walk-up-child
 * serialization.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.tivoli.maximo.oslc.provider.LocalURIGenerator;
import com.ibm.tivoli.maximo.oslc.provider.OSOslcJsonSerializer;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceCache;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;
import com.ibm.tivoli.maximo.script.ScriptCache;
import com.ibm.tivoli.maximo.script.ScriptUtil;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.util.MXException;

public class DuplicateMboActionHandler extends RESTActionHandler {

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {

		return processDup(request, actionData);
	}

	private OslcResourceResponse processDup(OslcRequest request, byte[] actionData) throws RemoteException, MXException{
		List<String> path = request.getAbsolutePath();

		Mbo mboDup = (Mbo) mbo.duplicate();

		ScriptCache scrCache = null;

		try {
			// If the script cache cannot be obtained, the error is logged and the duplicate is
			// still returned, only without the script event.
			scrCache = ScriptCache.getInstance();
		} catch (Exception e) {
			ScriptUtil.getLogger().error(e.getMessage(), e);
		}

		if (scrCache != null) {
			scrCache.fireAfterDuplicateEvent(mbo, mboDup);
		}

		OSOslcJsonSerializer osSerializer = new OSOslcJsonSerializer(osName,
				request, null);

		if (!request.isEditMode()) {
			LocalURIGenerator lug = new LocalURIGenerator();
			String resURI = lug.getURI(mboDup,
					OslcResourceCache.getInstance().getOslcResourceInfo(osName.toUpperCase()));
			osSerializer.overrideResourceURI(resURI);
		}

		// Exactly three path segments serialize the copy directly; any other length uses the
		// walk-up child form.
		if (path.size() == 3) {
			return osSerializer.serializeResource(mboDup);
		} else {
			return osSerializer.serializeWalkUpChildMbo(mboDup);
		}
	}
	
	@Override
	public boolean isGET(){
		return true;
	}
	
}
