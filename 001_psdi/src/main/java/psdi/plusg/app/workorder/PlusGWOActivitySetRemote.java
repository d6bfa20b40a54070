/*
 * Remote interface for the activity set, adding nothing to its parent.
 */
package psdi.plusg.app.workorder;

import psdi.app.workorder.WOActivitySetRemote;

public interface PlusGWOActivitySetRemote extends WOActivitySetRemote {

}
