/*
 * Refills a closing from its work notice. It first clears the actual begin and completion dates,
 * the cost number and the description. Then it looks up F_WNOTICE rows with the same contract
 * number and F_TIME, and copies that notice's details back.
 */
package cpc.app.f_closing;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * 時距第幾次屬性改變時
 */
public class FldF_Time extends MboValueAdapter {

	public FldF_Time(MboValue mbv) throws RemoteException,
			MXException {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {

		MboRemote mbo = getMboValue().getMbo();

		// 動作前,要把實際開始/完成日期等欄位清空
		mbo.setValueNull("F_ACTUALBEGIN", MboConstants.NOACCESSCHECK);
		mbo.setValueNull("F_ACTUALCOMP", MboConstants.NOACCESSCHECK);
		mbo.setValueNull("F_COSTNUM", MboConstants.NOACCESSCHECK);
		mbo.setValueNull("DESCRIPTION", MboConstants.NOACCESSCHECK);

		// F_TIME is written into the filter as a quoted integer, e.g. 3 gives F_TIME='3', while
		// the contract number is bound through :1.
		SqlFormat sqf = new SqlFormat(mbo, "F_CONTRACTNUM = :1 and F_TIME='"
				+ mbo.getInt("F_TIME") + "'");
		sqf.setObject(1, "F_WNOTICE", "F_CONTRACTNUM",
				mbo.getString("F_CONTRACTNUM"));
		String whereStmt = sqf.format();
		MboSetRemote mboSet = mbo.getMboSet("$F_WNOTICE", "F_WNOTICE",
				whereStmt);
		// With no matching notice, the four fields stay null after the clearing above.
		if (mboSet != null && mboSet.count() > 0) {

			// Only the first matching notice is used.
			MboRemote fWnotice = mboSet.getMbo(0);

			// The notice's planned begin and completion dates become the actual ones, written
			// without access checks like the clearing.
			mbo.setValue("F_ACTUALBEGIN", fWnotice.getDate("F_PLANBEGIN"),
					MboConstants.NOACCESSCHECK);
			mbo.setValue("F_ACTUALCOMP", fWnotice.getDate("F_PLANCOMP"),
					MboConstants.NOACCESSCHECK);
			mbo.setValue("F_COSTNUM", fWnotice.getString("F_COSTNUM"),
					MboConstants.NOACCESSCHECK);
			mbo.setValue("DESCRIPTION", fWnotice.getString("DESCRIPTION"),
					MboConstants.NOACCESSCHECK);

		}
	}

}
