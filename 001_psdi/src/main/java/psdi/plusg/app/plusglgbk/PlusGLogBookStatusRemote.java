/*
 * Remote interface for a status history row, adding nothing to MboRemote.
 */
package psdi.plusg.app.plusglgbk;

import psdi.mbo.MboRemote;

public interface PlusGLogBookStatusRemote extends MboRemote
{

}
