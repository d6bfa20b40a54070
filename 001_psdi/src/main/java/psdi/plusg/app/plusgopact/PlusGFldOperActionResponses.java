/*
 * Keeps the three checklist answers (yes, no and notapplicable) mutually exclusive on an
 * operational action row. It also mirrors changes to the answers, score, numeric and comments back
 * to the source record. For a top-level action the source is the first row of the relationship
 * named by ORIGTABLE. For a revision item it is the item row with the same revitemnum under the
 * owner's source record. All writes skip access checks and suppress validation and actions.
 */
package psdi.plusg.app.plusgopact;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

public class PlusGFldOperActionResponses extends MboValueAdapter {

	public PlusGFldOperActionResponses(MboValue mbv) throws MXException {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		MboRemote m = mboValue.getMbo();
		String attrName = mboValue.getAttributeName();
		// Only setting an answer to true clears the other two. Setting one to false changes
		// nothing else.
		if (attrName.equalsIgnoreCase("yes") && mboValue.getBoolean()) {
			// The siblings are written without actions, so their own action() does not run this
			// logic again.
			m.setValue("no", false, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
			m.setValue("notapplicable", false, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		} else if (attrName.equalsIgnoreCase("no") && mboValue.getBoolean()) {
			m.setValue("yes", false, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
			m.setValue("notapplicable", false, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		} else if (attrName.equalsIgnoreCase("notapplicable") && mboValue.getBoolean()) {
			m.setValue("yes", false, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
			m.setValue("no", false, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		}
		
		// Rows that are still to be added or are marked for deletion are skipped, so only existing
		// rows push values to their source.
		if (m instanceof PlusGOperAction && !m.toBeAdded() && !m.toBeDeleted()) {
			MboRemote oro = mboValue.getMbo();
			MboRemote org = oro.getMboSet(oro.getString("ORIGTABLE")).getMbo(0);
			// Any answer change copies all three flags, so the source also receives the siblings
			// cleared above.
			if (attrName.equalsIgnoreCase("yes") || attrName.equalsIgnoreCase("no") || attrName.equalsIgnoreCase("notapplicable")) {
				org.setValue("yes", m.getBoolean("yes"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				org.setValue("no", m.getBoolean("no"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
				org.setValue("notapplicable", m.getBoolean("notapplicable"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
			} else if (attrName.equalsIgnoreCase("score")) {
				org.setValue("score", m.getInt("score"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
			} else if (attrName.equalsIgnoreCase("numeric")) {
				org.setValue("numeric", m.getString("numeric"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
			} else if (attrName.equalsIgnoreCase("comments")) {
				org.setValue("comments", m.getString("comments"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
			}
		} else if (m instanceof PlusGOperActionRevItem && !m.toBeAdded() && !m.toBeDeleted()) { // Revision item 
			MboRemote oro = mboValue.getMbo();
			MboRemote owner = oro.getOwner();
			String ortable = owner.getString("ORIGTABLE");
			MboSetRemote o = owner.getMboSet(ortable);
			o = o.getMbo(0).getMboSet(PlusGCommon.getItemTableName(ortable));

			int revitemnum = m.getInt("revitemnum");
			
			int mboCount = o.count();
			// A linear scan matches on revitemnum. The break stops at the first match, so at most
			// one source item is updated.
			for (int i=0; i<mboCount; i++) {
				MboRemote mbo = o.getMbo(i);
				if (mbo != null) {
					int rin = mbo.getInt("revitemnum");
					if (rin == revitemnum) {
						if (attrName.equalsIgnoreCase("yes") || attrName.equalsIgnoreCase("no") || attrName.equalsIgnoreCase("notapplicable")) {
							mbo.setValue("yes", m.getBoolean("yes"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
							mbo.setValue("no", m.getBoolean("no"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
							mbo.setValue("notapplicable", m.getBoolean("notapplicable"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
						} else if (attrName.equalsIgnoreCase("score")) {
							mbo.setValue("score", m.getInt("score"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
						} else if (attrName.equalsIgnoreCase("numeric")) {
							mbo.setValue("numeric", m.getString("numeric"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
						} else if (attrName.equalsIgnoreCase("comments")) {
							mbo.setValue("comments", m.getString("comments"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
						}
						break;
					}
				}
			}
		}
		// The inherited action runs only after the sibling clearing and the mirroring are done.
		super.action();
	}
}
