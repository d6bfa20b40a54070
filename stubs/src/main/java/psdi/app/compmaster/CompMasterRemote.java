/*
 * Stand-in for the maintenance host's remote interface of a master company record (COMPMASTER).
 */
package psdi.app.compmaster;

import psdi.mbo.MboRemote;

public interface CompMasterRemote extends MboRemote
{
}
