package psdi.plusg.app.solution;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldSolutionIsGlobal extends MboValueAdapter {

	public PlusGFldSolutionIsGlobal(MboValue mbo) {
		super(mbo);
	}
	
	public void action() throws MXException, RemoteException{
		super.action();
		// Reject the change while other solutions refer to this one as their global reference
		Mbo mbo = getMboValue().getMbo();
		// Runs before any field is touched, so a rejected change leaves the record as it was.
		SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "plusgsolnref = :1");
		sqf.setObject(1, "SOLUTION", "plusgsolnref", mbo.getString("solution"));
		// Any change is rejected, switching global on or off, while another solution names this
		// one in plusgsolnref.
		if(!mbo.getMboSet("$SOLUTION", "SOLUTION", sqf.format()).isEmpty())
			throw new MXApplicationException("plusgsol", "HasGlobalReference");
		// A global solution has no solution reference (global parent);
		// the regional, local and reference fields are then made read-only
		String[] fields = new String[]{"plusgisregsoln", "plusgislocalsoln", "plusgsolnref"};
		if (mbo.getBoolean("plusgisglobalsoln")) {
			// Cleared before the fields get flag 7L, so no stale reference remains.
			mbo.setValueNull("plusgsolnref", NOACCESSCHECK);
			mbo.setFieldFlag(fields, READONLY, true);
		} else
			mbo.setFieldFlag(fields, READONLY, false);
	}
}
