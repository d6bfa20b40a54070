/*
 * Domain field that checks a policy's KPI name against KPIMAIN with no list filter, mapping
 * kpiname and kpimainid on lookup.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPolicyKPIName extends MAXTableDomain
{
	public PlusGFldPolicyKPIName(MboValue mbv) throws MXException
	{
		super(mbv);


		setRelationship("KPIMAIN", "kpiname = :kpiname");
		setListCriteria(" 1 = 1 ");
		String[] validate = {"kpiname", "kpimainid"};
		String[] aliases = {"kpiname", "kpimainid"};
		setLookupKeyMapInOrder(validate, aliases);
	}
	public void action()
			throws MXException, RemoteException
			{
		// Clearing the name also clears kpimainid, so the id never points to a KPI whose name is
		// gone.
		if (getMboValue().isNull())  {
			getMboValue().getMbo().setValueNull("kpimainid");
		}
		super.action();
			}
}
