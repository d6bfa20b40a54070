/*
 * Holds a single non-persistent input record that describes a JSON resource and turns it into
 * generated artifacts. A caller calls setup to get or create that record, sets its fields, then
 * calls execute. execute fills the record from the JSON sample, and from the schema when one is
 * given, checks the required fields and calls process. process passes every field value to
 * JSONMaxArtifactsCreator.create. It opens an integration context only when none exists and closes
 * only the one it opened. The resourceInfo field is shared by process and the setter and getter.
 */
package com.ibm.tivoli.maximo.fdmbo.app.createres;

import com.ibm.tivoli.maximo.fdmbo.JSONResourceInfo;
import com.ibm.tivoli.maximo.fdmbo.generate.JSONMaxArtifactsCreator;

import java.io.IOException;
import java.rmi.RemoteException;

import psdi.iface.mic.IntegrationContext;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class JSONProcessNPMboSet extends NonPersistentMboSet {
	
	/**
	 * Passed as the first argument to create; stays null unless setResourceInfo was called or
	 * process replaced it for API use.
	 */
	JSONResourceInfo resourceInfo = null;
	
	public JSONProcessNPMboSet(MboServerInterface ms)
	throws MXException, RemoteException
	{
		super(ms);
		
	}
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new JSONProcessNPMbo(ms);
	}
	
    public MboRemote setup() throws MXException, RemoteException {
        
    	// A record is added only when the set is empty, so repeated calls return the same record
    	// at index 0.
    	if (isEmpty())
        	add();
        return getMbo(0);
    }
    
    public void execute() throws MXException, RemoteException {
    	// The schema overload of fill is used only when jsonschema has a value; both strings
    	// become bytes in the platform default charset.
    	if (isNull("jsonschema")) {
    		((JSONProcessNPMbo) getMbo()).fill(getString("jsondata").getBytes());
    	} else {
    		((JSONProcessNPMbo) getMbo()).fill(getString("jsondata").getBytes(),getString("jsonschema").getBytes());
    	}
    	
    	if (getMbo().isNull("resourcename")) {
    		String [] params = {getMbo().getMboValueInfoStatic("resourcename").getTitle()};
			throw new MXApplicationException("oslc", "missingrequired", params);
		}
    	if (getMbo().isNull("resourcetype")) {
    		String [] params = {getMbo().getMboValueInfoStatic("resourcetype").getTitle()};
			throw new MXApplicationException("oslc", "missingrequired", params);
		}
    	if (getMbo().isNull("usewith")) {
    		String [] params = {getMbo().getMboValueInfoStatic("usewith").getTitle()};
			throw new MXApplicationException("oslc", "missingrequired", params);
		}
    	// Any one of endpointname, url or processor satisfies this check; only when all three are
    	// empty does it fail, and the error names the url field.
    	if (getMbo().isNull("endpointname") && getMbo().isNull("url") && isNull("processor")) {
    		String [] params = {getMbo().getMboValueInfoStatic("url").getTitle()};
			throw new MXApplicationException("oslc", "missingrequired", params);
		}
    	process();
    }
    
    public void process() throws MXException, RemoteException {
    	boolean created = false;
    	try {
    		
    		// process is public and can be called without execute, so it repeats the resourcetype
    		// check itself.
    		if  (isNull("resourcetype")) {
    			String [] params = {getMboValueInfoStatic("resourcetype").getTitle()};
    			throw new MXApplicationException("oslc", "missingrequired", params);
    		}
    		
    		// created records whether this call opened the context, so an outer caller's context
    		// is never destroyed here.
    		if (IntegrationContext.getCurrentContext()==null) {
    			IntegrationContext.createCurrentContext();
    			created = true;
    		}
    		
    		try {
    			// For usewith "API" a new JSONResourceInfo built from resourcename replaces any
    			// value given through setResourceInfo.
    			if (getString("usewith").equals("API")) {
    				resourceInfo = new JSONResourceInfo(null,getString("resourcename"),false);
    			}
				JSONMaxArtifactsCreator.create(resourceInfo, 
					  	getString("url"), 
					  	getString("resourcetype"), 
					  	getString("usewith"),
					  	getString("description"),
					  	getString("endpointname"),
					  	getString("parentobject"),
					  	getString("collectionprop"),
					  	getString("pageparams"),
					  	getString("orderbyparam"),
					  	getString("nullformat"), 
					  	getString("stringqualifier"),
					  	getInt("fetchlimit"), 
					  	getString("processor"),
						getUserInfo(), getMXTransaction());
			} catch (IOException e) {
				// IOException is wrapped so that callers only have to handle MXException.
				throw new MXSystemException("system", "ioexception", e);
			}
    	} finally {
    		// The finally block runs on success and on failure, so a context opened here is always
    		// closed.
    		if (created)
    			IntegrationContext.destroyCurrentContext();
    	}
    }
    
    public void setResourceInfo(JSONResourceInfo resInfo) {
    	this.resourceInfo = resInfo;
    }
    
    public JSONResourceInfo getResourceInfo() {
    	return resourceInfo;
    }
}
