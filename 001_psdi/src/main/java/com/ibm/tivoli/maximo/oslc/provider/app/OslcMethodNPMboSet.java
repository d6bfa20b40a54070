/*
 * Offers web service methods that still lack a signature option row and turns the chosen ones into
 * new signature option rows. fillData looks up the service behind an object structure's main
 * object. It adds one row per method whose signature option name is not already in the given set.
 * The caller then selects rows and calls fillParent, which copies each selected row into the
 * parent set. setup adds nothing and returns the first row.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import psdi.iface.mos.ObjectStructureCache;
import psdi.iface.webservices.action.MAXServiceDD;
import psdi.iface.webservices.action.MethodInfo;
import psdi.iface.webservices.action.ServiceInfo;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXObjectNotFoundException;

public class OslcMethodNPMboSet extends NonPersistentMboSet {
	/**
	 * Constructor.
	 * 
	 * @param ms The MboServerInterface for this session.
	 * @throws MXException A severe error.
	 * @throws RemoteException A remote access error.
	 */
	public OslcMethodNPMboSet(final MboServerInterface ms) 
			throws MXException, RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(final MboSet ms) throws MXException,
			RemoteException {
		return new OslcMethodNPMbo(ms);
	}

	@Override
	public MboRemote setup() throws MXException, RemoteException {
		return getMbo(0);
	}
	
	public void fillData(final String osName, MboSetRemote sigOptionSet) 
			throws MXException, RemoteException {

		// The service name comes from the data dictionary entry of the object structure's primary
		// object.
		String objectName = ObjectStructureCache.getInstance().getMosInfo(osName).
				getPrimaryMosDetailInfo().getObjectName();
		String serviceName = 
			MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName).getServiceName(); 

		try {
			ServiceInfo srvInfo = null;

			srvInfo = MAXServiceDD.getServiceInfo(serviceName);
      
			Map<String,MethodInfo> methods = srvInfo.getMethodInfoMap();

			// A service with no methods leaves this set empty.
			if (methods.isEmpty() == true) {
				return;
			}
      
			Iterator itr = methods.keySet().iterator();
			MboSetRemote methodSet = this; 

			while (itr.hasNext() == true) {

				String methodName = (String)itr.next();

				MethodInfo mi = methods.get(methodName);

				String optionName = mi.getSigOption();

				// Methods with no signature option name are never offered.
				if (optionName == null || optionName.equals("") == true) {
					continue;
				}
        
				MboRemote opt = null;
				boolean recordFound = false;
		
				// Scans the whole option set for each method. A match on optionname means the
				// option already exists, so no row is added.
				for (int j=0;; j++) {
					opt = sigOptionSet.getMbo(j);
					if (opt == null) {
						break;
					}
      
					if (optionName.equals(opt.getString("optionname")) == true) {
						recordFound = true;
						break;
					}
				}

				if (recordFound == false) {
					MboRemote methodMbo = methodSet.addAtEnd();
					methodMbo.setValue("servicename", serviceName, MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
					// A key that begins with the lowercased service name loses its first
					// serviceName.length() characters: service "ASSET" with key
					// "assetchangestatus" gives "changestatus".
					if (methodName.startsWith(serviceName.toLowerCase()) == true) {
						methodName = methodName.substring(serviceName.length());
					}
					methodMbo.setValue("methodname", methodName, MboConstants.NOACCESSCHECK);
					methodMbo.setValue("optionname", optionName, MboConstants.NOACCESSCHECK);
					
					// GET methods need only READ access; every other HTTP method gets SAVE.
					if (mi.isHttpGET() == true) {
						methodMbo.setValue("prerequisite", "READ");
					} else {
						//Methods other than GET require SAVE access
						methodMbo.setValue("prerequisite", "SAVE");
					}
					
					continue;
				}
			}

		} catch (MXObjectNotFoundException me) {
			// A lookup-not-found error ends the fill quietly, keeping rows added so far. Any other
			// not-found error is rethrown.
			if (me.getErrorKey().equalsIgnoreCase("LookupNotFound") == false) {
				throw me;
			}
		}
	}
	
	public void fillParent(MboSetRemote parent) 
			throws MXException, RemoteException {
		
		// Only selected rows are copied, so rows must be selected between fillData and this call.
		Vector selectedMbos = this.getSelection();
		MboRemote parentMbo = null;
	
		Enumeration e = selectedMbos.elements();
		while (e.hasMoreElements() == true) {
			MboRemote tc = (MboRemote)e.nextElement();
				
			if (tc == null) {
				break;
			}
				
			parentMbo = parent.addAtEnd();
			parentMbo.setValue("optionname", tc.getString("optionname"));
			// Each new option's description is the service and method names joined by a space, for
			// example "ASSET changestatus". esigenabled and hasld are set to 0, visible to 1, and
			// langcode to the user's language.
			parentMbo.setValue("description", tc.getString("servicename") + " " + 
					tc.getString("methodname"));
			parentMbo.setValue("esigenabled", 0);
			parentMbo.setValue("visible", 1);
			parentMbo.setValue("hasld", 0);
			parentMbo.setValue("langcode", getUserInfo().getLangCode());
			parentMbo.setValue("prerequisite", tc.getString("prerequisite"));
		}
	}

}
