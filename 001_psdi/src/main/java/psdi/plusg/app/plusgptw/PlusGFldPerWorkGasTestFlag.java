/*
 * Controls a yes/no gas-test flag and its measurement fields. Their names are built by appending
 * MEASVALUE, MEASUNIT and MEASUNITID to the flag's attribute name. When the flag is off, action
 * first nulls those fields. It then sets the value and unit fields required when the flag is true
 * and read-only when it is false.
 */
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldPerWorkGasTestFlag extends MboValueAdapter
{
	public PlusGFldPerWorkGasTestFlag(MboValue mbv)
	throws MXException
	{
		super(mbv);
	}

	public void action()
	throws MXException, RemoteException
	{
		super.action();
		// Values are cleared before the flags are updated, so switching off empties the fields and
		// then locks them.
		if (!mboValue.getBoolean())
			setRelatedFieldsNull();
		setRelatedFieldsFlags();
	}

	protected void setRelatedFieldsFlags()
	throws MXException
	{
		String attrName = mboValue.getAttributeName();
		// For an attribute named O2 the flagged fields are O2MEASVALUE and O2MEASUNIT.
		// O2MEASUNITID gets no flags but is nulled below.
		String maxValueField = (new StringBuilder()).append(attrName).append("MEASVALUE").toString();
		String maxUnitField = (new StringBuilder()).append(attrName).append("MEASUNIT").toString();
		mboValue.getMbo().setFieldFlag(maxValueField, REQUIRED, mboValue.getBoolean());
		mboValue.getMbo().setFieldFlag(maxValueField, READONLY, !mboValue.getBoolean());
		mboValue.getMbo().setFieldFlag(maxUnitField, REQUIRED, mboValue.getBoolean());
		mboValue.getMbo().setFieldFlag(maxUnitField, READONLY, !mboValue.getBoolean());
	}

	protected void setRelatedFieldsNull()
	throws MXException, RemoteException
	{
		String attrName = mboValue.getAttributeName();
		String maxValueField = (new StringBuilder()).append(attrName).append("MEASVALUE").toString();
		String maxUnitidField = (new StringBuilder()).append(attrName).append("MEASUNITID").toString();
		String maxUnitField = (new StringBuilder()).append(attrName).append("MEASUNIT").toString();
		mboValue.getMbo().setValueNull(maxValueField);
		mboValue.getMbo().setValueNull(maxUnitidField);
		mboValue.getMbo().setValueNull(maxUnitField);
	}
}
