/*
 * Stand-in for the maintenance host's remote interface of a location hierarchy record (LOCHIERARCHY).
 */
package psdi.app.location;

import psdi.mbo.MboRemote;

public interface LocHierarchyRemote extends MboRemote
{
}
