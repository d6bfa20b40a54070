/*
 * Computes a flag for the record as it loads: true when any F_TOOL_MANAGE_LINE row with the
 * record's ASSETNUM has a BORROWDATE but no RETURNDATE, and false when none does.
 */
package fpcc.app.asset.virtual;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * 功能描述：虚拟字段F_ISBORROWED
 */
public class FldF_IsBorrowed extends MboValueAdapter {
	@SuppressWarnings("deprecation")
	public FldF_IsBorrowed(MboValue mbv) throws MXException {
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException {
		super.initValue();
		MboValue mbovalue = getMboValue();
		Mbo mbo = mbovalue.getMbo();
		String assetnum = mbo.getString("ASSETNUM");
		// A blank asset number skips the query, which leaves whatever super.initValue() set.
		if(StringUtil.isEmpty(assetnum)){
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("ASSETNUM=:1 ");
		sb.append("and BORROWDATE is not null ");
		sb.append("and RETURNDATE is null ");
		SqlFormat sqf = new SqlFormat(mbo, sb.toString());
		sqf.setObject(1, "F_TOOL_MANAGE_LINE", "ASSETNUM", assetnum);
		MboSetRemote toolManageLineSet = mbo.getMboSet(
				"$F_TOOL_MANAGE_LINE", "F_TOOL_MANAGE_LINE", sqf.format());
		// One open row or many both give true; the row count is not used beyond that.
		boolean isBorrowed = !toolManageLineSet.isEmpty();
		mbovalue.setValue(isBorrowed, 11L);
	}
}
