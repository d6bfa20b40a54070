package psdi.plusc.app.pluscds;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * The data sheet (PLUSDSPLAN) of a work order data sheet.
 */
public class PlusCFldWODSPlanNum extends MAXTableDomain
{
	public PlusCFldWODSPlanNum(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("PLUSDSPLAN", "dsplannum = :dsplannum");
		setErrorMessage("plusdsplan", "InvalidDsPlanNum");
	}
}
