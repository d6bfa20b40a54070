/*
 * Lookup for a CFW number that validates through the PLUSGCFW relationship and lists only ACTIVE
 * entries visible to the record's site, its organization, or globally.
 */
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldCFWNum extends MAXTableDomain {

	public PlusGFldCFWNum(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		
		String attribute = mboValue.getAttributeName();
		setRelationship("PLUSGCFW", "cfwnum = :" + attribute);
		// A zombie record gets no list criteria; other records see rows for their org and site,
		// their org with no site, or no org and no site.
		if (!getMboValue().getMbo().isZombie())
		{
			setListCriteria(
					"(" +
					"(orgid=:orgid and siteid=:siteid) or " +
					"(orgid=:orgid and siteid is null) or (orgid is null and siteid is null)" +
					") " +
					"and status in (" + getTranslator().toExternalList("PLUSGCFWSTATUS", "ACTIVE") + ")");
		}

		// A chosen row's cfwnum is copied into plusgcfwnum.
		setLookupKeyMapInOrder
		(
				new String[]{"plusgcfwnum"},
				new String[] {"cfwnum"}
		);
	}

}
