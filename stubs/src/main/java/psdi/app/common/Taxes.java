/*
 * Stand-in for the maintenance host's tax calculation of a line: the tax of a tax code (TAX.TAXRATE
 * percent of the cost).
 */
package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class Taxes
{
	private final MboRemote line;

	public Taxes(MboRemote line)
	{
		this.line = line;
	}

	/** The tax of the code (of the tax type) on the cost; 0 without a code or TAX record. */
	public double calculateTax(double cost, String taxCode, int typeCode) throws MXException, RemoteException
	{
		if (taxCode == null || taxCode.isEmpty())
			return 0;
		SqlFormat sqf = new SqlFormat(line.getUserInfo(), "taxcode = :1 and typecode = :2 and orgid = :3");
		sqf.setObject(1, "TAX", "TAXCODE", taxCode);
		sqf.setObject(2, "TAX", "TYPECODE", String.valueOf(typeCode));
		sqf.setObject(3, "TAX", "ORGID", line.getString("orgid"));
		MboRemote tax = line.getMboSet("$tax" + typeCode, "TAX", sqf.format()).getMbo(0);
		return tax == null ? 0 : cost * tax.getDouble("taxrate") / 100;
	}
}
