/*
 * A non-persistent service receipt import record that copies selected values from a row map into
 * its own attributes.
 */
package cpc.app.virtual;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class CustServRecTransImp extends NonPersistentMbo implements NonPersistentMboRemote {
	
	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.PlusGWO");
	/**
	 * The attribute names accepted by setData. Map keys outside this list are ignored.
	 */
	static final String[] SERVRECTRANS_IMP_TMP = {"F_CONTRACT", "F_CONTRACTSEQ1", "F_CONTRACTSEQ2", "F_UN", "QUANTITY", "WONUM"};
	
	public CustServRecTransImp(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public void init()throws MXException {
	      super.init();
	   }    
    
	/**
	 * Only names in the list that are present as keys are set. A missing key leaves that attribute
	 * untouched rather than clearing it.
	 */
	public void setData(HashMap<String,String> data) throws RemoteException,MXException{
		for (String attributeName : SERVRECTRANS_IMP_TMP) {
			if ( data.containsKey(attributeName) ) { 
				setValue(attributeName, StringUtil.emptyStr(data.get(attributeName)), 11L);
				myLogger.debug(attributeName + " : " + StringUtil.emptyStr(data.get(attributeName)));
			}
		}
	}
	
}
