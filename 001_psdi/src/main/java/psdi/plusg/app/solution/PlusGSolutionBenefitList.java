package psdi.plusg.app.solution;

import java.rmi.RemoteException;

import psdi.app.solution.SolutionRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
  * Benefit line of a solution in the Solution Management Module.
  */
public class PlusGSolutionBenefitList extends Mbo implements MboRemote
{
	public PlusGSolutionBenefitList(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/**
	  * Override of the init method to mark the estimated benefit
	  * as a required field.
	  */
	public void init() throws MXException
	{
		super.init();
		// estbenefit is required on every benefit line, whether new or loaded.
		setFieldFlag("estbenefit", MboConstants.REQUIRED, true);
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		
		// set the solution for this Benefit line from the owner (the Solution MBO)
		MboRemote owner = getOwner();
		// Only a solution owner fills the field, and validation and field actions are skipped.
		// Under any other owner the solution stays empty.
		if (owner instanceof SolutionRemote)
			setValue("solution", owner.getString("solution"), MboConstants.NOVALIDATION_AND_NOACTION);
	}
	
	/**
	  * Override the default skipCopyField  method.
	  *
	  * @param mboValueInfo the MboValueInfo object
	  * @return True if the value should be skipped, false otherwise.
	  */
	protected boolean skipCopyField(MboValueInfo mboValueInfo) throws RemoteException, MXException
	{
		String attribute = mboValueInfo.getAttributeName();
		
		// A duplicated line must not keep the old solution; add() sets it from the new owner.
		if ("SOLUTION".equals(attribute))
		{
			// do not duplicate the solution field on a copy
			return true;
		}
		return super.skipCopyField(mboValueInfo);
	}	
}
