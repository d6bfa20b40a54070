package psdi.app.appsetup;

import psdi.mbo.MboRemote;

public interface MaxMessagesRemote extends MboRemote
{
}
