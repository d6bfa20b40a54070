package psdi.plusg.app.pr;

import psdi.app.pr.PRLineSetRemote;

/**
 * @category MBO
 * @business This interface ineherits the default behaviour from PRLineSetRemote interface, with no extra functionalities
 */
public interface PlusGPRLineSetRemote extends PRLineSetRemote {

}
