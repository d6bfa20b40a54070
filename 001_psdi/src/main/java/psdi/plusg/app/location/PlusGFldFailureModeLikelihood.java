/*
 * Likelihood field for failure modes that validates and looks up against PLUSGRISKLIST rows for
 * the record's consequence id, copying likelihood on a pick.
 */
package psdi.plusg.app.location;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldFailureModeLikelihood extends MAXTableDomain
{
	public PlusGFldFailureModeLikelihood(MboValue mbv) throws MXException
	{
		super(mbv);

		setRelationship("PLUSGRISKLIST", "plusgconsqid = :plusgconsqid");
		setListCriteria("plusgconsqid = :plusgconsqid");
		String[] key = {"likelihood"};
		setLookupKeyMapInOrder(key , key);
	}
}
