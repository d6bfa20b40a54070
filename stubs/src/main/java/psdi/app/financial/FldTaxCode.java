/*
 * Stand-in for the maintenance host's field class of a tax code (TAXnCODE attributes): the value
 * must be a TAXCODE of TAX of the attribute's tax type n in the record's organisation.
 */
package psdi.app.financial;

import psdi.app.common.TaxUtility;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTaxCode extends MAXTableDomain
{
	protected static final int NUMBEROFTAXCODES = TaxUtility.NUMBEROFTAXCODES;

	public FldTaxCode(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("TAX", "taxcode = :" + mbv.getAttributeName() + " and typecode = '" + getTypeCode() + "' and orgid = :orgid");
	}

	/** The tax type of the attribute: n of TAXnCODE (0 when the name holds none). */
	protected int getTypeCode()
	{
		String digits = getMboValue().getAttributeName().replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
