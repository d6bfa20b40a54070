package psdi.plusg.app.safety;

import psdi.app.safety.TagOutRemote;

/**
 * Remote type for PlusGTagOut; declares nothing beyond TagOutRemote.
 */
public interface PlusGTagOutRemote extends TagOutRemote {
	//empty for now
}
