/*
 * Field listener for the failure mode code. When FMCODENUM changes, it looks up F_FAILMECH rows
 * that carry the same code. If one exists, its two notations are copied onto the current record
 * and locked. Otherwise both notations are unlocked and cleared for manual entry.
 */
package fpcc.app.f_failmech;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldFmCodeNum extends MboValueAdapter {

	/***************************************************************************
	 * Description 故障模式代碼欄位Action
	 **************************************************************************/
	public void action() throws RemoteException, MXException {
		super.action();
		MboValue asset = super.getMboValue();
		String actionField = asset.getName();
		if (actionField.equals("FMCODENUM")) {
			// Single quotes are doubled, so a code such as O'B becomes FMCODENUM='O''B' in the
			// where clause.
			String whereStr = "FMCODENUM='" + asset.getString().replace("'", "''") + "'";
			MboSetRemote failmechSet = asset.getMbo().getMboSet("$F_FAILMECH", "F_FAILMECH", whereStr);
			// Setting the relationship and resetting re-runs the query with the current code, so a
			// set already held under the $F_FAILMECH name does not return rows for an earlier
			// code.
			failmechSet.setRelationship(whereStr);
			failmechSet.reset();
			if (!failmechSet.isEmpty()) {
				// Only the first matching row is used when several share the code.
				MboRemote failmechMbo = failmechSet.getMbo(0);
				String fmnotation = failmechMbo.getString("FMNOTATION");
				String fmengnotation = failmechMbo.getString("FMENGNOTATION");
				MboValue fmtation_mv = getMboValue("FMNOTATION");
				// NOACCESSCHECK lets the value be written whatever the field's access flags are at
				// that moment.
				fmtation_mv.setValue(fmnotation, NOACCESSCHECK);
				fmtation_mv.setReadOnly(true);
				MboValue fmengtation_mv = getMboValue("FMENGNOTATION");
				fmengtation_mv.setValue(fmengnotation, NOACCESSCHECK);
				fmengtation_mv.setReadOnly(true);
			} else {
				getMboValue("FMNOTATION").setReadOnly(false);
				getMboValue("FMENGNOTATION").setReadOnly(false);
				getMboValue("FMNOTATION").setValueNull();
				getMboValue("FMENGNOTATION").setValueNull();
			}
		}
	}

	public FldFmCodeNum() {
	}

	public FldFmCodeNum(MboValue mbv) {
		super(mbv);
	}
}
