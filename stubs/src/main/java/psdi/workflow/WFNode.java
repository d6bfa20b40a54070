/*
 * Stand-in for the maintenance host's workflow node: a WFNODE record (PROCESSNAME, NODEID, NODETYPE,
 * its INTERACTION rows).
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class WFNode extends Mbo
{
	public WFNode(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
