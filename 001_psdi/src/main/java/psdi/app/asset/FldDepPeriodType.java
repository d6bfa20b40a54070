/*
 * Switches a depreciation record between date-based and meter-based periods by setting which
 * fields are editable, required or cleared. The same routine runs from init when a record loads
 * and from action when the period type changes. The flag it receives tells the two apart, and it
 * only fills in default values on a change. Period types other than DATE and METER change nothing,
 * so the fields keep whatever flags they already had.
 */
package psdi.app.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldDepPeriodType extends MAXTableDomain {

	/** 字段：开始日期 */
	private static final String FIELD_STARTDATE = "STARTDATE";
	/** 字段：预期存活时间单位 */
	private static final String FIELD_EXPECTEDLIFEUOM = "EXPECTEDLIFEUOM";
	/** 字段：计算天 */
	private static final String FIELD_CALCDAY = "CALCDAY";
	/** 字段：预期存活时间 */
	private static final String FIELD_EXPECTEDLIFE = "EXPECTEDLIFE";
	/** 字段：表读日开始值 */
	private static final String FIELD_METERSTART = "METERSTART";
	/** 字段：表名 */
	private static final String FIELD_METERNAME = "METERNAME";

	/** 折旧周期类型 日期 */
	private static final String PERIOD_TYPE_DATE = "DATE";
	/** 折旧周期类型 里程表 */
	private static final String PERIOD_TYPE_METER = "METER";

	/**
	 * Class constructor, sets up domain relationship and list table keys and values
	 *
	 * @param  mbv
	 */
	public FldDepPeriodType(MboValue mbv) {
		super(mbv);
		setRelationship("SYNONYMDOMAIN", "domainid = 'DEPPERIODTYPE' and value = :PERIODTYPE");
		String[] variables = new String[] { "value" };
		String[] keys = new String[] { "PERIODTYPE" };
		setLookupKeyMapInOrder(variables, keys);
	}
	
	@Override
	public void init() throws MXException, RemoteException
	{
		super.init();
		// Running on load keeps the field flags of existing records consistent with their stored
		// period type.
		executeAction(false);
	}
	@Override
	public void action() throws MXException, RemoteException
	{
		super.action();
		executeAction(true);
	}
	
	private void executeAction(boolean isNotInit) throws MXException, RemoteException 
	{
		MboRemote mbo = getMboValue().getMbo();
		// The stored external value is translated to its internal DATE or METER value, so any
		// synonym of either type is handled the same way.
		String periodType = getTranslator().toInternalString("DEPPERIODTYPE", mbo.getString("PERIODTYPE"));
		if (FldDepPeriodType.PERIOD_TYPE_DATE.equals(periodType)) {
			//不使用里程表，则必须使用日期
			mbo.setFieldFlag(FldDepPeriodType.FIELD_METERNAME, MboConstants.READONLY, true);
			mbo.setFieldFlag(FldDepPeriodType.FIELD_METERSTART, MboConstants.READONLY, true);
			mbo.setFieldFlag(FldDepPeriodType.FIELD_EXPECTEDLIFE, MboConstants.READONLY, true);
			mbo.setFieldFlag(FldDepPeriodType.FIELD_METERNAME, MboConstants.REQUIRED, false);
			mbo.setFieldFlag(FldDepPeriodType.FIELD_METERSTART, MboConstants.REQUIRED, false);
			mbo.setFieldFlag(FldDepPeriodType.FIELD_EXPECTEDLIFE, MboConstants.REQUIRED, false);
			mbo.setValueNull(FldDepPeriodType.FIELD_METERNAME, 11L);
			mbo.setValueNull(FldDepPeriodType.FIELD_METERSTART, 11L);
			mbo.setValueNull(FldDepPeriodType.FIELD_EXPECTEDLIFE, 11L);
			mbo.setFieldFlag(FldDepPeriodType.FIELD_CALCDAY, MboConstants.READONLY, false);
			//预期存活时间单位为必填项
			mbo.setFieldFlag(FldDepPeriodType.FIELD_EXPECTEDLIFEUOM, MboConstants.READONLY, false);
			mbo.setFieldFlag(FldDepPeriodType.FIELD_EXPECTEDLIFEUOM, MboConstants.REQUIRED, true);
			//如果是资产的信息，则折旧开始时间为必填项
			if (mbo.getOwner() != null && mbo.getOwner().getOwner() != null && 
					mbo.getOwner().getOwner().isBasedOn("ASSET")) {
				mbo.setFieldFlag(FldDepPeriodType.FIELD_STARTDATE, MboConstants.REQUIRED, true);
			}
			// Start date defaults to the current time only on a change, without validation or
			// access checks. A loaded record with a null start date keeps it null.
			if (mbo.isNull(FldDepPeriodType.FIELD_STARTDATE) && isNotInit) {
				mbo.setValue(FldDepPeriodType.FIELD_STARTDATE, new Date(), MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
				mbo.setFieldFlag(FldDepPeriodType.FIELD_STARTDATE, MboConstants.READONLY, false);
			}
		}
		else if (FldDepPeriodType.PERIOD_TYPE_METER.equals(periodType)) {
			mbo.setValueNull(FldDepPeriodType.FIELD_EXPECTEDLIFEUOM, 11L);
			mbo.setValueNull(FldDepPeriodType.FIELD_CALCDAY, MboConstants.NOACCESSCHECK);
			mbo.setFieldFlag(FldDepPeriodType.FIELD_EXPECTEDLIFE, MboConstants.READONLY, false);
			mbo.setFieldFlag(FldDepPeriodType.FIELD_CALCDAY, MboConstants.READONLY, true);
			//使用里程表时，可以对里程表进行操作
			mbo.setFieldFlag(FldDepPeriodType.FIELD_METERNAME, MboConstants.READONLY, false);
			mbo.setFieldFlag(FldDepPeriodType.FIELD_METERSTART, MboConstants.READONLY, false);
			mbo.setFieldFlag(FldDepPeriodType.FIELD_EXPECTEDLIFE, MboConstants.READONLY, false);
			mbo.setFieldFlag(FldDepPeriodType.FIELD_METERNAME, MboConstants.REQUIRED, true);
			mbo.setFieldFlag(FldDepPeriodType.FIELD_METERSTART, MboConstants.REQUIRED, true);
			mbo.setFieldFlag(FldDepPeriodType.FIELD_EXPECTEDLIFE, MboConstants.REQUIRED, true);
			mbo.setFieldFlag(FldDepPeriodType.FIELD_EXPECTEDLIFEUOM, MboConstants.READONLY, true);
			mbo.setFieldFlag(FldDepPeriodType.FIELD_EXPECTEDLIFEUOM, MboConstants.REQUIRED, false);
			mbo.setFieldFlag(FldDepPeriodType.FIELD_STARTDATE, MboConstants.READONLY, true);
			mbo.setFieldFlag(FldDepPeriodType.FIELD_STARTDATE, MboConstants.REQUIRED, false);
			// For meter periods, start date is cleared without validation or access checks after
			// being locked, as the life unit and calc day fields were cleared above.
			mbo.setValueNull(FldDepPeriodType.FIELD_STARTDATE, MboConstants.NOVALIDATION_AND_NOACCESSCHECK);
			// Unlike the start date in the date branch, a null meter start is set to 0 on load as
			// well as on change.
			if (mbo.isNull(FldDepPeriodType.FIELD_METERSTART)) {
				mbo.setValue(FldDepPeriodType.FIELD_METERSTART, 0);
			}
		}
	}

}
