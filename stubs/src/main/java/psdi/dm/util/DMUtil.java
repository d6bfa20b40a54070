/*
 * Stand-in for the maintenance host's data-migration helper: whether a save runs inside an
 * integration (MEA) transaction. The stand-in's transactions are never integration ones.
 */
package psdi.dm.util;

import psdi.txn.MXTransaction;

public class DMUtil
{
	public static boolean inMEATransaction()
	{
		return false;
	}

	public static boolean inMEATransaction(MXTransaction txn)
	{
		return false;
	}
}
