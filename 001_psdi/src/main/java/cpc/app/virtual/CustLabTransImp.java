/*
 * Represents one non-persistent labor transaction import row. Its attributes are filled from a
 * parsed row map through setData.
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

public class CustLabTransImp extends NonPersistentMbo implements
		NonPersistentMboRemote
{
	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.PlusGWO");

	/**
	 * Lists the attributes setData copies, in this order. Map keys must match these upper-case
	 * names exactly, because HashMap lookups are case-sensitive.
	 */
	static final String[] LABTRANS_IMP_TMP = {
			"LABORCODE",//員編
			"STARTDATE",//開始日期
			"REGULARHRS",//報工時數
			"STARTTIME",//開始時間
			"FINISHTIME",//完成時間
			"WONUM"};//工單號碼
	
	public CustLabTransImp(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	@Override
	public void init() throws MXException
	{
		super.init();

	}

	/**
	 * Copies only the keys present in the map, passing each value through StringUtil.emptyStr
	 * before setting it. An absent key leaves its attribute unchanged.
	 */
	public void setData(HashMap<String, String> data) throws RemoteException, MXException
	{
		for (String attributeName : LABTRANS_IMP_TMP)
		{
			if (data.containsKey(attributeName))
			{
				this.setValue(attributeName, StringUtil.emptyStr(data
						.get(attributeName)), 11L);
				
				myLogger.debug(attributeName + " : " + StringUtil.emptyStr(data.get(attributeName)));
			}
		}
	}


}
