package psdi.plusc.app.pluscds;

import psdi.mbo.MboRemote;

public interface PlusCWODSInstrRemote extends MboRemote
{
}
