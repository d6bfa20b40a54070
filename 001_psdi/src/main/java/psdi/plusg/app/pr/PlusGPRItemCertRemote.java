package psdi.plusg.app.pr;

import psdi.mbo.MboRemote;

/**
 * @category MBO
 * @business This interface ineherits the default behaviour from MboRemote interface, with no extra functionalities
 */
public interface PlusGPRItemCertRemote extends MboRemote {

}
