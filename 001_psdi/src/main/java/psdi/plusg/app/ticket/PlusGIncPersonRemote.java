package psdi.plusg.app.ticket;

import psdi.mbo.MboRemote;

/**
 * <p>This interface provides remote interface for PlusGIncPerson class.</p>
 */
public interface PlusGIncPersonRemote extends MboRemote
{
}
