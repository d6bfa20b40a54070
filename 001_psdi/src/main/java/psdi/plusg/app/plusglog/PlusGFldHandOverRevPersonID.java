/*
 * Person field on a hand-over reviewer record whose owner is a PlusGShiftLog. validate runs the
 * standard person checks and then rejects a person who already appears on another row of the same
 * set. The error names the owner's shift number. action copies the owner's plusgshiftlogid onto
 * the record.
 */
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldHandOverRevPersonID extends FldPersonID {
	
	public PlusGFldHandOverRevPersonID(MboValue mbo) throws MXException {
		super(mbo);
		// The lookup maps the chosen person's personid straight back into personid.
		String as[] = {"personid"};
		setLookupKeyMapInOrder(as, as);
	}

	public void validate() throws MXException, RemoteException {
		super.validate();
		MboRemote shiftlog = getMboValue().getMbo();
		MboSetRemote hoMboset = shiftlog.getThisMboSet();
		MboSetEnumeration hoEnum = new MboSetEnumeration(hoMboset);
		// Each row in this record's own set is scanned. A row with a different plusgshiftlogid but
		// the same personid, compared exactly, raises alreadyAssociated.
		while (hoEnum.hasMoreElements()) {
			MboRemote hoMbo = hoEnum.nextMbo();
			if (hoMbo.getInt("plusgshiftlogid") != shiftlog.getInt("plusgshiftlogid") &&
					hoMbo.getString("personid").equals(shiftlog.getString("personid"))) {
				PlusGShiftLog shiftlogOwner = (PlusGShiftLog)shiftlog.getOwner();
				MboValue shiftnumMv = shiftlogOwner.getMboValue("shiftnum");
				String[] params = {shiftlog.getMboValueInfoStatic("personid").getTitle(),
						shiftlog.getString("personid"), shiftnumMv.getColumnTitle(), shiftnumMv.getString()};

				// When bidirectional text is enabled, each message parameter is wrapped for the
				// user's language before the error is built.
				if(BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush("", "", params[0], shiftlog.getUserInfo().getLangCode());
					params[1] = BidiUtils.buildAndPush(shiftlog.getName(), "personid", params[1], shiftlog.getUserInfo().getLangCode());
					params[2] = BidiUtils.buildAndPush("", "", params[2], shiftlogOwner.getUserInfo().getLangCode());
					params[3] = BidiUtils.buildAndPush(shiftlogOwner.getName(), "shiftnum", params[3], shiftlogOwner.getUserInfo().getLangCode());
				}

				throw new MXApplicationException("plusgsystem","alreadyAssociated",params);
			}
		}
	}
	
	/**
	 * Stamps the owning shift log's plusgshiftlogid onto this record. super.action is not called
	 * here.
	 */
	public void action() throws MXException, RemoteException {
		MboRemote shiftlog = getMboValue().getMbo();
		PlusGShiftLog shiftlogOwner = (PlusGShiftLog)shiftlog.getOwner();
		String shiftlogid = shiftlogOwner.getString("plusgshiftlogid");
		shiftlog.setValue("plusgshiftlogid", shiftlogid);
	}
}
