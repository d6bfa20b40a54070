package psdi.plusg.app.system.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Rejects only negative values; zero is accepted and no upper bound applies.
 */
public class PlusGFldMaxVarDefectDensConst extends MboValueAdapter
{

	/**
	 * Constructor
	 * @param mbv
	 */
	public PlusGFldMaxVarDefectDensConst(MboValue mbv)
	{
		super(mbv);
	}

	/**
	 * validate maxvar value, the value must not be negative
	 */
	@Override
	public void validate() throws MXException, RemoteException
	{
		super.validate();
	
		// Base validation runs first, so its errors take precedence over this check.
		if(getMboValue().getInt() < 0)
			throw new MXApplicationException("system", "notvalidmaxvarvalue");
	}

}
