package psdi.plusg.app.ci;

import psdi.app.ci.CIRemote;

/**
 * Remote type for PlusGCI; it adds nothing to CIRemote yet.
 */
public interface PlusGCIRemote  extends CIRemote {
	//No extra methods to add at the moment.
}
