/*
 * Remote interface for PlusGWorkOrderRegSet that adds no members to MboSetRemote.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MboSetRemote;

public interface PlusGWorkOrderRegSetRemote extends MboSetRemote
{
	
}
