/*
 * Validates a number that must be unique among the rows of the same set. A set value must be
 * positive and must not equal the value on any other row in that set, while a null value passes
 * both checks. Error messages carry the attribute title and the entered value, passed through the
 * bidirectional text helper when it is enabled.
 */
package com.ibm.tivoli.maximo.oilandgas.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldSOENum extends MboValueAdapter {

    public PlusGFldSOENum(MboValue iMboValue) throws MXException {
        super(iMboValue);
    }

    public void validate() throws MXException, RemoteException {
        super.validate();
        
        if (!mboValue.isNull()) {
        	// Zero and negatives, for example 0 or -3, fail with the system notvalid message.
        	if (mboValue.getLong() <= 0){
	        	MboRemote parentMbo = mboValue.getMbo();
		    	String[] params = { parentMbo.getMboValueInfoStatic(mboValue.getAttributeName()).getTitle(), parentMbo.getMboValueData(mboValue.getAttributeName()).getData()};
		    	
		    	if (BidiUtils.isBidiEnabled()) {
		    	    params[0] = BidiUtils.buildAndPush(parentMbo.getName(), mboValue.getAttributeName(),params[0], parentMbo.getUserInfo().getLangCode());
		    	    params[1] = BidiUtils.buildAndPush(parentMbo.getName(), mboValue.getAttributeName(),params[1], parentMbo.getUserInfo().getLangCode());
		    	}
		    	
		    	throw new MXApplicationException("system", "notvalid", params);
        	}
        }
        	
        if (mboValue.isNull()) return;
        MboRemote mbo = getMboValue().getMbo();
        MboSetRemote siblings = mbo.getThisMboSet();

        int s = siblings.count();
        boolean found = false;
        // The loop skips this record by object identity and stops at the first match. With
        // siblings holding 1 and 2, entering 2 on a new row throws duplicatedNumber, while keeping
        // a row's own value does not.
        for (int i = 0; (i < s) && !found; i++) {
            if (siblings.getMbo(i) != mbo) 
				if (siblings.getMbo(i).getInt(mboValue.getAttributeName())== getMboValue().getInt()) found = true;
			}
        if (found) {
        	MboRemote parentMbo = mboValue.getMbo();
        	String[] params = {parentMbo.getMboValueData(mboValue.getAttributeName()).getData()};
        	
        	if (BidiUtils.isBidiEnabled()) {
        	    params[0] = BidiUtils.buildAndPush(parentMbo.getName(), mboValue.getAttributeName(),params[0], parentMbo.getUserInfo().getLangCode());
        	}
        	
	    	throw new MXApplicationException("plusgsystem", "duplicatedNumber",  params);
        }
    }
}
