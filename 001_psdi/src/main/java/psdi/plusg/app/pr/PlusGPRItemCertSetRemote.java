package psdi.plusg.app.pr;

import psdi.mbo.MboSetRemote;

/**
 * @category MBO
 * @business This interface ineherits the default behaviour from MboSetRemote interface, with no extra functionalities
 */
public interface PlusGPRItemCertSetRemote extends MboSetRemote {

}
