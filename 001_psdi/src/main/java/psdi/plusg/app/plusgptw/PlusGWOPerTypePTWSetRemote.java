/*
 * Remote interface for the set; it adds nothing beyond MboSetRemote.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public interface PlusGWOPerTypePTWSetRemote extends MboSetRemote
{

}
