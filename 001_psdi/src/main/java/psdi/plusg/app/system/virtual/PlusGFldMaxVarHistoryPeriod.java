package psdi.plusg.app.system.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * 
 * History period cannot be more than 5 digits
 * 
 */
public class PlusGFldMaxVarHistoryPeriod extends MboValueAdapter
{

	public static final int MAXRANGEVALUE = 99999;

	/**
	 * Constructor
	 * 
	 * @param mbv
	 */
	public PlusGFldMaxVarHistoryPeriod(MboValue mbv)
	{
		super(mbv);
	}

	/**
	 * validation of History period cannot be more than 5 digits
	 */
	@Override
	public void validate() throws MXException, RemoteException
	{
		MboValue mbv = getMboValue();
		if (mbv.isNull())
		{
			// A null value skips both the range check and the base validation.
			return;
		}
		int value = mbv.getInt();
		// The accepted range is 0 to 99999 inclusive, so -1 and 100000 are both rejected.
		if (value < 0 || value > MAXRANGEVALUE)
		{
			// The parameters are title, entered value and bound, and the bidi block below rewraps
			// each one by its index.
			Object parameters[] = { mbv.getColumnTitle(), mbv.getCurrentValue().toString(),
					MAXRANGEVALUE };
			if (BidiUtils.isBidiEnabled())
			{
				// Multiple Parameters data emed with push/pop gets sent due to
				// the passing in of an array of objects
				parameters[0] = BidiUtils.buildAndPush("", "", (String) parameters[0], mbv
						.getMbo().getUserInfo().getLangCode());
				parameters[1] = BidiUtils.buildAndPush(mbv.getMbo().getName(), mbv
						.getAttributeName(), (String) parameters[1], mbv.getMbo().getUserInfo()
						.getLangCode());
				parameters[2] = BidiUtils.buildAndPush("", "", String.valueOf(parameters[2]), mbv
						.getMbo().getUserInfo().getLangCode());
			}
			throw new MXApplicationException("plusgcommon", "NotValidValue", parameters);
		}
		// Base validation runs only after the range check has passed.
		super.validate();
	}

}
