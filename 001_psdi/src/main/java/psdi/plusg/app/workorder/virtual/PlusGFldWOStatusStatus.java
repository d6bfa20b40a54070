/*
 * A field adapter whose action and initValue only delegate to MboValueAdapter. It also exposes a
 * public MAXFRACTION constant of 10.
 */
package psdi.plusg.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldWOStatusStatus  extends MboValueAdapter
{
	public static final int MAXFRACTION=10;
	
	public PlusGFldWOStatusStatus(MboValue mbv)
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException 
	{
		super.action();
	}
	
	public void initValue() throws MXException, RemoteException 
	{
		super.initValue();
	}
}
