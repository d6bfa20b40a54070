/*
 * Validates and looks up the CFW number against active PLUSGCFW records that belong to the
 * record's site, to its organization with no site, or to neither.
 */
package fpcc.app.sr;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldF_PlusgCFWNum extends MAXTableDomain {
	public FldF_PlusgCFWNum(MboValue mbv) throws MXException, RemoteException {
		super(mbv);

		String attributeName = getMboValue().getAttributeName();
		setRelationship("PLUSGCFW", "cfwnum = :" + attributeName);

		// Status values are the external equivalents of the internal ACTIVE value in
		// PLUSGCFWSTATUS, so synonyms of ACTIVE also match.
		setListCriteria("((orgid=:orgid and siteid=:siteid) or (orgid=:orgid and siteid is null) or "
				+ "(orgid is null and siteid is null)) and status in ("
				+ getTranslator().toExternalList("PLUSGCFWSTATUS", "ACTIVE") + ")");

		String lookupKeyMapInOrder[] = { "f_plusgcfwnum" };
		String lookupKeyMapValuesInOrder[] = { "cfwnum" };
		setLookupKeyMapInOrder(lookupKeyMapInOrder, lookupKeyMapValuesInOrder);
	}
}
