/*
 * Remote interface of the PLUSGPTWLCKTG collection, with no methods of its own.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public interface PlusGPTWLckTgSetRemote extends MboSetRemote {

}
