/*
 * Non-persistent record that PlusGRiskAssessChangeStatusSet creates for each row of a
 * risk-assessment status change; it adds nothing to the base non-persistent record.
 */
package psdi.plusg.app.plusgrsk.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

public class PlusGRiskAssessChangeStatus extends NonPersistentMbo implements NonPersistentMboRemote
{
	public PlusGRiskAssessChangeStatus(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
