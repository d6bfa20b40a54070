/*
 * Set of JSONAttributeMap records that creates its members through getMboInstance and provides
 * getExistingAttributes, which the attribute field classes use to find attributes that are already
 * mapped.
 */
package com.ibm.tivoli.maximo.fdmbo.app.manageres;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class JSONAttributeMapSet extends MboSet {

	public JSONAttributeMapSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
		
	}
	
	// collects the attribute names of the mbos that come before thisMbo in the set
	public Set<String> getExistingAttributes(MboRemote thisMbo) throws MXException, RemoteException {
				
	    // The scan stops at thisMbo or at the end of the set. With rows A, B, C and thisMbo as C
	    // it returns {A, B}. When thisMbo is the first row, or the set is empty, it returns null
	    // rather than an empty set, and callers treat that as nothing mapped. If thisMbo is not in
	    // the set, every row is collected.
	    MboRemote mbo = null;
	    Set<String> existingAttr = null;
	    
	    int i = 0;
	    while(true) {
	    	mbo = this.getMbo(i);
	    	if (mbo == null || mbo == thisMbo)  {
	    		break;
	    	}
	    
	    	if (existingAttr == null) 
	    		existingAttr = new HashSet<String>();
	    	
	    	existingAttr.add(mbo.getString("attributename"));
	    
	    	i++;
	    }
	    
		return existingAttr;
	}


	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new JSONAttributeMap(ms);
	}   
}
