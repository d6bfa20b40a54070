/*
 * Remote interface for PlusGSolutionList; it adds no members to MboRemote.
 */
package psdi.plusg.app.ticket;

import psdi.mbo.MboRemote;

public interface PlusGSolutionListRemote extends MboRemote{
    
}
