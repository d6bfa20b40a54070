package psdi.plusc.app.pluscds;

import psdi.mbo.MboSetRemote;

public interface PlusCWODSSetRemote extends MboSetRemote
{
}
