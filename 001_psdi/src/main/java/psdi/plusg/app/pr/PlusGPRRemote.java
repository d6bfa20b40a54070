package psdi.plusg.app.pr;

import psdi.app.pr.PRRemote;

/**
 * @category MBO
 * @business This interface ineherits the default behaviour from PRRemote interface, with no extra functionalities
 */
public interface PlusGPRRemote extends PRRemote {

}
