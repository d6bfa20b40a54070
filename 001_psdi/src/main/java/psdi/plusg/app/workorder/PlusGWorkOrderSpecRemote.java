/*
 * Remote interface for PlusGWorkOrderSpec that adds nothing to WorkOrderSpecRemote.
 */
package psdi.plusg.app.workorder;

import psdi.app.workorder.WorkOrderSpecRemote;

public interface PlusGWorkOrderSpecRemote extends WorkOrderSpecRemote
{
	
}
