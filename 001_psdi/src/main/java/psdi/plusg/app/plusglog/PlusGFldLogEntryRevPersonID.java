/*
 * Person field for a log entry's PERSONID1 and PERSONID2 attributes that refuses to let both
 * reviewers be the same person.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldLogEntryRevPersonID extends FldPersonID {
	
	public PlusGFldLogEntryRevPersonID(MboValue mbo) throws MXException {
		super(mbo);
	}

	public void validate() throws MXException, RemoteException {
		MboRemote logEntry = getMboValue().getMbo();
		String mbprev  = getMboValue().getAttributeName();
		String mbother = "";

		// Any attribute other than PERSONID1 is checked against PERSONID1.
		if ("PERSONID1".equalsIgnoreCase(mbprev)) {
			mbother = "PERSONID2";
		} else {
			mbother = "PERSONID1";
		}

		// The comparison is exact and case-sensitive. A null value skips it, and the standard
		// person validation runs only when no clash is found.
		if (!getMboValue().isNull() && getMboValue().getString().equals(getMboValue(mbother).getString())) {

			String params[] = {mbprev, mbother};

			if(BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush("", params[0], "", logEntry.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush("", params[1], "", logEntry.getUserInfo().getLangCode());
			}

			throw new MXApplicationException("plusglog","revPersonSame",params);
		} else {
			super.validate();
		}
	}
}
