/*
 * Remote interface that extends WorkOrderSpecSetRemote and adds no members.
 */
package psdi.plusg.app.workorder;

import psdi.app.workorder.WorkOrderSpecSetRemote;

public interface PlusGWorkOrderSpecSetRemote extends WorkOrderSpecSetRemote
{
	
}
