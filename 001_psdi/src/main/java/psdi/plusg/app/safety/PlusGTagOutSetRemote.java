package psdi.plusg.app.safety;

import psdi.app.safety.TagOutSetRemote;

/**
 * Remote type for PlusGTagOutSet; declares nothing beyond TagOutSetRemote.
 */
public interface PlusGTagOutSetRemote extends TagOutSetRemote {
	//empty for now
}
