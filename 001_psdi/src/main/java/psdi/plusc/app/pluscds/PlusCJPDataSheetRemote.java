package psdi.plusc.app.pluscds;

import psdi.mbo.MboRemote;

public interface PlusCJPDataSheetRemote extends MboRemote
{
}
