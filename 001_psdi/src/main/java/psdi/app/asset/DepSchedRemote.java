/*
 * Remote interface for a depreciation schedule record. It gathers the field, domain, value and
 * related-set names used with schedules, and declares operations that validate a preview and
 * generate periods, a preview and financial transactions, plus recalcPoint over a period set.
 * Period records cast their owner to this type, and history records copy many of its fields
 * through getString.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface DepSchedRemote extends psdi.mbo.MboRemote
{
	/**
	 * FIELD_ constants hold attribute names for getString and setValue calls; most are uppercase,
	 * but FIELD_REMAININGALLOCNP and FIELD_ASSETNUM are lowercase as written.
	 */
	public final static java.lang.String FIELD_FINANCIAL = "FINANCIAL";
	public final static java.lang.String FIELD_CREATEGLTRANS = "CREATEGLTRANS";
	public final static java.lang.String FIELD_RATIO = "RATIO";
	public final static java.lang.String FIELD_PERIODS = "PERIODS";
	public final static java.lang.String FIELD_PERIODTYPE = "PERIODTYPE";
	public final static java.lang.String FIELD_METHOD = "METHOD";
	public final static java.lang.String FIELD_DEPRECIATIONNUM = "DEPRECIATIONNUM";
	public final static java.lang.String FIELD_ORGID = "ORGID";
	public final static java.lang.String FIELD_DEPSCHEDNUM = "DEPSCHEDNUM";
	public final static java.lang.String FIELD_GLDEBITACCT = "GLDEBITACCT";
	public final static java.lang.String FIELD_GLCREDITACCT = "GLCREDITACCT";
	public final static java.lang.String FIELD_METERNAME = "METERNAME";
	public final static java.lang.String FIELD_STARTINGPOINT = "STARTINGPOINT";
	/**
	 * Value constants follow; each string equals the part of its name after the prefix, e.g.
	 * CALCDAY_LAST is LAST.
	 */
	public final static java.lang.String CALCDAY_FIRST = "FIRST";
	public final static java.lang.String CALCDAY_LAST = "LAST";
	/**
	 * Four expected-life unit strings share the EXPLIFE_UOM_ prefix.
	 */
	public final static java.lang.String EXPLIFE_UOM_YEAR = "YEAR";
	public final static java.lang.String EXPLIFE_UOM_MONTH = "MONTH";
	public final static java.lang.String EXPLIFE_UOM_SEMIYEAR = "SEMIYEAR";
	public final static java.lang.String EXPLIFE_UOM_QTR = "QTR";
	public final static java.lang.String FIELD_REMAININGALLOCNP = "remainingallocnp"; 
	public final static java.lang.String FIELD_CALCDAY = "CALCDAY";
	public final static java.lang.String FIELD_CURRENTVALUE = "CURRENTVALUE";
	public final static java.lang.String FIELD_TOTALDEP = "TOTALDEP";
	public final static java.lang.String FIELD_DEPAMT = "DEPAMT";
	public final static java.lang.String FIELD_DEPMETERLTD = "DEPMETERLTD";
	public final static java.lang.String FIELD_DEPDATE = "DEPDATE";
	public final static java.lang.String FIELD_STARTDATE = "STARTDATE";
	public final static java.lang.String FIELD_EXPECTEDLIFEUOM = "EXPECTEDLIFEUOM";
	public final static java.lang.String FIELD_PERIODNUM = "PERIODNUM";
	/**
	 * DOMAIN_ constants name value lists, not record fields.
	 */
	public final static java.lang.String DOMAIN_DEPSTARTINGPOINT = "DEPSTARTINGPOINT";
	public final static java.lang.String DOMAIN_DEPEXPLIFEUOM = "DEPEXPLIFEUOM";
	public final static java.lang.String DOMAIN_DEPPERIODTYPE = "DEPPERIODTYPE";
	public final static java.lang.String DOMAIN_DEPMETHOD = "DEPMETHOD";
	/**
	 * Only two period-type strings and one method string, SL, are declared here.
	 */
	public final static java.lang.String PERIOD_TYPE_DATE = "DATE";
	public final static java.lang.String PERIOD_TYPE_METER = "METER";
	public final static java.lang.String METHOD_SL = "SL";
	public final static java.lang.String FIELD_EXPECTEDLIFE = "EXPECTEDLIFE";
	public final static String FIELD_ADJUSTED_DEPRECIATED_VALUE = "ADJUSTEDDEPRECIATEDVALUE";

	/**
	 * Written in lowercase, unlike most field names above.
	 */
	public final static java.lang.String FIELD_ASSETNUM = "assetnum";
	public final static java.lang.String FIELD_METERSTART = "METERSTART";
	public final static java.lang.String FIELD_GLTRANSCREATED = "GLTRANSCREATED";
	public final static java.lang.String FIELD_RECALCPOINT = "RECALCPOINT";
	public final static java.lang.String FIELD_STARTINGCOST = "STARTINGCOST";
	public final static java.lang.String FIELD_SALVAGEAMT = "SALVAGEAMT";
	
	/**
	 * MBOSET_ constants name related record sets, including the period and history sets these
	 * files define.
	 */
	public final static String MBOSET_DEPSCHEDPERIODS = "DEPSCHEDPERIODS";
	public final static String MBOSET_DEPPREVIEW = "DEPPREVIEW";
	public final static String MBOSET_DEPSCHEDHISTORY = "DEPSCHEDHISTORY";
	public final static String MBOSET_DEPSCHEDULE = "DEPSCHEDULE";
	public final static String MBOSET_DEPRECIATION = "DEPRECIATION";
	public final static String MBOSET_DEPHISTORY = "DEPHISTORY";
	
	/**
	 * Declared without parameters or a return value, like the three generate operations below, so
	 * each acts on this schedule record itself.
	 */
	public void validatePreview()throws MXException, RemoteException;
	
	public void generateDepreciationSchedulePeriod()throws MXException, RemoteException;
	
	public void generateDepreciationSchedulePreview()throws MXException, RemoteException;
	
	public void generateDepreciationFinTransaction()throws MXException, RemoteException;
	
	/**
	 * Unlike the void operations above, this takes a period set as its argument and reports its
	 * outcome as a boolean.
	 */
	public boolean recalcPoint(psdi.app.asset.DepSchedPeriodsSetRemote depSchedPeriodsSet) throws java.rmi.RemoteException, psdi.util.MXException;
}
