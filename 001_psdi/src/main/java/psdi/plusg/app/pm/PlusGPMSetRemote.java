package psdi.plusg.app.pm;

import psdi.app.pm.PMSetRemote;

/**
 *  This interface defines a MboSetRemote object for {@link PlusGPMSet}. It extends
 *  {@link psdi.app.pm.PMSetRemote}.
 */
public interface PlusGPMSetRemote extends PMSetRemote {

}
