package cpc.app.virtual;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

/**
 * In-memory line of an asset inspection result import: the failure codes of one asset status row
 * and the inspection method and damage of one inspection result row.
 */
public class CustAssetInspResultImp extends NonPersistentMbo implements NonPersistentMboRemote {

	static final String[] ASSETINSPRESULT_IMP_TMP = {"PROBLEMCODE", "CAUSECODE", "REMEDYCODE", "FAILMECHANISM",
			"ISO2", "ISO3", "ISO4", "ISO5", "F_INSPMETHOD", "F_DAMAGETYPE"};

	public CustAssetInspResultImp( MboSet ms ) throws RemoteException {
		super( ms );
	}

	public void setData(HashMap<String, String> data) throws RemoteException, MXException {
		for (String attributeName : ASSETINSPRESULT_IMP_TMP) {
			if (data.containsKey(attributeName)) {
				setValue(attributeName, StringUtil.emptyStr(data.get(attributeName)), 11L);
			}
		}
	}

}
