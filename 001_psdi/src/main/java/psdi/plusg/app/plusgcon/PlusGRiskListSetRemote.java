/*
 * Remote type that PlusGRiskListSet implements; it declares nothing beyond MboSetRemote.
 */
package psdi.plusg.app.plusgcon;

import psdi.mbo.MboSetRemote;

public interface PlusGRiskListSetRemote extends MboSetRemote
{
    
}
