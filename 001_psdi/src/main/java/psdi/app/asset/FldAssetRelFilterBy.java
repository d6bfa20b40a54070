/*
 * At initialization the filter field takes its column default, or else the external value mapped
 * to VIEWALL in RELFILTERBY. Any value is accepted without validation.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldAssetRelFilterBy extends MboValueAdapter
{

	public FldAssetRelFilterBy(MboValue mbv) throws RemoteException,
			MXException
	{
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException
	{
		MboValue value = getMboValue();
		Mbo mbo = value.getMbo();
		// Only a null default falls back to VIEWALL. A non-null default is always written.
		String defaultValue = value.getDefault();
		if (defaultValue != null)
		{
			value.setValue(defaultValue, 11L);
		} else
		{
			String filterby = getTranslator().toExternalDefaultValue(
					"RELFILTERBY", "VIEWALL", mbo);
			value.setValue(filterby, 11L);
		}
	}

	public void validate() throws MXException, RemoteException
	{
		// no validation for the filter value
		return;
	}
}
