package psdi.plusg.app.pm;

import psdi.mbo.MboSetRemote;

/**
 *  This interface defines a MboSetRemote object for {@link PlusGPMRegSet}. It extends the
 *  interface MboSetRemote declared in the base product and adds nothing to it.
 */
public interface PlusGPMRegSetRemote extends MboSetRemote {

}
