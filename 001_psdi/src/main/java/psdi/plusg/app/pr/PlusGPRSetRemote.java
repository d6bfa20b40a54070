package psdi.plusg.app.pr;

import psdi.app.pr.PRSetRemote;

/**
 * @category MBO
 * @business This interface ineherits the default behaviour from PRSetRemote interface, with no extra functionalities
 */
public interface PlusGPRSetRemote extends PRSetRemote {

}
