package psdi.app.appsetup;

import psdi.mbo.MboSetRemote;

public interface MaxAppsSetRemote extends MboSetRemote
{
}
