package psdi.plusg.app.ticket;

import psdi.mbo.MboRemote;

// -------------------------------------------------------------------------
/**
 * <P>PlusGHumanFactorRemote.java</p>
 * <p>
 * Remote interface for the PlusGHumanFactor MBO (Business Object) class.
 * </p>
 */
public interface PlusGHumanFactorRemote extends MboRemote
{
}
