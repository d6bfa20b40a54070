/*
 * Validates the field against MEASUREPOINT by pointnum. A lookup copies pointnum back into the
 * field and metername into plusgdefectmeter. A bad value raises measurement/InvalidPointNum.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPointNum extends MAXTableDomain
{

	public PlusGFldPointNum(MboValue mbv)
		throws MXException, RemoteException
	{
		super(mbv);
		String pointnum = getMboValue().getAttributeName();
		setRelationship("MEASUREPOINT", "pointnum = :" + pointnum);
		setErrorMessage("measurement", "InvalidPointNum");
		String from[] = {
			pointnum, "plusgdefectmeter"
		};
		String to[] = {
			"pointnum", "metername"
		};
		setLookupKeyMapInOrder(from, to);
	}

}
