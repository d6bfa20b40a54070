/*
 * Stand-in for the maintenance host's set of specification records: one attribute may stand once
 * in a set (per section), and a search on attribute values becomes a where clause.
 */
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public abstract class SpecificationMboSet extends MboSet implements SpecificationMboSetRemote
{
	public SpecificationMboSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/** Refuses a second record of the set with the spec's attribute (and section, where there is one). */
	public void checkCommonSpecDuplicates(MboRemote spec) throws MXException, RemoteException
	{
		boolean sections = getMboSetInfo().getMboValueInfo("SECTION") != null;
		for (int i = 0; getMbo(i) != null; i++)
		{
			MboRemote other = getMbo(i);
			if (other != spec && !other.toBeDeleted() && other.getString("assetattrid").equals(spec.getString("assetattrid"))
					&& (!sections || other.getString("section").equals(spec.getString("section"))))
				throw new MXApplicationException("assetcat", "DuplicateSpecAttribute",
						new Object[] { spec.getString("assetattrid") });
		}
	}

	/** The records of a classification with the attribute values; the classification adds nothing here. */
	public String whereClauseOnAttrAndValues(String[][] attributeValues, String classStructureId)
			throws MXException, RemoteException
	{
		return whereClauseOnAttrAndValues(attributeValues);
	}

	/** { attribute, value } pairs: records with each attribute at that value (text or number). */
	public String whereClauseOnAttrAndValues(String[][] attributeValues) throws MXException, RemoteException
	{
		StringBuilder where = new StringBuilder();
		for (String[] pair : attributeValues)
		{
			SqlFormat sf = new SqlFormat("assetattrid = :1 and (alnvalue = :2 or cast(numvalue as varchar(64)) = :2)");
			sf.setObject(1, getName(), "ASSETATTRID", pair[0]);
			sf.setObject(2, getName(), "ALNVALUE", pair[1]);
			where.append(where.length() == 0 ? "(" : " or (").append(sf.format()).append(')');
		}
		return where.toString();
	}

	/** The database's upper-case function, for searches on text values. */
	protected String dbUpper = "upper";

	private MboSetRemote attributesSearchMboSet;

	private MboRemote currentClassSpecUseWith;

	/** The set whose records an attribute search selects (null when none was given). */
	public MboSetRemote getAttributesSearchMboSet()
	{
		return attributesSearchMboSet;
	}

	public void setAttributesSearchMboSet(MboSetRemote set)
	{
		attributesSearchMboSet = set;
	}

	/** The class specification use of the attribute being added from the classification (null when none). */
	public MboRemote getCurrentClassSpecUseWithMbo()
	{
		return currentClassSpecUseWith;
	}
}
