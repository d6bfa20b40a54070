/*
 * Remote interface for item regulation records, declaring nothing beyond MboRemote.
 */
package psdi.plusg.app.item;

import psdi.mbo.MboRemote;

public interface PlusGItemRegRemote extends MboRemote 
{

}
