/*
 * Remote type that PlusGRiskList implements; it declares nothing beyond MboRemote.
 */
package psdi.plusg.app.plusgcon;

import psdi.mbo.MboRemote;

public interface PlusGRiskListRemote extends MboRemote
{
    
}
