package psdi.plusc.app.pm;

import psdi.app.pm.PMSetRemote;

public interface PlusCPMSetRemote extends PMSetRemote
{
}
