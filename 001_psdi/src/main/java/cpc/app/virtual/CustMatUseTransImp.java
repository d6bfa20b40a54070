/*
 * Represents one imported material-use line as a non-persistent record, filled from a string map
 * by setData. CustMatUseTransImpSet later reads these fields to build material transactions.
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

public class CustMatUseTransImp extends NonPersistentMbo implements NonPersistentMboRemote {

	MXLogger myLogger;
	/**
	 * Only these keys are copied by setData. WPMATERIAL_ITEMQTY and WONUM stay on the import row,
	 * because CustMatUseTransImpSet.doUpdACT does not copy them.
	 */
	static final String[] MATUSETRANS_IMP_TMP = new String[] {
			"ITEMNUM", "DESCRIPTION", "STORELOC", "WPMATERIAL_ITEMQTY", "QUANTITY", "WONUM"
	};

	public CustMatUseTransImp(MboSet ms) throws RemoteException {
		super(ms);
		myLogger = MXLoggerFactory.getLogger("maximo.application.PlusGWO");
	}

	@Override
	public void init() throws MXException  {
		super.init();
	}
	
	/**
	 * Keys missing from the map leave their attribute unset, and keys outside MATUSETRANS_IMP_TMP
	 * are ignored; each value goes through StringUtil.emptyStr before it is set and logged.
	 */
	public void setData(HashMap<String, String> data) throws RemoteException, MXException {
		for(String attributeName : MATUSETRANS_IMP_TMP) {
			if(data.containsKey(attributeName)) {
				setValue(attributeName, 
						StringUtil.emptyStr(data.get(attributeName)), 11L);
				myLogger.debug(attributeName + " : " + StringUtil.emptyStr(data.get(attributeName)));
			}
		}
	}
	
	
}
