/*
 * Maps the chosen work type code onto the owning record through the F_WORKTYPE table. The fields
 * written depend on the record's class: WO gets WORKTYPE and PLUSGRFWNUM, SR gets only
 * F_PLUSGRFWNUM, and PM or any other class gets only WORKTYPE. action reads the F_WORKTYPE row
 * with a matching WOTYPE. It copies its WORKTYPE, and when MAPRFW is true it also copies WOCLASS
 * into the RFW field. A null value clears both fields through reset instead.
 */
package fpcc.app.common;

import java.rmi.RemoteException;

import psdi.app.pm.PM;
import psdi.app.ticket.SR;
import psdi.app.workorder.WO;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 *  工单类型
 */
public class FldF_Worktype extends MboValueAdapter {

	public FldF_Worktype(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		MboValue mbovalue = this.getMboValue();
        MboRemote mboRemote = mbovalue.getMbo();
        String rfwField = null, worktypeField = "WORKTYPE";
        if (mboRemote instanceof WO) {
        	rfwField = "PLUSGRFWNUM";
		} else if (mboRemote instanceof SR) {
			rfwField = "F_PLUSGRFWNUM";
			// For SR records WORKTYPE is never written; both action and reset skip a null field
			// name.
			worktypeField = null;//工单类型字段为关系
		} else if (mboRemote instanceof PM){
		}
        if (mbovalue.isNull()) {
        	reset(mboRemote, rfwField, worktypeField);
        } else {
	        String wotype = mbovalue.getString();
	        MboSetRemote fWorktypeSet = mboRemote.getMboSet("$F_WORKTYPE", "F_WORKTYPE", "WOTYPE='"+wotype.replace("'", "''")+"'");
	        // With no matching F_WORKTYPE row nothing is written, and the earlier values remain.
	        if (!fWorktypeSet.isEmpty()) {
	        	MboRemote fWorktypeRemote = fWorktypeSet.getMbo(0);
		        if (worktypeField != null) {
		        	mboRemote.setValue(worktypeField, fWorktypeRemote.getString("WORKTYPE"), NOACCESSCHECK);
				}
				if (fWorktypeRemote.getBoolean("MAPRFW") && rfwField != null) {//需要映射RFW分类时
					// For WO records, PLUSGFUNCTION is filled from FUNCTN through the F_PLUSGRFW
					// relationship, and this write keeps the normal access checks.
					if (mboRemote instanceof WO) //联动分类的值
						mboRemote.setValue("PLUSGFUNCTION", fWorktypeRemote.getString("F_PLUSGRFW.FUNCTN"));
					mboRemote.setValue(rfwField, fWorktypeRemote.getString("WOCLASS"), NOACCESSCHECK);
				}
	        }
        }
	}

	/**
	 * Clears whichever of the two fields is named; a null name is skipped.
	 */
	public void reset(MboRemote mboRemote, String rfwField, String worktypeField) throws MXException, RemoteException {
		if (worktypeField != null) {
			mboRemote.setValueNull(worktypeField, NOACCESSCHECK);
		}
		if (rfwField != null) {
			mboRemote.setValueNull(rfwField, NOACCESSCHECK);
		}
	}
}
