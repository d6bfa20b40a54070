/*
 * Remote interface of PlusGRegStatus, declaring nothing beyond MboRemote.
 */
package psdi.plusg.app.plusgreg;

import psdi.mbo.MboRemote;

public interface PlusGRegStatusRemote extends MboRemote
{
	
}
