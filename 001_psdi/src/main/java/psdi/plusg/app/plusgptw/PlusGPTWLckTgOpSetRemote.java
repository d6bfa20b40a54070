/*
 * Remote interface of the PLUSGPTWLCKTGOP collection, adding no methods.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public interface PlusGPTWLckTgOpSetRemote extends MboSetRemote {

}
