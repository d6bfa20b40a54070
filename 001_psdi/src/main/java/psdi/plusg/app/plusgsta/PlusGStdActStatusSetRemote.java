package psdi.plusg.app.plusgsta;

import psdi.mbo.MboSetRemote;

/**
 * PlusGStdActStatusSetRemote
 *
 */
public interface PlusGStdActStatusSetRemote extends MboSetRemote
{

}
