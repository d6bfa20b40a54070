package psdi.plusg.app.solution;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
  * Field class on the Solution MBO that indicates this
  * solution is a Local Solution.
  */
public class PlusGFldSolutionIsLocal extends MboValueAdapter
{
	public PlusGFldSolutionIsLocal(MboValue mbv)
	{
		super (mbv);
	}	

	/**
	  * Event code when the value of the local solution field
	  * is changed on the UI
	  */
	public void action() throws MXException, java.rmi.RemoteException
	{
		super.action();
		
		MboValue value = getMboValue();
		Mbo mbo = value.getMbo();
		
		// Any change to this flag, on or off, fails while another solution names this one in
		// plusgsolnref. The check runs before the new flag value is looked at.
		SqlFormat sqf = new SqlFormat( mbo.getUserInfo(), "plusgsolnref = :1");
		sqf.setObject(1,"SOLUTION","plusgsolnref", mbo.getString("solution")); 
		MboSetRemote refSolutions = mbo.getMboSet("$SOLUTION", "SOLUTION", sqf.format());
		if ( !refSolutions.isEmpty() )
		{
			// This solution is referenced by other solutions, cannot set to local solution.
			throw new MXApplicationException("plusgsol", "HasLocalReference");
		}

		// If the solution is local then clear off any solution reference
		// and lock the global, regional and reference fields.
		String[] globalLocalFields = {"plusgisglobalsoln", "plusgisregsoln", "plusgsolnref"};
	
		// When the flag is set, the reference is cleared without access checks and the global,
		// regional and reference fields become read-only. Clearing the flag unlocks all three
		// again.
		if (mbo.getBoolean("plusgislocalsoln"))
		{
			mbo.setValueNull("plusgsolnref", MboConstants.NOACCESSCHECK);
			mbo.setFieldFlag(globalLocalFields, MboConstants.READONLY, true);
		}
		else
			mbo.setFieldFlag(globalLocalFields, MboConstants.READONLY, false);
	}
}
