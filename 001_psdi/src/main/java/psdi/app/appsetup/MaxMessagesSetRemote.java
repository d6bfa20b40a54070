package psdi.app.appsetup;

import psdi.mbo.MboSetRemote;

public interface MaxMessagesSetRemote extends MboSetRemote
{
}
