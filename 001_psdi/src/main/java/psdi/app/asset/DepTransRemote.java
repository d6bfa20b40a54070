/*
 * Remote interface for a depreciation transaction record. It names attributes as string constants,
 * which are implicitly public static final, and declares the method that fills a record from a
 * schedule period.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface DepTransRemote extends MboRemote
{
	String FIELD_ASSETNUM = "ASSETNUM";
	String FIELD_CURRENTVALUE = "CURRENTVALUE";
	String FIELD_DEPAMT = "DEPAMT";
	String FIELD_DEPRECIATIONNUM = "DEPRECIATIONNUM";
	String FIELD_DEPSCHEDNUM = "DEPSCHEDNUM";
	String FIELD_DEPTRANSID = "DEPTRANSID";
	String FIELD_EXTERNALREFID = "EXTERNALREFID";
	String FIELD_FINANCIALPERIOD = "FINANCIALPERIOD";
	String FIELD_FINCNTRLID = "FINCNTRLID";
	String FIELD_GLCREDITACCT = "GLCREDITACCT";
	String FIELD_GLDEBITACCT = "GLDEBITACCT";
	String FIELD_ITEMNUM = "ITEMNUM";
	String FIELD_ITEMSETID = "ITEMSETID";
	String FIELD_ORGID = "ORGID";
	String FIELD_OWNERSYSID = "OWNERSYSID";
	String FIELD_PERIODNUM = "PERIODNUM";
	String FIELD_SENDERSYSID = "SENDERSYSID";
	String FIELD_SITEID = "SITEID";
	String FIELD_SOURCESYSID = "SOURCESYSID";
	String FIELD_TRANSDATE = "TRANSDATE";
	
	/**
	 * The first three entries of conditions choose which value terms are added to the current
	 * value.
	 */
	void addDepTransactions(DepSchedPeriodsRemote depSchedPeriod, Boolean[] conditions)throws MXException,RemoteException;
}
