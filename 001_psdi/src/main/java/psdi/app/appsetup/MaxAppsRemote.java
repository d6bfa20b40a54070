package psdi.app.appsetup;

import psdi.mbo.MboRemote;

public interface MaxAppsRemote extends MboRemote
{
}
