/*
 * Field logic that limits an action's method name to the methods of the service behind the owning
 * object structure's main object. Both validate and getList go from the owner's intobjectname to
 * the primary object, then to that object's service name in the data dictionary, and then to the
 * service's method map. A method key that contains the lower-cased service name loses a prefix of
 * the service name's length before it is used. Nothing is checked or listed unless the owner is a
 * MAXINTOBJECT record, and a LookupNotFound error for the service is swallowed.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.util.Iterator;
import java.util.Map;

import psdi.iface.mos.ObjectStructureCache;
import psdi.iface.webservices.action.MAXServiceDD;
import psdi.iface.webservices.action.MethodInfo;
import psdi.iface.webservices.action.ServiceInfo;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXObjectNotFoundException;

/**
 * Field class for the service method name of an OSLC action.
 */
public class FldOslcActionMethodName extends MAXTableDomain
{
    /**
     * Constructor
     * 
     * @param mbv the mboValue this field is related to
     * @throws MXException any exception
     */
    public FldOslcActionMethodName(MboValue mbv) throws MXException
    {
        super(mbv);
        // The relation "1=1" puts no filter on the lookup set; getList builds the real list.
        this.setRelationship("OSLCMETHODNP", "1=1");
        setLookupKeyMapInOrder(new String[] {getMboValue().getName()}, new String[] {"methodname"});
    }
    
    /**
     * Override validate from super to implement custom functionality.
     */
    @Override
    public void validate() throws MXException, java.rmi.RemoteException
    {
        // A null value goes to the superclass check only, and the service is not consulted.
        if (getMboValue().isNull()) {
            super.validate();
            return;
        }
        MboServerInterface service = getMboValue().getMbo().getMboServer();
        MboRemote owner = getMboValue().getMbo().getOwner();
        // Under any other owner, every non-null value is accepted as it is.
        if (!owner.getName().equals("MAXINTOBJECT")) {
        	// Only checked when owned by an object structure
        	return;
        }
        // Check the value against the methods of the object's service
        String objectName = ObjectStructureCache.getInstance().getMosInfo(owner.getString("intobjectname")).getPrimaryMosDetailInfo().getObjectName();
        String serviceName = service.getMaximoDD().getMboSetInfo(objectName).getServiceName();
        
        try
        {
            ServiceInfo srvInfo = MAXServiceDD.getServiceInfo(serviceName);
            Map<String, MethodInfo> methods = srvInfo.getMethodInfoMap();
            // A service with no methods rejects every value with the nomethod message, while
            // getList returns an empty list in the same case.
            if (methods.isEmpty()) {
            	throw new MXApplicationException("oslc", "nomethod");
            }
            Iterator itr = methods.keySet().iterator();
            String methodName;
            while (itr.hasNext()) {
            	methodName = (String) itr.next();
            	// Example: with service "WORKORDER" and key "workorderapprove", the key contains
            	// "workorder", so its first 9 characters are dropped and "approve" is compared.
            	if (methodName.indexOf(serviceName.toLowerCase()) > -1) {
            		methodName = methodName.substring(serviceName.length());
            	}
            	// The comparison with the stripped name is case-sensitive; a match marks the
            	// record as modified and ends validation.
            	if (methodName.equals(getMboValue().getString())) {
            		getMboValue().getMbo().setModified(true);
            		return;
            	}
            }
        }
        catch (MXObjectNotFoundException me)
        {
            // Only LookupNotFound is absorbed. It then falls through to the notvalid error, the
            // same as a value that matched no method.
            if (!me.getErrorKey().equalsIgnoreCase("LookupNotFound"))
            {
                throw me;
            }
        }
        String[] params = {getMboValue().getString(), getMboValue().getMboValueInfo().getTitle()};
        throw new MXApplicationException("system", "notvalid", params);
    }

    /**
     * get method list
     * @return an mbosetRemote object
     * @exception MXException any exception
     * @exception java.rmi.RemoteException on remote error
     */
    @Override
    public MboSetRemote getList() throws MXException, java.rmi.RemoteException
    {
        MboServerInterface service = getMboValue().getMbo().getMboServer();
        // OSLCMETHODNP rows are created in memory below, each holding servicename and the stripped
        // method name.
        MboSetRemote methodSet = service.getMboSet("OSLCMETHODNP", getMboValue().getMbo().getUserInfo());
        
        MboRemote owner = getMboValue().getMbo().getOwner();
        // Under any other owner, the set is returned with no rows added here.
        if (!owner.getName().equals("MAXINTOBJECT")) {
        	// Only listed when owned by an object structure
        	return methodSet;
        }
        // List the methods of the object's service
        String objectName = ObjectStructureCache.getInstance().getMosInfo(owner.getString("intobjectname")).getPrimaryMosDetailInfo().getObjectName();
        String serviceName = service.getMaximoDD().getMboSetInfo(objectName).getServiceName();
        
        try
        {
            ServiceInfo srvInfo = MAXServiceDD.getServiceInfo(serviceName);
            Map<String, MethodInfo> methods = srvInfo.getMethodInfoMap();
            if (methods.isEmpty()) {
            	return methodSet;
            }
            Iterator itr = methods.keySet().iterator();
            while (itr.hasNext()) {
            	String methodName = (String) itr.next();
            	MboRemote methodMbo = methodSet.addAtEnd();
            	// NOVALIDATION_AND_NOACTION sets servicename without running its field validation
            	// or actions.
            	methodMbo.setValue("servicename", serviceName, MboRemote.NOACCESSCHECK|MboRemote.NOVALIDATION_AND_NOACTION);
            	// The same prefix stripping as in validate, so the listed names are the ones
            	// validate compares against.
            	if (methodName.indexOf(serviceName.toLowerCase()) > -1) {
            		methodName = methodName.substring(serviceName.length());
            	} 
            	methodMbo.setValue("methodname", methodName, MboRemote.NOACCESSCHECK);
            }
        }
        catch (MXObjectNotFoundException me)
        {
            // On LookupNotFound the set is returned as built so far; any other not-found error
            // propagates.
            if (!me.getErrorKey().equalsIgnoreCase("LookupNotFound"))
            {
                throw me;
            }
        }
        return methodSet;
    }

}
