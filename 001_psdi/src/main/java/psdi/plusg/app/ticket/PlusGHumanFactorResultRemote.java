/*
 * Remote interface for PlusGHumanFactorResult; it adds nothing to MboRemote.
 */
package psdi.plusg.app.ticket;

import psdi.mbo.MboRemote;

public interface PlusGHumanFactorResultRemote extends MboRemote {
	
}
