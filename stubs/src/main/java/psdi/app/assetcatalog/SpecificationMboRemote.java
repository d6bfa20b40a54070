/*
 * Stand-in for the maintenance host's specification record interface.
 */
package psdi.app.assetcatalog;

import psdi.mbo.MboRemote;

public interface SpecificationMboRemote extends MboRemote
{
}
