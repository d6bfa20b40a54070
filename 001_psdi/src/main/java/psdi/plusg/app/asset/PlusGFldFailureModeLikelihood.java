package psdi.plusg.app.asset;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class provides the likelihood list from the risk list of the
 * consequence
 * 
 * 
 */
public class PlusGFldFailureModeLikelihood extends MAXTableDomain
{

	public PlusGFldFailureModeLikelihood(MboValue mboValue) throws MXException
	{
		super(mboValue);

		// Likelihoods come only from risk list rows that have the same plusgconsqid as the current
		// record.
		setRelationship("PLUSGRISKLIST", "plusgconsqid = :plusgconsqid");
		setListCriteria("plusgconsqid = :plusgconsqid");
		setLookupKeyMapInOrder(new String[]
		{ "likelihood" }, new String[]
		{ "likelihood" });

	}
}
