package psdi.app.location;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of a set of location hierarchy records (LOCHIERARCHY).
 */
public interface LocHierarchySetRemote extends MboSetRemote
{
}
