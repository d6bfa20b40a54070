/*
 * Consequence lookup field whose id column is its attribute name plus "id" and whose related set
 * has the same name as the attribute. Loading copies the related consqnum in, and clearing the
 * field empties the id.
 */
package psdi.plusg.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldFailureModeConsq extends MAXTableDomain {
	public PlusGFldFailureModeConsq(MboValue paramMboValue)
			throws MXException {
		super(paramMboValue);
		String str = getMboValue().getAttributeName();
		setRelationship("PLUSGCONSQ", "consqnum = :" + str);
		// Zombie records get no list criteria; other records are limited to active consequences of
		// the record's orgid.
		if (!paramMboValue.getMbo().isZombie()) {
			setListCriteria("(orgid=:orgid) and status in ("
					+ getTranslator().toExternalList(
							"PLUSGCONSQSTATUS",
							"ACTIVE") + ")");
		}
		// For an attribute named X, a pick fills X with consqnum and Xid with plusgconsqid.
		setLookupKeyMapInOrder(new String[] { str,
				str + "id" }, new String[] {
				"consqnum", "plusgconsqid" });
	}

	public void initValue() throws MXException, RemoteException {
		super.initValue();
		MboRemote localMboRemote1 = null;
		String str = getMboValue().getAttributeName();
		MboSetRemote localMboSetRemote = getMboValue().getMbo()
				.getMboSet(str);
		localMboRemote1 = localMboSetRemote.getMbo(0);
		if (localMboRemote1 != null) {
			getMboValue().setValue(localMboRemote1.getString("consqnum"),
					11L);
		}
	}

	public void action() throws MXException, RemoteException {
		super.action();
		if (getMboValue().isNull()) {
			getMboValue().getMbo().setValueNull(
					getMboValue().getAttributeName() + "id");
		}
	}
}
