package psdi.plusg.app.ci;

import psdi.app.ci.CISetRemote;

/**
 *  The Interface to a set for class PlusGCIRemote 
 */
public interface PlusGCISetRemote 
	extends CISetRemote {
	//No extra methods to add at the moment.
}
