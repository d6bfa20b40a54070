/*
 * Stand-in for the maintenance host's field class of a measure along a linear asset: validate keeps
 * the new value as newMeasureVal for the subclasses; the host's own checks are not rebuilt.
 */
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldMeasure extends MboValueAdapter
{
	protected double newMeasureVal;

	public FldMeasure(MboValue mbv)
	{
		super(mbv);
	}

	public void validate() throws MXException, RemoteException
	{
		newMeasureVal = getMboValue().getDouble();
	}
}
