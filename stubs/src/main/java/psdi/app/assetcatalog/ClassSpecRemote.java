/*
 * Stand-in for the maintenance host's remote interface of a classification's attribute (CLASSSPEC).
 */
package psdi.app.assetcatalog;

import psdi.mbo.MboRemote;

public interface ClassSpecRemote extends MboRemote
{
}
