package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Period type on a depreciation allocation schedule definition; clears the fields that do not
 * apply to the chosen type.
 */
public class FldDepAllocSchedDefPeriodType extends MAXTableDomain {

	/** 折旧周期类型 日期 */
	private static final String PERIOD_TYPE_DATE = "DATE";
	/** 折旧周期类型 里程表 */
	private static final String PERIOD_TYPE_METER = "METER";

	/**
	 * Class constructor, sets up domain relationship and list table keys and values
	 *
	 * @param  mbv
	 */
	public FldDepAllocSchedDefPeriodType(MboValue mbv) {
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
		// Runs on load as well as on change, so loaded records are aligned too; executeAction
		// leaves the stored meter start alone on load.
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
		String periodType = getTranslator().toInternalString("DEPPERIODTYPE", mbo.getString("PERIODTYPE"));
		// Date-based: meter name, meter start and expected life are cleared.
		if (FldDepAllocSchedDefPeriodType.PERIOD_TYPE_DATE.equals(periodType)) {
			mbo.setValueNull("METERNAME", NOACCESSCHECK);
			mbo.setValueNull("METERSTART", NOACCESSCHECK);
			mbo.setValueNull("EXPECTEDLIFE", NOACCESSCHECK);
		}
		else if (FldDepAllocSchedDefPeriodType.PERIOD_TYPE_METER.equals(periodType)) {
			// Meter-based: meter start is reset to 0 when the type is changed, not when a record is loaded.
			mbo.setValueNull("EXPECTEDLIFE", 11L);
			if (isNotInit) {
				mbo.setValue("METERSTART", 0);
			}
		}
	}

}
