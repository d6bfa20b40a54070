/*
 * Remote interface that adds no methods of its own to MboSetRemote.
 */
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSetRemote;

public interface PlusGPerWorkEmgActSetRemote extends MboSetRemote
{

}
