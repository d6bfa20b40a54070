package psdi.plusg.app.po;

import psdi.app.po.PORemote;

/**
 * Remote type for PlusGPO, with nothing beyond PORemote.
 */
public interface PlusGPORemote extends PORemote
{	
// provides a remote object for PlusGPO
}
