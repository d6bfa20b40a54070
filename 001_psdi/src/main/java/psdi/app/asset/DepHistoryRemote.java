package psdi.app.asset;

import psdi.mbo.MboRemote;

/**
 * A change in an asset's depreciation (DEPHISTORY): what happened (HISTORYTYPE), when
 * (CHANGEDATE), and the schedules as they were (DEPSCHEDHISTORY).
 */
public interface DepHistoryRemote extends MboRemote
{
}
